/*
 * Abstract base for XML-configured validators that test one component of a record and report
 * failures into a shared error object. setConfiguration reads the common attributes from a DOM
 * node. check(component, errorObject) then stores both arguments in fields, applies the
 * operation-type and condition gates, and runs the subclass's check() between a trace push and
 * pop. Subclasses read cucomponet and cuerror, let isEmptyOK settle all-space and all-# values,
 * set errval, and call setError. setError copies the current code, level, message and value into a
 * new CUErrorData. The fields hold the component and error object of the most recent call.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.CheckDefaultConfig;
import com.talrelin.ecus.eft.cudata.CUComponet;
import com.talrelin.ecus.eft.cudata.CUErrorData;
import com.talrelin.ecus.eft.cudata.CUErrorObject;
import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.JepUtil;
import com.talrelin.ecus.eft.util.NodeConfigurable;
import com.talrelin.ecus.eft.util.NodeUtil;

import org.w3c.dom.Node;

/**
 * Checker主要用于数据的校验，与CUErrorObject打交道，
 * 当校验错误时,要向CUErrorObject添加相应的错误信息，
 * 另外Checker的配置通过XML节点进行配置
 *  1.语法: <Checker/>
 *     	2.属性
 * 			(1)name="校验器名字", 可以不写,系统提供对应名字
 * 			(2)errorLevel="错误的级别1/2",可以不写，默认为CheckDefaultConfig.defaultErrlevel
 * 			(3)errorCode="错误号",可以不写,默认为CheckDefaultConfig.defaultErrCode
 * 			(4)errorMsg="错误信息",可以不写
 * 			(5)condition="条件",如果条件表达式条件真,才进行校验,条件表达式值符合java的要求
 * 			(6)matches="正则表达式"如果正则表达式值符合java的要求
 *  		只有condition和matches中的一个有效,取值为1表示满足条件,才进行校验
 *          (7)empty="0/1"如果出错的话,值为全空格时,是否忽略错误,默认为CheckDefaultConfig.defaultEmpty
 *          如果校验的对象是定点数,值的为全填#，也是按empty来处理
 *          (8)sharp="0/1" 整数或者小数字符串时候，有且只有一个#,检查方法是否认为合法,
 *          如果sharp为1，就表示检查程序认为合法，如果sharp为0 ，就表示检查程序认为错误
 *          这个属性设置的值，只是为了解决，标准句柄的合法性验证不一致的问题，毕竟检查 
 *          程序自己认为是正确的，这个程序认为是错误的。
 *          (9)basic = 0/1 当前检查点是否是底层检查点
 *          (10)stopFlag = 0/1 在捕捉到第一个错误时，程序是否终止继续检查，0代表终止，1代表继续检查
 *  3.说明
 *      子类需要实现check()方法
 *      子类还应该提供
 *      	(1)构建一个空参数的构造方法
 *      	(2)getDefaultName()方法,返回Checker的名字
 *      	(3)setConfiguration()方法
 **/
public abstract class Checker implements NodeConfigurable{
	//Checker的名字
	String name;
	//错误级别
	int level ;
	//错误码
	int errcode;
	//错误串
	String errmsg;
	//错误出现的数值
	String errval;
	//条件判断串
	String condition;
	//正则串
	String matches;
	//全空格标记,为1时忽略错误
	int empty;
	//表示作#是否允许,0,不允许,1允许,2全#时直接视为合法
	int sharp;
    //是否为底层检查点,为0且operationType为4时跳过校验
	int basic;
	//为1不终止，为0终止 stopFlag
	String stopFlag;
	//为了简化程序，此处定义两个变量
	//CUErrorObject
	CUErrorObject cuerror;
	//CUComponet
	CUComponet cucomponet;
	
	/**
	 * Static, so one evaluator is shared by every Checker instance; only conditionOK uses it.
	 */
	private static JepUtil jeputil=new JepUtil();
	
	//创建对象时,的设置一些默认值
	public Checker(){
		// matches starts empty so conditionOK can call length() on it even before setConfiguration
		// has run, and errval is non-null if setError fires before a subclass sets it.
		errval="";
		matches="";
	}
	
	/**
	 * Sets the empty flag directly, overriding the value read from the empty attribute.
	 */
	public void setEmptyOK(int isempty){
		empty=isempty;
	}
	
	//将${****}形式转成对应的存放的key值
	String getNewKey(String key) throws ConfigurationException{
		// Expands macros against the data pool of the error object from the current check call, so
		// this only works once check(component, errorObject) has set cuerror.
		return JepUtil.replaceMacro(cuerror.getdataPool(),key);		
	}
     
	//判断条件是否符合条件
	boolean conditionOK() throws CheckException{
		// The condition is always evaluated first, even when it is the literal "1" or "0". With a
		// matches pattern, the result must match it entirely (String.matches). Without one, the
		// literal shortcuts apply, and otherwise the result is parsed as an integer and must equal
		// 1, so "2" gives false and a non-integer result throws NumberFormatException.
		String value=jeputil.getResult(cuerror.getdataPool(),condition);
		if(matches.length()!=0){
			return value.matches(matches);
		}else{
			if(condition.equals("1")){
				return true;
			}
			if(condition.equals("0")){
				return false;
			}
			if(Integer.valueOf(value).intValue()==1){
				return true;
			}else{
				return false;
			}
		}					
	}
	
	//执行操作
	public void check(CUComponet component,CUErrorObject errorObject) throws CheckException{
		// Both arguments go into fields because the subclass's no-argument check() reads them from
		// there.
		cuerror=errorObject;
		cucomponet=component;
		String operationType =cuerror.getdataPoolString("operationType");
		// Checkers left at the default basic=0 are skipped entirely when the data pool's
		// operationType is "4"; basic=1 keeps them running.
		if(operationType!=null && operationType.compareTo("4") == 0 && basic ==0 )
			return ;
		if(!conditionOK()){
			return ;
		}
		// The checker's name is pushed before the subclass runs and popped after it returns
		// normally, so errors recorded during check() happen under this name.
		errorObject.pushTrace(getName());
		check();
		errorObject.popTrace();
	}
	
	//判断是否符合
	protected abstract void check() throws CheckException;

	//判断是否能为全空格或全#
	public boolean isEmptyOK(byte[] bytes) throws CheckException{
		//如果合法,直接返回
		if(stopFlag.equals("0")){
			// With stopFlag "0" every value counts as acceptable here, so callers return before
			// doing their own validation.
			return true;
		}
		// Decoded with the platform default charset. An empty array matches neither " +" nor "#+",
		// so it falls through to false.
		String valStr=new String(bytes);
		//如果为全空格
		errval = valStr;
		// Example, all spaces: empty=1 returns true silently. empty=0 with sharp 0 or 1 records
		// the all-blank error and still returns true, so the subclass adds no second error. Any
		// other combination returns false and leaves judgment to the subclass.
		if((valStr).matches(" +")){
			//如果允许全空格，合法
			if(empty==1){
				return true;
			}else if(empty==0 && (sharp==1||sharp==0)){
				// errmsg is swapped only for this one setError call and then restored, so later
				// errors still carry the configured message. The same pattern is used in the #
				// branches below.
				String msg=errmsg;
				errmsg="此项不能为全空";
				setError();
				errmsg=msg;
				return true;
			}
			//不允许全空格，则应该由子类来判断错误
			return false;
		}
		//如果为全#
		if((valStr).matches("#+")){
			//如果全为#且允许
			if(empty==1 && sharp==1){
				//生成可选项错误
				String msg=errmsg;
				// Example, all '#': empty=1 and sharp=1 records an optional-item error. empty=0
				// and sharp=1, or sharp=2, pass silently. sharp=0 records an all-# error. Every
				// one of these returns true; other combinations, such as empty=2 with sharp=1,
				// reach the final false.
				errmsg="可选项为空请填空格";
				setError();
				errmsg=msg;
				//此项为空,返回true
				return true;
			}else if(empty==0 && sharp==1){
				return true;
			}else if(sharp==2){	
			//如果为全#肯定合法，返回true
				return true;
			}else if(sharp==0){
				String msg=errmsg;
				errmsg="此项不能为全#";
				setError();
				errmsg=msg;
				return true;
			}					
		}
		return false;
	}
	/**
	 * True only for one or more spaces; an empty array gives false.
	 */
	public boolean isEmpty(byte[] bytes){
		String valStr=new String(bytes);
		return valStr.matches(" +");
		
	}
	//设置错误
	public void setError() throws CheckException{
		// Takes a snapshot of the current errcode, level, errmsg and errval, so callers must set
		// errval, and any temporary errmsg, before calling.
		CUErrorData errdata=new CUErrorData();
		errdata.errorcode=errcode;
		errdata.errorlevel=level;
		errdata.errormsg=errmsg;
		errdata.errval=errval;
		//将错误写入错误信息对象
		cuerror.setError(errdata);		
	}
	
	//设置配置
	public void setConfiguration(Node node) throws ConfigurationException {
		// name is read first because the default errorMsg is built from it. The default name comes
		// from getDefaultName(), which subclasses answer before their own attributes are read.
		name=NodeUtil.getAttValue(node,"name",getDefaultName());
		level=NodeUtil.getAttIntValue(node,"errorLevel",CheckDefaultConfig.defaultErrlevel);
		errcode=NodeUtil.getAttIntValue(node,"errorCode",CheckDefaultConfig.defaultErrCode);
		errmsg=NodeUtil.getAttValue(node,"errorMsg",name+"校验错");
		condition=NodeUtil.getAttValue(node,"condition","1");
		if(condition.length()>20)
		{
			if(condition.substring(1,19).compareTo("${报文文件数据类型")==0)
			{
				System.out.println("okokok"+condition);
				
			}
		}
		// Defaults: condition "1" (always run), matches "" (integer test), sharp 1, basic 0,
		// stopFlag "1" (keep checking).
		matches=NodeUtil.getAttValue(node,"matches","");
		empty=NodeUtil.getAttIntValue(node,"empty",CheckDefaultConfig.defaultEmpty);
		sharp=NodeUtil.getAttIntValue(node,"sharp",1);
		basic=NodeUtil.getAttIntValue(node,"basic",0);
		stopFlag=NodeUtil.getAttValue(node,"stopFlag","1");
	}
	
	public String getName(){
		return name;
	}
	
	//获取默认名称
	abstract public String getDefaultName();
	
}
