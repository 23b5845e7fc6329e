/*
 * Batch-processing exception that carries an integer error code and a message, optionally wrapping
 * a cause, all handed to CFCCException.
 */
package com.talrelin.ecus.eft;

import com.icfcc.foundation.exception.CFCCException;

/**
 * <p>Title: 定义本程序的异常</p>
 * <p>Description: 包括一个错误代码,错误痕迹或堆栈,用户指定的错误信息</p>
 */

public class BatchException extends CFCCException{

  public BatchException(int errorCode, String msg) {
      super(errorCode, msg);
  }

  public BatchException(int errorCode, String msg, Exception ex) {
    super(errorCode, msg, ex);
  }

}
