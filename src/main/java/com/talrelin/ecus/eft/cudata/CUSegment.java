/*
 * Parses one segment of a line: setValue tests the segment's identifier at a configured offset
 * and, if the match rule allows, lets each configured field consume bytes in order and returns the
 * end position. CULine calls it repeatedly and treats an unchanged position as no match.
 * setConfiguration reads identify, idpos and match from the node and builds the field list.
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

public class CUSegment extends CUComponet {
	Vector fields;
	String identify; //段开头的标识，如：B
	/**
	 * 1 requires the identifier to be present at the offset; any other value requires it to be
	 * absent.
	 */
	int match;
	/**
	 * Zero-based offset of the identifier within the segment, taken from the one-based idpos
	 * attribute, so the default of 1 gives 0.
	 */
	int idpos = 0;
	byte[]  val;
	int pos;
	public CUSegment(){
		fields = new Vector();
	}
	
	public void clear(){
	    fields.clear();
	    super.clear();
	}
	
	public void check() throws CheckException{
		cuerror.pushTrace(getName());
		super.check();
		cuerror.popTrace();
	}
	
	public String getIdentify(){
		return identify;
	}
	

	/**
	 * 从position处开始解析并检查本段的各个域，返回解析后的位置
	 * 如果标识不符或者没有定义域，则返回原位置
	 */
	public int setValue(byte[] b, int position) throws CheckException{
		// At or past the end there is nothing to parse, which also ends CULine's repeat loop.
		if (position >= b.length)
			return position;
		pos = position;
		// Identifier bytes that run past the end of b give "", which matches no identifier.
		String checkstr = pos+idpos+identify.length() > b.length ? "" : new String(b,pos+idpos,identify.length());
		if (fields.size() == 0){//没有定义域，说明这个segment没有使用
    		return pos;
    	}
		// An empty identifier skips both tests, so the segment parses whenever it has fields. For
		// example, identify "B" with idpos 1 and match 1 needs the byte at pos to be 'B'.
		if (identify.length() != 0){
		    if (match == 1){
		    	if (!identify.equals(checkstr)){
		    		return pos;
		    	}
		    }else{
		    	if (identify.equals(checkstr)){
		    		return pos;
		    	}
		    }
		}
        // Records the identifier text found and the start position in cuerror before the fields
        // run.
        cuerror.setSegMod(checkstr,pos);
        val = b;
        cuerror.pushTrace(getName());
        for (int i = 0; i < fields.size();i++){
        	CUFieldBase c = (CUFieldBase)fields.get(i);
        	// Fields start at the segment start, not after the identifier, so the identifier bytes
        	// belong to the first field's layout.
        	position = c.setValue(val,position);
        	c.check();
        }
		cuerror.popTrace();
	    return position;
	}
	
	public void setConfiguration(Node node) throws ConfigurationException {
		super.setConfiguration(node);
	    NodeList nodes = node.getChildNodes();
        int nodesNum = nodes.getLength();
        identify = NodeUtil.getAttValue(node,"identify","");
        idpos = NodeUtil.getAttIntValue(node,"idpos",1)-1;
        match = NodeUtil.getAttIntValue(node,"match",1);
        cuerror.pushTrace(name);
        for (int i = 0; i < nodesNum;i++){
        	if (nodes.item(i).getNodeName().equals("field")){	        	
            	String classname = NodeUtil.getAttValue(nodes.item(i),"class",CheckDefaultConfig.defaultField);
				Object o = ConfiguratorFactory.create(classname);
            	if (!(o instanceof CUFieldBase)){
            		throw new ConfigurationException(classname + "不是一个CUFieldBase的类");
            	}
				CUFieldBase c = (CUFieldBase)o;
            	c.setCUErrorObject(cuerror);
            	c.setConfiguration(nodes.item(i));
            	fields.add(c);
        	}
        }
        cuerror.popTrace(); 
	}
}
