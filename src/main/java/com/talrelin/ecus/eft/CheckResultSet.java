/*
 * Mutable holder for one read step: the raw bytes read, whether they form a record, the line and
 * offset reached, a return code, a data pool and a list of per-field CUCheckResult objects.
 * Setters and getters are synchronized on the instance. The list and the pool are stored and
 * returned as the same references that were passed in.
 */
package com.talrelin.ecus.eft;

import com.talrelin.ecus.eft.cudata.CUCheckResult;

import java.util.Hashtable;
import java.util.List;

public class CheckResultSet {

    /**读取的原始记录内容*/
    private byte[] srcData = null;
    /**读取的数据是否为记录 false:文本 true:为记录*/
    private boolean isRecord = false;
    /**处理到的行号*/
    private int line = -1;
    /**处理到的偏移量*/
    private long offset = -1;

    private List CheckResultList = null;

    private int rtnCode;


    private Hashtable dataPool;

    /**
     * Returns null when the pool is unset, when the key is absent, or when the stored value is not
     * a String, so callers cannot tell these cases apart.
     */
    public synchronized String getdataPoolString(String key) {
        Object obj = null;
        if (dataPool == null) {
            return null;
        }else if ( dataPool.containsKey(key) ){
            obj =dataPool.get(key);
        }
         if (obj instanceof String) {
            return (String) dataPool.get(key);
        } else {
            return null;
        }
    }

    public synchronized void setDataPool(Hashtable data){
        this.dataPool = data;
    }
    public synchronized Hashtable getDataPool(){
        return this.dataPool;
    }


    public synchronized int getRtnCode() {
        return rtnCode;
    }

    public synchronized void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    /**
     * Requires setCheckResultList to have supplied a list first, since the list starts null. A
     * null result is rejected with false; otherwise the list's own add decides the outcome.
     */
    public boolean addCheckResult(CUCheckResult result) {
        if (result != null && CheckResultList.add(result))
            return true;
        return false;
    }

    /**
     * 获取字段校验结果
     * @return List
     */
    public synchronized List getCheckResultList() {
        return CheckResultList;
    }

    public synchronized void setCheckResultList(List checkResultList) {
        CheckResultList = checkResultList;
    }

    /**
     * 获取数据项是否为记录
     * @return boolean
     */
    public synchronized boolean isRecord() {
        return isRecord;
    }

    public synchronized void setIsRecord(boolean isRecord) {
        this.isRecord = isRecord;
    }

    /**
     * 获取处理到的行数
     * @return int
     */
    public synchronized int getLine() {
        return line;
    }

    public synchronized void setLine(int line) {
        this.line = line;
    }

    /**
     * 获取处理到的文件偏移量
     * @return long
     */
    public synchronized long getOffset() {
        return offset;
    }

    public synchronized void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * 获取原始的记录值
     * @return byte[]
     */
    public synchronized byte[] getSrcData() {
        return srcData;
    }

    public synchronized void setSrcData(byte[] srcData) {
        this.srcData = srcData;
    }

}
