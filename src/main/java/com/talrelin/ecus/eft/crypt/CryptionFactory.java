/*
 * Supplies a Cryption by building a new MsgDecryptImpl2 on each call, so no two callers share one.
 */
package com.talrelin.ecus.eft.crypt;

/**
 * 加解密工厂
 */
public class CryptionFactory {

    /**
     * 构造函数
     */
    private CryptionFactory() {
    }

    /**
     * 创建加解密工厂方法
     * @return Cryption
     */
    public static Cryption createCryption() {
        return new MsgDecryptImpl2();
    }
}
