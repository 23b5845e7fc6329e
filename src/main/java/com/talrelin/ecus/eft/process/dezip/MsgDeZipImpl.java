/*
 * Implements MsgDezip by handing each file pair to CompressUtil: dezipMsg decompresses and zipMsg
 * compresses source into destination, keeping no state.
 */
package com.talrelin.ecus.eft.process.dezip;

import com.talrelin.ecus.eft.compress.CompressUtil;
import com.icfcc.foundation.exception.CFCCException;

public class MsgDeZipImpl implements MsgDezip{

	public void dezipMsg(String sourceFileName, String destFileName) throws CFCCException {
		CompressUtil.deCompress(sourceFileName,destFileName);
	}
  public void zipMsg(String sourceFileName, String destFileName) throws CFCCException {
		CompressUtil.compress(sourceFileName,destFileName);
	}

}
