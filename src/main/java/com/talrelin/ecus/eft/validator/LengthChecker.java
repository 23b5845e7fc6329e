/*
 * Records an error when the byte-valued component's length differs from the value attribute.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.cudata.ByteOper;
import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.NodeUtil;

import org.w3c.dom.Node;

/**
 长度校验器
**/
public class LengthChecker extends Checker {
	
	/**
	 * Stays 0 until setConfiguration reads the required value attribute.
	 */
	int lenval=0;
	
	public String getDefaultName(){
		return "长度检查";
	}
	
	public void check() throws CheckException{
		if(!(cucomponet instanceof ByteOper)){
			throw new CheckException(name+"不能校验"+cucomponet.getClass().getName());
		}
		int len=((ByteOper)cucomponet).getLength();
		if(len!=lenval){
			setError();
		}
	}
	
	
	public void setConfiguration(Node node) throws ConfigurationException {
		super.setConfiguration(node);
		// Read without a default, so the value attribute must be present.
		lenval=NodeUtil.getAttIntValue(node,"value");
	}	
}
