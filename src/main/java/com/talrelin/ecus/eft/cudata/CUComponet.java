/*
 * Abstract base for configurable data units: it holds a name, an ordered list of Checkers and a
 * shared CUErrorObject. setConfiguration reads the name and builds one Checker for each "check"
 * child element. check() then runs those checkers in the order they were added. setCUErrorObject
 * must come before setConfiguration, because configuration pushes and pops the trace on that
 * object.
 */
package com.talrelin.ecus.eft.cudata;

import com.talrelin.ecus.eft.CheckDefaultConfig;
import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.ConfiguratorFactory;
import com.talrelin.ecus.eft.util.NodeConfigurable;
import com.talrelin.ecus.eft.util.NodeUtil;
import com.talrelin.ecus.eft.validator.Checker;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 用来描述数据单元的基本特征的类，这是一个抽象类，有校验器，基本属性，对象名称标识。同时可以通过XML进行配置。
 */
public abstract class CUComponet implements NodeConfigurable{
	protected String name;
	public void setCUErrorObject(CUErrorObject cur){
		cuerror = cur;

	
	}
	
	public String getName(){
		return name;
	}
	
	protected Vector checkers = new Vector();
	protected CUErrorObject cuerror;
	
	/**
	 * 方法名称:setChecker <br>
	 * 函数介绍:设置检查
	 * @param ck
	 * 参数描述:void  
	 */
	public void setChecker(Checker ck){
		checkers.add(ck);
	}
	
	/**
	 * Removes only the checkers; the name and error object stay.
	 */
	public void clear(){
		checkers.clear();
	}
	
	/**
	 * Each checker gets this unit and the shared error object. A CheckException from one of them
	 * stops the loop, so the later checkers do not run.
	 */
	public void check() throws CheckException{
		int i = 0;
		for (i = 0;i<checkers.size();i++) {
			Checker cc = (Checker)checkers.get(i);
			cc.check(this,cuerror);
		}
	}


	public void setConfiguration(Node node) throws ConfigurationException {
		int i;
		NodeList nodes = node.getChildNodes();
		int nodesNum = nodes.getLength();
		// When the element has no "name" attribute, the runtime class name is used.
		name = NodeUtil.getAttValue(node,"name",getClass().getName());


		cuerror.pushTrace(name);
		Object o;
		for (i = 0;i<nodesNum;i++) {
			if (nodes.item(i).getNodeName().equals("check")){
				
				// A check element without a "class" attribute gets
				// CheckDefaultConfig.defaultChecker.
				String classname = NodeUtil.getAttValue(nodes.item(i),"class",CheckDefaultConfig.defaultChecker);
				o = ConfiguratorFactory.create(classname);
				if (! (o instanceof Checker)){
					throw new ConfigurationException(classname+"不是一个Checker的类");
				}
				Checker c = (Checker) o;
				c.setConfiguration(nodes.item(i));
				setChecker(c);
			}
		}
		cuerror.popTrace();
	}
}
