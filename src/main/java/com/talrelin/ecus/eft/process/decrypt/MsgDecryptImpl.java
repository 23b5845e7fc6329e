/*
 * Implements MsgDecrypt by passing each source and destination file pair straight to a Cryption,
 * for decryption or encryption.
 */
package com.talrelin.ecus.eft.process.decrypt;

import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.crypt.Cryption;
import com.talrelin.ecus.eft.crypt.CryptionFactory;
import com.icfcc.foundation.exception.CFCCException;

public class MsgDecryptImpl implements MsgDecrypt{
	
	Cryption _cryption = null;
	
	/**
	 * Each instance gets its own Cryption from CryptionFactory once, and both methods reuse it.
	 */
	public MsgDecryptImpl(){
		_cryption = CryptionFactory.createCryption();
	}

	public void decryptMsg(String sourceFileName, String destFileName) throws CFCCException {
		
		// decryptMsg and cryptMsg pass the same third argument, ENCRYPT_WITH_PRIVATE_KEY, to Cryption.
		_cryption.decryptMsg(sourceFileName, destFileName, Constants.ENCRYPT_WITH_PRIVATE_KEY);
	}
  public void cryptMsg(String sourceFileName, String destFileName) throws CFCCException {

		_cryption.encryptMsg(sourceFileName, destFileName, Constants.ENCRYPT_WITH_PRIVATE_KEY);
	}

	 
}
