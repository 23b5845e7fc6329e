/*
 * Immutable record of one validation error: code, message, offending value, trace, severity level,
 * and the line and column where it was found. All are set once in the constructor and read through
 * getters.
 */
package com.talrelin.ecus.ec;

/**
 * 描述：校验错误信息对象ECErrorData。
 */
public class ECErrorData {
	private int errorcode;
	private String errormsg;
	private String errval;
	private String trace;
	private int errorlevel;
	private int line;
	private int row;
	
	/**
	 * Parameters follow the field order; ECCheckResult passes them straight from CUErrorData.
	 */
	public ECErrorData(int errorcode,String errormsg,String errval,String trace,int errorlevel,int line,int row) {
		this.errorcode = errorcode;
		this.errormsg = errormsg;
		this.errval = errval;
		this.trace = trace;
		this.errorlevel = errorlevel;
		this.line = line;
		this.row = row;
	}

	public synchronized int getErrorcode() {
		return errorcode;
	}
	
	public synchronized int getErrorlevel() {
		return errorlevel;
	}

	public synchronized String getErrormsg() {
		return errormsg;
	}

	public synchronized String getErrval() {
		return errval;
	}

	public synchronized int getLine() {
		return line;
	}

	public synchronized int getRow() {
		return row;
	}
	
	public synchronized String getTrace() {
		return trace;
	}

}
