/*
 * Holds the running state of one check: the list of CUErrorData, the current line and column,
 * record counters, a result code and a reference to the shared data pool. setError stamps each
 * error with the current position and clears checkOK, which addRecords later reads to count the
 * record as good or bad. getResult turns a zero result into -2 once any error is stored. The dump
 * methods format the stored errors, one per line, for a PrintStream, a file stream or a String.
 */
package com.talrelin.ecus.eft.cudata;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 用来保存错误信息列表以及一些基本参数
 */
public class CUCheckResult {
	
	
	/**
	 * Returns null when the key is absent or maps to a non-String, such as a HashSet. The pool
	 * must be set first; CUErrorObject.getChkResult sets it on every call.
	 */
	public synchronized String getdataPoolString(String key) {
		Object obj = null;
		if (dataPool.containsKey(key))
			obj = dataPool.get(key);
		if (obj instanceof String) {
			return (String) dataPool.get(key);
		} else {
			return null;
		}
	}

	/**
	 * Stores the caller's table itself, so later writes through either reference are seen by both.
	 */
	public synchronized void setDataPool(Hashtable data){
		dataPool = data;
	}
	    

	/**
	 * 返回 checkOK。
	 * @return boolean
	 */
	public synchronized boolean isCheckOK() {
		return checkOK;
	}

	/**
	 * 设置 checkOK。
	 * @param checkOK checkOK 要设置的 checkOK。
	 */
	public synchronized void setCheckOK(boolean checkOK) {
		this.checkOK = checkOK;
	}

	/**
	 * 返回 dataPool。
	 * @return Hashtable
	 */
	public synchronized Hashtable getDataPool() {
		return dataPool;
	}

	/**
	 * 返回 currentLine。
	 * @return int
	 */
	public synchronized int getCurrentLine() {
		return currentLine;
	}

	/**
	 * 设置 currentLine。
	 * @param currentLine currentLine 要设置的 currentLine。
	 */
	public synchronized void setCurrentLine(int currentLine) {
		this.currentLine = currentLine;
	}

	/**
	 * 返回 currentRow。
	 * @return int
	 */
	public synchronized int getCurrentRow() {
		return currentRow;
	}

	/**
	 * 设置 currentRow。
	 * @param currentRow currentRow 要设置的 currentRow。
	 */
	public synchronized void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}

	/**
	 * Writes the same field as setCheckOK, but without the lock.
	 */
	public void setcheckOK(boolean ok) {
		this.checkOK = ok;
	}
	
	public int getTotalRecords() {
		return totalRecords;
	}

	/**
	 * 设置 totalRecords。
	 * @param totalRecords totalRecords 要设置的 totalRecords。
	 */
	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public void addTotalRecords(){
		totalRecords ++;
	}

	/**
	 * 返回 okRecords。
	 * @return int
	 */
	public int getOkRecords() {
		return okRecords;
	}

	public void addOkRecords(){
		okRecords ++;
	}
	/**
	 * 设置 okRecords。
	 * @param okRecords okRecords 要设置的 okRecords。
	 */
	public void setOkRecords(int okRecords) {
		this.okRecords = okRecords;
	}

	/**
	 * 返回 badRecords。
	 * @return int
	 */
	public int getBadRecords() {
		return badRecords;
	}

	public void addBadRecords(){
		badRecords ++;
	}
	/**
	 * 设置 badRecords。
	 * @param badRecords badRecords 要设置的 badRecords。
	 */
	public void setBadRecords(int badRecords) {
		this.badRecords = badRecords;
	}

	/**
	 * Each call counts one record, e.g. with checkOK false after an error: total 1, bad 1, ok 0.
	 */
	public void addRecords(){
		addTotalRecords();
		if (checkOK){
			addOkRecords();
		} else {
			addBadRecords();
		}
	}

	/**
	 * 设置 result。
	 * @param rc 要设置的 result。
	 */
	public void setResult(int rc){
		result = rc;
	}

	public void setIsRecord(boolean isRecord){
		this.isRecord = isRecord;
	}

	public void setOffset(long offset){
		this.offset = offset;
	}
	public void setSrcData(byte[] srcData){
		this.srcData = srcData;
	}
	/**
	 * 返回 result。
	 * @return int
	 */
	public int getResult() {
		// This read also stores -2 into result, so the value stays -2 after clearVector empties
		// the list. Only clear() or setResult resets it.
		if (result == 0 && errVector.size()!=0){
			result = -2;
		}
		return result;
	}

	public boolean isRecord() {
		return isRecord;
	}

	public long getOffset() {
		return offset;
	}

	public byte[] getSrcData() {
		return srcData;
	}

	/**
	 * Errors in the order setError added them; each one is read back as CUErrorData by dump.
	 */
	protected Vector errVector = new Vector();
	private int currentLine = 0;
	private int currentRow = 0;
	private int result = 0;
	private boolean checkOK = true;
	private int totalRecords = 0;
	private int okRecords = 0;
	private int badRecords = 0;
	private boolean isRecord; //表示是否为记录行
	private long offset;
	private byte[] srcData;

	private Hashtable dataPool;
	
	/**
	 * A new line resets the column to 0, so setError reports column 1 until setRow moves it.
	 */
	public void addLine(){
		currentLine ++;
		currentRow = 0;
	}

	public void setRow(int row){
		currentRow = row;
	}

	public Vector getErrorVector(){
		return errVector;
	}
	
	/**
	 * Leaves isRecord, offset, srcData and dataPool as they were.
	 */
	public void clear(){
		errVector.clear();
		currentLine = 0;
		currentRow = 0;
		result = 0;
		checkOK = true;
		totalRecords = 0;
		okRecords = 0;
		badRecords = 0;
	}
	
	/**
	 * Only empties the list; checkOK, the counters and result keep their values.
	 */
	public void clearVector(){
		errVector.clear();
	}

	/**
	 * The stored column is currentRow+1, so an internal column 0 shows as column 1.
	 */
	public void setError(CUErrorData errData)
	{
		checkOK = false;
		errData.line = currentLine;
		errData.row = currentRow+1;
		errVector.add(errData);
	}
	
	
	public void dump(PrintStream p,String indent){
		int i;
		for(i=0;i<errVector.size();i++){
			CUErrorData c = (CUErrorData) errVector.get(i) ;
			p.println("第"+c.line+"行,"+"第"+c.row+"列--------"+c.trace+c.errormsg+"--------错误码"+c.errorcode+",错误级别"+c.errorlevel+",错误值"+c.errval);
		}
	}
	
	public void dump(FileOutputStream p,String indent) throws IOException {
		int i;
		StringBuffer result = new StringBuffer();
		byte b[];
		for(i=0;i<errVector.size();i++){
			CUErrorData c = (CUErrorData) errVector.get(i) ;
			result.append("第"+c.line+"行,"+"第"+c.row+"列--------"+c.trace+c.errormsg+"--------错误码"+c.errorcode+",错误级别"+c.errorlevel+",错误值"+c.errval+"\n");
		}
		// getBytes uses the platform default charset, so the bytes written for the Chinese labels
		// depend on the JVM setting.
		b = result.toString().getBytes();
		p.write(b);
	}
	
	/**
	 * Returns an empty string when no errors are stored; otherwise each error ends with a newline.
	 */
	public String dump(){
		int i;
		StringBuffer result = new StringBuffer();
		for(i=0;i<errVector.size();i++){
			CUErrorData c = (CUErrorData) errVector.get(i) ;
			result.append("第"+c.line+"行,"+"第"+c.row+"列--------"+c.trace+c.errormsg+"--------错误码"+c.errorcode+",错误级别"+c.errorlevel+",错误值"+c.errval+"\n");
		}
		return result.toString();
	}
}
