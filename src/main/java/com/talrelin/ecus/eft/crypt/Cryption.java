package com.talrelin.ecus.eft.crypt;

import com.icfcc.foundation.exception.CFCCException;

/**
 * 全局公用加密接口
 */
public interface Cryption {

    /**
     * 加观察者
     * @param obs CryptObserver
     */
    public void addObserver(CryptObserver obs);

    /**
     * 加密消息文件
     * @param srcFile String
     * @param destFile String
     * @param encryptType int
     * @throws CFCCException
     */
    public void encryptMsg(String srcFile, String destFile, int encryptType)
                throws CFCCException;

    /**
     * 解密消息文件
     * @param srcFile String
     * @param destFile String
     * @param decryptType int
     * @throws CFCCException
     */
    public void decryptMsg(String srcFile, String destFile, int decryptType)
                throws CFCCException;
    
    /**
     * 初始化
     * @param keyPath String
     * @param kmpPath String
     * @throws CFCCException
     */
    public void initKeyStore(String keyPath, String kmpPath)
                throws CFCCException;

    /**
     * 设置头信息
     * @param b byte[]
     * @throws CFCCException
     */
    public void setHeadBytes(byte[] b) throws CFCCException;

    /**
     * 获取头信息
     * @return byte[]
     */
    public byte[] getHeadBytes();
}
