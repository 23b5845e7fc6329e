/*
 * Writes the result of an expression into the data pool under a key whose macros are expanded at
 * check time. It never records errors itself; it only changes the pool that later checkers and
 * expressions read. The type attribute chooses between storing a plain string and storing a
 * dataset.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.JepUtil;
import com.talrelin.ecus.eft.util.NodeUtil;

import org.w3c.dom.Node;

/**
 * 对数据池增加/修改key
    <语法>
	<DataPoolOper
		value="修改/增加数据池值所组成的表达式"
		key="新增的数据池key"
		type=”数据池类型”
	/>	
	<说明>
	当存在key中的，就重新赋值，否则，就新增一个key
	type -- normal dataset  normal表示普通字符型，dataset表示数组
 *
 */
public class DataPoolOper extends Checker {

	String value=null;
	String key=null;
	String type;
	
	private static JepUtil jeputil=new JepUtil();
	
	public DataPoolOper(){
		
	}
	
	//获取默认名称
    public String getDefaultName(){
    	return "数据池操作";
    }
	
	public void check() throws CheckException{
		
		// The key may contain macros, so the actual pool key can differ from one check to the
		// next.
		String newkey=getNewKey(key);
		if(!cuerror.getdataPool().containsKey(newkey)){
			// A missing key is seeded with "0" before the value expression runs, so the pool
			// already holds the key while it is evaluated.
			cuerror.setdataPoolString(newkey,"0");
		}
		String tmp =jeputil.getResult(cuerror.getdataPool(),value);
		// A type other than "normal" or "dataset" stores nothing, though a seeded "0" remains.
		if(type.equals("normal")){
			cuerror.setdataPoolString(newkey,tmp);
		}else if(type.equals("dataset")){
			cuerror.setdataPoolDataSet(newkey,tmp);
		}
	}
	
	public void setConfiguration(Node node) throws ConfigurationException {
		//父类部分配置
		super.setConfiguration(node);
		
		value=NodeUtil.getAttValue(node,"value");
		key =NodeUtil.getAttValue(node,"key");
		// value and key have no defaults; type falls back to "normal".
		type=NodeUtil.getAttValue(node,"type","normal");
	}	
}
