/*
 * 替代件(stub): 代替外部基础库 com.icfcc.foundation 的异常类, 该库无法从仓库获得。
 * 只提供本工程调用到的成员。
 */
package com.icfcc.foundation.exception;

/**
 * 带错误码的受检异常
 */
public class CFCCException extends Exception {
    private int errorCode;

    public CFCCException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public CFCCException(int errorCode, String msg, Exception ex) {
        super(msg, ex);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
