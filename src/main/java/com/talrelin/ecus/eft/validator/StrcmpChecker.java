/*
 * Compares a byte component's text with a configured string, reporting an error on a mismatch or,
 * when the equal attribute is nonzero, on a match; a stopFlag of "0" or an accepted empty value
 * skips it.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.cudata.ByteOper;
import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.NodeUtil;

import org.w3c.dom.Node;

/**
 *字符串相等检查，value="字符串"
 * */

public class StrcmpChecker extends Checker {
	String value=null;
	//0表示相等比较，其他表示不相等比较
	int equal_z=0;
	
	public String getDefaultName() {
		if(equal_z==0)return "字符串相等比较";
		return "字符串不相等比较";
	}

	public void check() throws CheckException {
		if(stopFlag.equals("0")) return;
		
		// Only a ByteOper has bytes to compare, so any other component type stops validation with
		// CheckException.
		if(!(cucomponet instanceof ByteOper))
			throw new CheckException(name+"不能校验"+cucomponet.getClass().getName());
		if( isEmptyOK(((ByteOper)cucomponet).getValue()) ) return;
		String tmp= new String(((ByteOper)cucomponet).getValue());
	    errval="("+tmp+")";
    	// With equal_z 0, "ABC" against "ABD" errs; with equal_z 1, "ABC" against "ABC" errs.
    	if(!value.equals(tmp)&&equal_z==0 ||
    			value.equals(tmp)&&equal_z!=0
    	)
    			setError();

	
	}

	public void setConfiguration(Node config)throws ConfigurationException {
		super.setConfiguration(config);
     	value=NodeUtil.getAttValue(config,"value");
    	equal_z=NodeUtil.getAttIntValue(config,"equal",0);
	}
}
