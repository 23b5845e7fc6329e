/*
 * Shared context passed to every component during a check. It holds a trace stack of component
 * names, per-level error counts with optional limits, a key/value data pool, a uniqueness set and
 * the CUCheckResult that stores the errors. setError stamps the trace on the error, passes it to
 * the result, counts its level and throws once that count reaches the configured maximum. The data
 * pool keeps String values and HashSets of Strings under one set of keys. getChkResult hands that
 * same table to the result object.
 */
package com.talrelin.ecus.eft.cudata;

import com.talrelin.ecus.eft.util.CheckException;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

/**
 * 保存检查过程中的一些中间结果和检查结果
 */
public class CUErrorObject {

	/**
	 * Counts are stored as decimal strings, e.g. "3", and parsed again on each error.
	 */
	private Hashtable levelHash; //错误级别统计表。键值为字符串错误级别，数值，为出现的相应级别的次数。
	private Hashtable maxLevelHash; //限制最大错误的允许出现的次数
	private Hashtable dataPool; //缓冲区，用于存放检查过程中的值。
	private HashSet uniCheckSet; //唯一检查集合，不能存入重复值相同的对象。
	private CUCheckResult chkResult; //检查结果的复制类
	private StringBuffer segMod; //域修饰 path
	private Stack errTrace; //错误追踪，动态栈
	private boolean trace = false;
	private byte[] lineData;

	public void clearSegMod(){
		segMod.setLength(0); //清空缓冲区
	}

	public void setTraceON(boolean traceON){
		trace = traceON;
	}

	public boolean getTraceON(){
		return trace;
	}

	/**
	 * 设置域修饰
	 * @param mod：修饰内容
	 * @param pos：段改变位置
	 */
	public void setSegMod(String mod,int pos){
		// Appends to the path buffer; clearSegMod empties it.
		segMod.append(mod);
		
	}

	public String getSegMod(){
		return segMod.toString();
	}
	
	/**
	 * pushTrace and popTrace must be paired; popping an empty Stack throws EmptyStackException.
	 */
	public void pushTrace(String name){
		errTrace.push(name);
	}
	
	public void popTrace() {
		errTrace.pop();
	}
	
	/**
	 * The Stack iterates from bottom to top, so the outermost name comes first, e.g.
	 * "file=>body=>". The result is an empty string when nothing has been pushed.
	 */
	public String getTrace() {
		StringBuffer str = new StringBuffer();
		for (Iterator it = errTrace.iterator();it.hasNext();){
			str.append((String)it.next());
			str.append("=>");
		}
		return str.toString();
	}
	
	public CUErrorObject(){
		levelHash = new Hashtable();
		maxLevelHash = new Hashtable();
		dataPool = new Hashtable();
		uniCheckSet = new HashSet();

		chkResult = new CUCheckResult();

		segMod = new StringBuffer();
		errTrace = new Stack();
	}
	
	public CUCheckResult getChkResult(){
		chkResult.setDataPool(dataPool);
		return chkResult;
	}
	
	/**
	 * levelVal must parse as an int, or setError throws NumberFormatException for that level.
	 */
	public void setMaxLevel(String levelKey,String levelVal){
		maxLevelHash.put(levelKey,levelVal);
	}
	
	/**
	 * 方法名称:uniCheck <br>
	 * 函数介绍:唯一检查集合
	 * @param key
	 * 参数描述:@return
	 * 参数描述:boolean  
	 */
	public boolean uniCheck(String key){
		
		if (uniCheckSet.contains(key)){
			return false;
		} else {
			uniCheckSet.add(key);
			return true;
		}
	}
	
	/**
	 * Also drops the level limits, so setMaxLevel must be called again. segMod, the trace flag and
	 * lineData are left unchanged.
	 */
	public void clear() {
		levelHash.clear();
		maxLevelHash.clear();
		dataPool.clear();
		uniCheckSet.clear();
		chkResult.clear();
		errTrace.clear();
	}
	
	/**
	 * 方法名称:addLine <br>
	 * 函数介绍:添加行 
	 * 参数描述:void  
	 */
	public void addLine(){
		chkResult.addLine();
	}
	
	/**
	 * 方法名称:setRow <br>
	 * 函数介绍:设置列 
	 * 参数描述:@param row
	 * 参数描述:void  
	 */
	public void setRow(int row){
		chkResult.setRow(row);
	}
	
	/**
	 * 方法名称:setError <br>
	 * 函数介绍:设置错误
	 * 参数描述:@param errData
	 * 参数描述:@throws CheckException
	 * 参数描述:void  
	 */
	public void setError(CUErrorData errData) throws CheckException{
		int levelVal;
		errData.trace = getTrace();
		chkResult.setError(errData);
		// Worked case: with a limit of "3" for level 2, the third level-2 error makes the count 3,
		// and 3 <= 3 throws. That error is already stored before the exception.
		String levelKey = Integer.toString(errData.errorlevel);
		if (levelHash.containsKey(levelKey)){
			levelVal = Integer.parseInt((String)levelHash.get(levelKey));
			levelVal++;
		} else {
			levelVal = 1;
		}
		levelHash.put(levelKey,Integer.toString(levelVal));
		if (maxLevelHash.containsKey(levelKey)){
			int max = Integer.parseInt((String)maxLevelHash.get(levelKey));
			if (max <= levelVal) {
				throw new CheckException("错误级别"+levelKey+"超过最大允许错误次数");
			}
		}
	}
	
	/**
	 * 方法名称:setdataPoolString <br>
	 * 函数介绍:设置String到缓冲区
	 * @param key
	 * @param val
	 * 参数描述:void  
	 */
	public void setdataPoolString(String key,String val){
		dataPool.put(key,val);
	}

	/**
	 * 方法名称:setdataPoolDataSet <br>
	 * 函数介绍:设置HashSet到缓冲区
	 * @param key
	 * @param val
	 * 参数描述:void  
	 */
	public void setdataPoolDataSet(String key,String val){
		HashSet dataset = null;
		if (dataPool.containsKey(key)){
			if (dataPool.get(key) instanceof HashSet){
				dataset = (HashSet)dataPool.get(key);
			} else {
				dataPool.remove(key);
				dataset = new HashSet();
			}
		} else {
			dataset = new HashSet();
		}
		dataset.add(val);
		dataPool.put(key,dataset);
	}
	
	/**
	 * The key must hold a HashSet from setdataPoolDataSet; a String value there makes the cast
	 * throw ClassCastException.
	 */
	public boolean checkDataSet(String key,String val){
		HashSet dataset = null;
		if (dataPool.containsKey(key)){
			dataset = (HashSet)dataPool.get(key);
			if (dataset.contains(val)){
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Returns null when the key is missing or holds a HashSet.
	 */
	public String getdataPoolString(String key) {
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
	 * 返回 dataPool。
	 * @return Hashtable
	 */
	public Hashtable getdataPool() {
		return dataPool;
	}

	/**
	 * 返回 lineData。
	 * @return byte[]
	 */
	public synchronized byte[] getLineData() {
		return lineData;
	}

	/**
	 * 设置 lineData。
	 * @param lineData lineData 要设置的 lineData。
	 */
	public synchronized void setLineData(byte[] lineData) {
		this.lineData = lineData;
	}

}
