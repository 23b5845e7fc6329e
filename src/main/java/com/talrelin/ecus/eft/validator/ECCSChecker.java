/*
 * Runs a custom rule chosen by the type attribute and records an error when that rule fails. Only
 * "SaccbaselicnoCheck" selects a rule; any other type leaves checkresult true, so nothing is
 * recorded.
 */
package com.talrelin.ecus.eft.validator;

import com.talrelin.ecus.eft.cudata.CUErrorObject;
import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.NodeUtil;

import org.w3c.dom.Node;

/**
 * 机构信用码自定义检查,根据type选择校验方法
 */
public class ECCSChecker extends Checker {

	String type=null;

	public ECCSChecker(){
		
	}

	//获取默认名称
    public String getDefaultName(){
    	return "机构信用码自定义检查";
    }
	
	public void check() throws CheckException{
		boolean checkresult=true;
		// The type comparison is case-sensitive and exact.
		if(type.equals("SaccbaselicnoCheck")){
			checkresult=SaccbaselicnoCheck(cuerror);
		}
		if(!checkresult){
			setError();
		}
	}
	
	public void setConfiguration(Node node) throws ConfigurationException {
		//父类部分配置
		super.setConfiguration(node);
		//读取本Checker的配置
		type=NodeUtil.getAttValue(node,"type");
	}

    /**
     * Fails only when all three hold: the customer type entry is "1" or "3", the basic account
     * status entry is absent or not "4", and the license approval number entry is absent or blank
     * after trimming. Example: customer type "1", status "2" and number "  " give false, while
     * status "4" gives true.
     */
    public static boolean SaccbaselicnoCheck(CUErrorObject cuerror){
        boolean flag=true;
        if((cuerror.getdataPoolString("客户类型").equals("1")
                        || cuerror.getdataPoolString("客户类型").equals("3"))
                        && (cuerror.getdataPoolString("基本户状态")==null
                                	|| !cuerror.getdataPoolString(
                                "基本户状态").equals("4"))
                        && (cuerror.getdataPoolString(
        		"开户许可证核准号")==null || cuerror.getdataPoolString(
                                "开户许可证核准号").trim().equals(""))){
        	flag=false;
        }
        return flag;
    }
}
