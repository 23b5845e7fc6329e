package com.talrelin.ecus.eft.process.decrypt;

import com.icfcc.foundation.exception.CFCCException;

/**
 * 解构应用请求接口
 */
public interface MsgDecrypt {

	/**
	 * 解构应用请求消息
	 *
	 * @param sourceFileName  待处理消息源文件名称
	 * @param destFileName    解构后目标文件名称
	 */
	public void decryptMsg(String sourceFileName, String destFileName) throws CFCCException;

  /**
   * Counterpart of decryptMsg: encrypts sourceFileName into destFileName.
   */
  public void cryptMsg(String sourceFileName, String destFileName) throws CFCCException;
	
}
