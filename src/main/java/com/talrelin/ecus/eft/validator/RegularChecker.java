/*
 * Tests the byte-valued component against the pattern attribute as a Java regular expression.
 * Blank and # values are first settled by isEmptyOK. Any other value that the pattern does not
 * match in full is recorded as an error.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.cudata.ByteOper;
import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.NodeUtil;

import java.util.regex.Pattern;

import org.w3c.dom.Node;

/**
 * 正则表达式检查，参数为正则串<br>
 *  1.语法: <!-- 
		正则表达式检查<br>
		pattern="正则串, <br>
		-->
	<RegularChecker 
	name=""
	errorLevel=""
	errorCode=""
	errorMsg=""
	condition=""
	matches=""
	empty=""
	pattern="wer"
	/>
 *
 */

public class RegularChecker extends Checker {

	//正则串
	String pattern=null;

	public RegularChecker(){
		
	}
	
	//获取默认名称
    public String getDefaultName(){
    	return "正则表达式检查";
    }
	
	public void check() throws CheckException{
		if(!(cucomponet instanceof ByteOper)){
			throw new CheckException(name+"不能校验"+cucomponet.getClass().getName());
		}
		//如果允许为空，且当前是全空，checker返回true
		if(isEmptyOK(((ByteOper)cucomponet).getValue())){
			return ;
		}
		// The value is not trimmed, so padding is part of the match. Example: pattern "[0-9]+"
		// fails on "12 ".
		String tmp=new String(((ByteOper)cucomponet).getValue());
		// errval pairs the pattern and the raw value, such as "([0-9]+,12 )".
		errval="("+pattern+","+tmp+")";
		// Pattern.matches compiles the pattern on every call and requires the whole value to
		// match.
		if(!Pattern.matches(pattern,tmp)){
			setError();
		}
	}
	
	public void setConfiguration(Node node) throws ConfigurationException {
		//父类部分配置
		super.setConfiguration(node);
		//读取本Checker的配置
		pattern=NodeUtil.getAttValue(node,"pattern");
	}	
	public static void main(String[] args)
	{
		String s="bb1ddd1ee";
		s.split("1",3);
		for(int i=3;i<3;i++)
		System.out.println("1");
	}
	
}
