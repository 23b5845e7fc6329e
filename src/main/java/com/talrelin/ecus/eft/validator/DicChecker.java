/*
 * Checks a byte-valued component against the dictionary entry named in the value attribute,
 * through DicUtil.checkDic. Blank and # values are first settled by isEmptyOK. The value is
 * right-trimmed before lookup, and a miss records an error whose value shows the item and the
 * trimmed data together.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.cudata.ByteOper;
import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.DicUtil;
import com.talrelin.ecus.eft.util.NodeUtil;
import com.talrelin.ecus.eft.util.TrimUtil;

import org.w3c.dom.Node;

/**数据字典校验器
 * 	1.语法: <!-- 
		数据字典检查<br>
		value="字典项" <br>
		-->
	<DicChecker 
	name=""
	errorLevel=""
	errorCode=""
	errorMsg=""
	condition=""
	matches=""
	value="wer"
	/>
 *
 */

public class DicChecker extends Checker {

	//对应字典的字典项
	String item=null;

	public DicChecker(){
		
	}
	
	//获取默认名称
    public String getDefaultName(){
    	return "数据字典检查";
    }
	
	public void check() throws CheckException{
		if(!(cucomponet instanceof ByteOper)){
			throw new CheckException(name+"不能校验"+cucomponet.getClass().getName());
		}
		//如果允许为空，且当前是全空，checker返回true
		if(isEmptyOK(((ByteOper)cucomponet).getValue())){
			return ;
		}
		//去掉右侧空格后取出数据
		String tmp=new String(TrimUtil.RightTrim(((ByteOper)cucomponet).getValue()));
		// Example: item "wer" and data "01" give errval "(wer,01)".
		errval="("+item+","+tmp+")";
		if(!DicUtil.checkDic(item,tmp)){
			setError();
		}
	}
	
	public void setConfiguration(Node node) throws ConfigurationException {
		//父类部分配置
		super.setConfiguration(node);
		//读取本Checker的配置
		item=NodeUtil.getAttValue(node,"value");
	}	
}
