/*
 * Contract for byte-typed data: raw bytes plus a length that may throw CheckException.
 */
package com.talrelin.ecus.eft.cudata;

import com.talrelin.ecus.eft.util.CheckException;

/**
 * 字节数据类型的抽象接口
 * 用于描述标准字节类型的类型字节串
 */
public interface ByteOper {
	
	public byte[] getValue();
	public int getLength() throws CheckException;
	
}
