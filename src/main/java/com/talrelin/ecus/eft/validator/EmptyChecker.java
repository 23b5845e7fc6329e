/*
 * Records an error when the byte-valued component consists of one or more spaces. It is skipped
 * when stopFlag is "0", and a component that is not byte-valued throws.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.cudata.ByteOper;
import com.talrelin.ecus.eft.util.CheckException;

/**
 一个数据项，不能为全空格
 **/
public class EmptyChecker extends Checker {
	
	
	public String getDefaultName(){
		return "空值检查";
	}
	
	public void check() throws CheckException{
		if(stopFlag.equals("0")){
			return ;
		}
		if(!(cucomponet instanceof ByteOper)){
			throw new CheckException(name+"不能校验"+cucomponet.getClass().getName());
		}
		String valStr=new String(((ByteOper)cucomponet).getValue());
		if((valStr).matches(" +")){
			setError();
		}
	}
}
