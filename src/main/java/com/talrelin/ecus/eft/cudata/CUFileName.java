/*
 * Checks a file name against configured fields: setValue stores the name's bytes and resets the
 * read position, then check hands the bytes to each field in order, each field returning where the
 * next begins. setConfiguration builds the field list from "field" nodes and uses the default
 * field class when none is named.
 */
package com.talrelin.ecus.eft.cudata;

import com.talrelin.ecus.eft.CheckDefaultConfig;
import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.ConfiguratorFactory;
import com.talrelin.ecus.eft.util.NodeUtil;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CUFileName extends CUComponet implements ByteOper {
    Vector fields;
    int pos;
    byte[] filename;
    public CUFileName(){
    	fields = new Vector();
    }
    
    public void clear(){
    	fields.clear();
    	super.clear();
    }
    
	public void check() throws CheckException {
		int i;
		cuerror.pushTrace(getName());
		byte[] tempfilename = filename;
		//41位的文件名只取前2位和第12位以后的部分
		if(filename.length == 41){
			String tempfile = new String(filename);
			tempfilename = (new StringBuffer(tempfile.substring(0,2))).append(tempfile.subSequence(11,41)).toString().getBytes();
		}
		
		for (i = 0; i < fields.size();i++){
			CUFieldBase c = (CUFieldBase)fields.get(i);
			// Only setValue resets pos, so setValue must be called before each check.
			pos = c.setValue(tempfilename, pos);
			c.check();
		}
		super.check();
		cuerror.popTrace();
	}

	public int getLength() {
		return filename.length;
	}

	public byte[] getValue() {
		return filename;
	}

	public void setValue(String filename) {
		this.filename = filename.getBytes();
		pos = 0;
	}

	public void setConfiguration(Node node) throws ConfigurationException {
	    super.setConfiguration(node);
	    CUFieldBase c;
	    NodeList nodes = node.getChildNodes();
        int nodesNum = nodes.getLength();
        cuerror.pushTrace(name);
        for (int i = 0; i < nodesNum;i++){
        	if (nodes.item(i).getNodeName().equals("field")){
        		// A field node without a class attribute falls back to
        		// CheckDefaultConfig.defaultField.
        		String classname = NodeUtil.getAttValue(nodes.item(i),"class",CheckDefaultConfig.defaultField);
				Object o = ConfiguratorFactory.create(classname);
            	if (!(o instanceof CUFieldBase)){
            		throw new ConfigurationException(classname + "不是一个CUFieldBase的类");
            	}
				c = (CUFieldBase)o;
            	c.setCUErrorObject(cuerror);
            	c.setConfiguration(nodes.item(i));
            	fields.add(c);
    	    }
        }		
        cuerror.popTrace();
	}

}
