/*
 * Base for field units: it adds an id attribute to the name and checkers inherited from
 * CUComponet. setValue here only records the start position pos as col and returns it unchanged,
 * so subclasses that read bytes must return their own next position.
 */
package com.talrelin.ecus.eft.cudata;

import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.NodeUtil;

import org.w3c.dom.Node;

/**
 * 所有域的基类 
 */
public abstract class CUFieldBase extends CUComponet {

	protected String id; //id表示当前域的名称，便于在域修饰的目标段前自动添加要加的域说明信息。
	protected int col; //当前域的列值
	
	/**
	 * 方法名称:setValue <br>
	 * 函数介绍:域设置
	 * @param b:数据
	 * @param pos:域在字节串中开始取的位置
	 * 参数描述:@return
	 * 参数描述:@throws CheckException
	 * 参数描述:int  
	 */
	public int setValue(byte[] b,int pos) throws CheckException{
		col = pos;
		return pos;
	}

	public void setConfiguration(Node node) throws ConfigurationException {
		super.setConfiguration(node);
		// Without an "id" attribute the id is "tmp".
		id = NodeUtil.getAttValue(node,"id","tmp");
	}

}
