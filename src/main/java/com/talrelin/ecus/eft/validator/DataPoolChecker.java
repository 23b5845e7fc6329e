/*
 * Evaluates the configured test expression against the current data pool and records an error when
 * it is not true. When the null attribute is not 1 and the expression refers to a macro that is
 * null in the pool, the check is skipped instead of evaluated.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.JepUtil;
import com.talrelin.ecus.eft.util.NodeUtil;

import org.w3c.dom.Node;

/**通过JEP解析表达式，计算结果为1则表示正确，否则表示错误
 * 	1.语法: <!-- 
		数据池检查<br>
		根据表达式之值进行判断<br>
		null="0/1/2 是否需判断null值,默认为1<br>
		test="表达式, 表达式必须要为数字类型,&&,||等逻辑运算符应该写为and,or等等<br>
		-->
	<DataPoolChecker 
	name=""
	errorLevel=""
	errorCode=""
	errorMsg=""
	condition=""
	matches=""
	null=""
	test=""
	/>
*/

public class DataPoolChecker extends Checker {

	//要计算的表达式
	String test=null;
	//是否判断null
	boolean testNull;
	
	/**
	 * Static evaluator shared by all DataPoolChecker instances, separate from the one in Checker.
	 */
	private static JepUtil jeputil=new JepUtil();
	
	public DataPoolChecker(){
		
	}
	
	//获取默认名称
    public String getDefaultName(){
    	return "数据池检查";
    }
	
	public void check() throws CheckException{
		
		// Example: null="0" with a test referring to a macro the pool holds as null returns here
		// without an error. With the default null="1", the expression is always evaluated.
		if(!testNull&&JepUtil.findNullMacro(cuerror.getdataPool(),test)){
			return ;
		}
		// errval holds the expression with macro values substituted, so the recorded error shows
		// the values actually compared.
		errval = JepUtil.replaceMacro(cuerror.getdataPool(),test);
		boolean rc = jeputil.getResultBoolean(cuerror.getdataPool(),test);
		if(!rc){
			setError();
		}
	}
	
	public void setConfiguration(Node node) throws ConfigurationException {
		//父类部分配置
		super.setConfiguration(node);
		
		test=NodeUtil.getAttValue(node,"test");
		// Only null="1" keeps null testing on; "0", "2" or any other number turns it off.
		testNull=NodeUtil.getAttIntValue(node,"null",1)==1;
	}	
}
