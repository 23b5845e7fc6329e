package com.talrelin.ecus.eft.process.dezip;

import com.icfcc.foundation.exception.CFCCException;

/**
 * 解压缩应用请求接口
 */
public interface MsgDezip {

	/**
	 * 解压缩应用请求消息
	 *
	 * @param sourceFileName  待处理消息源文件名称
	 * @param destFileName    解压缩后目标文件名称
	 */
	public void dezipMsg(String sourceFileName, String destFileName) throws CFCCException;

  /**
   * Counterpart of dezipMsg: compresses sourceFileName into destFileName.
   */
  public void zipMsg(String sourceFileName, String destFileName) throws CFCCException;
  
}
