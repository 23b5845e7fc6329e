/*
 * Adapts a CUCheckResult from the validation layer into an ec-package result. The constructor
 * copies the counters, position, source bytes and data pool reference once and rewraps each
 * CUErrorData as an ECErrorData. Callers then read the errors and result code, or call dump() for
 * readable text.
 */
package com.talrelin.ecus.ec;

import com.talrelin.ecus.eft.cudata.CUCheckResult;
import com.talrelin.ecus.eft.cudata.CUErrorData;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 描述：校验结果对象ECCheckResult。
 */
public class ECCheckResult {
	/**
	 * Filled only by the constructor, in the same order as the source vector; it stays empty when
	 * no errors were reported.
	 */
	protected Vector errorVector = new Vector();
	private int currentLine;
	private int currentRow;
	private int result;
	private boolean checkOK; 
	private int totalRecords;
	private int okRecords;
	private int badRecords;
	private boolean isRecord;
	private long offset;
	private byte[] srcData;
	private Hashtable dataPool;
	
	public synchronized Vector getErrorVector() {
		return errorVector;
	}
	
	public synchronized int getResult() {
		return result;
	}
	
	public String dump() {
		
		StringBuffer result = new StringBuffer();
		for (int i=0;i<this.errorVector.size(); i++){
			ECErrorData error = (ECErrorData) this.errorVector.get(i);
			result.append(
				"第" + error.getLine() + "行," + 
				"第" + error.getRow() + "列," +
					error.getTrace() + 
					error.getErrormsg()  +
					",错误码" + error.getErrorcode() + 
					",错误级别" + error.getErrorlevel() + 
					",错误值" + error.getErrval() +	"\n");
		}
		return result.toString();
	}

    public ECCheckResult(CUCheckResult checkResult) {
        //处理错误信息
        Vector tmpVector = checkResult.getErrorVector();
        for(int i=0;i<tmpVector.size();i++){
            CUErrorData c = (CUErrorData) tmpVector.get(i);
            ECErrorData ecError = new ECErrorData(c.errorcode,c.errormsg, c.errval,c.trace,c.errorlevel,c.line,c.row);
            errorVector.add(ecError);
        }

        this.currentLine = checkResult.getCurrentLine(); //校验时的当前行号
        this.currentRow = checkResult.getCurrentRow(); // 校验时的当前列号
        this.result = checkResult.getResult() ; // 校验结果
        this.checkOK = checkResult.isCheckOK();// 校验结果是否正常
        this.totalRecords = checkResult.getTotalRecords(); //总校验记录行数
        this.okRecords = checkResult.getOkRecords();//正确校验记录行数
        this.badRecords = checkResult.getBadRecords();// 不能正确校验记录行数
        this.isRecord = checkResult.isRecord();  //记录中是否再分子元素记录
        this.offset = checkResult.getOffset(); //文件内容的偏移量
        this.srcData = checkResult.getSrcData(); //源文件内容
        this.dataPool = checkResult.getDataPool(); //数据池

    }

}
