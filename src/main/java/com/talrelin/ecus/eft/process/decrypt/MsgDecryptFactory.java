/*
 * Hands out a new MsgDecryptImpl on every call, caching nothing.
 */
package com.talrelin.ecus.eft.process.decrypt;

public class MsgDecryptFactory {
	
	public static MsgDecrypt getInstance() {
		return new MsgDecryptImpl();
	}

}
