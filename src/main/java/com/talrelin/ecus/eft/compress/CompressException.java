package com.talrelin.ecus.eft.compress;

import com.talrelin.ecus.eft.BatchException;

/**
 * 全局公用压缩异常类
 */
public class CompressException extends BatchException {
    /**
     * 构造函数
     * @param errorCode int
     * @param errMsg String
     */
    public CompressException(int errorCode, String errMsg) {
        super(errorCode, errMsg);
    }

    /**
     * 构造函数
     * @param errorCode int
     * @param msg String
     * @param ex Exception
     */
    public CompressException(int errorCode, String msg, java.lang.Exception ex) {
        // Keeps the causing exception so the original failure travels along with the error code.
        super(errorCode, msg, ex);
    }
}
