/*
 * One error record; CUCheckResult.setError fills line and row, CUErrorObject.setError fills trace.
 */
package com.talrelin.ecus.eft.cudata;

/**
 * 用于保存一个错误信息的基本内容 
 */
public class CUErrorData {

	public int line;
	public int row;
	public String trace;
	public int errorcode; //错误码
	public int errorlevel; //错误级别
	public String errormsg; //错误信息
	public String errval; //错误字段的内容
}
