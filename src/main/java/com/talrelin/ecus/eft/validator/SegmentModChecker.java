/*
 * Checks the data segment mode against a regular expression from the configuration's value
 * attribute; setConfiguration must run before check, because pattern starts out null.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.NodeUtil;

import java.util.regex.Pattern;

import org.w3c.dom.Node;

/**
 * 数据段模式检查，
 * */
public class SegmentModChecker extends Checker {
	String pattern=null;

	public String getDefaultName() {

		return "数据段模式检查";
	}

	public void check() throws CheckException {
		if(stopFlag.equals("0")) return;
		errval="("+pattern+","+cuerror.getSegMod()+")";
		// Pattern.matches must cover the whole mode, so pattern "A" rejects mode "AB"; errval
		// already holds both sides for the report.
		if(!Pattern.matches(pattern,cuerror.getSegMod()))setError();

	}
	

	public void setConfiguration(Node config)throws ConfigurationException {
		super.setConfiguration(config);
		pattern=NodeUtil.getAttValue(config,"value");
		
			
	}
}
