/*
 * Evaluates the exp expression against the data pool and records an error when the result is not
 * true; errval shows the expression with macros replaced.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.JepUtil;
import com.talrelin.ecus.eft.util.NodeUtil;

import org.w3c.dom.Node;

/**JEP表达式校验器，默认为0，值为计算结果是1
	<JepChecker
	name=""
	errorLevel=""
	errorCode=""
	errorMsg=""
	condition=""
	matches=""
	empty=""
	exp=""
	/>
*/

public class JepChecker extends Checker{
	private String jepexp;
	
	public void check() throws CheckException{
		// A new evaluator is created on every call, unlike the static ones shared by the other
		// checkers.
		JepUtil jeputil=new JepUtil();
	    errval=JepUtil.replaceMacro(cuerror.getdataPool(),jepexp);
		boolean result = jeputil.getResultBoolean(cuerror.getdataPool(),jepexp);
		if(!result){
			setError();
		}
	}
	//获取默认名称
    public String getDefaultName(){
    	return "表达式检查";
    }	
	
	public void setConfiguration(Node node) throws ConfigurationException {
		//父类部分配置
		super.setConfiguration(node);
		jepexp=NodeUtil.getAttValue(node,"exp");
	}
}
