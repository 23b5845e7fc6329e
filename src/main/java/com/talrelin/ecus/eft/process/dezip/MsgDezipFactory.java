/*
 * Hands out a new MsgDeZipImpl on every call, caching nothing.
 */
package com.talrelin.ecus.eft.process.dezip;

public class MsgDezipFactory {
	
	public static MsgDezip getInstance() {
		return new MsgDeZipImpl();
	}

}
