/*
 * Checks one line of bytes against a configured list of segments, each segment consuming bytes
 * from the current position and returning the new one. check lets a segment repeat while it keeps
 * consuming, whereas checkHeadLine and checkTailLine give each segment one turn. Every path fails
 * unless the segments consume the whole line. Each pass first hands the line to cuerror, clears
 * its segment marks and empties operationType in the data pool.
 */
package com.talrelin.ecus.eft.cudata;

import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.ConfiguratorFactory;
import com.talrelin.ecus.eft.util.NodeUtil;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CULine extends CUComponet {
	Vector segs;
	byte[] val;
	public CULine(){
		segs = new Vector();
	}
	
	public void clear(){
		segs.clear();
		super.clear();
	}
	
	public void check() throws CheckException{
		CUSegment c;
		int i = 0;
		int pos = 0;
		int tmpos;
		cuerror.setLineData(val);
		cuerror.clearSegMod();
		cuerror.pushTrace(getName());
		cuerror.setdataPoolString("operationType", "");
		for (i = 0; i < segs.size();i++){
			c = (CUSegment)segs.get(i);
			// 同样结构的段可能连续出现多次，所以要循环判断；标识为B的段只判断一次
			tmpos = c.setValue(val,pos);
			// An unchanged position means the segment declined, for example because its identifier
			// differs. The loop also stops at the end of the line, because CUSegment.setValue
			// returns the position unchanged once it reaches val.length.
			while (tmpos != pos){
			    c.check();
			    pos = tmpos;
			    if(c.getIdentify().equals("B")){
			    	break;
			    }
			    tmpos = c.setValue(val,pos);
			}
		}
		// Bytes left after the last segment mean that no segment accepted them; for a 100-byte
		// line that the segments take only to 90, this throws.
		if (pos != val.length){
			throw new CheckException(getName() +	"长度不对");
		}
		super.check();
		cuerror.popTrace();
	}
	
	public void checkHeadLine() throws CheckException{
		CUSegment c;
		int i = 0;
		int pos = 0;
		int tmpos;
		cuerror.setLineData(val);
		cuerror.clearSegMod();
		cuerror.pushTrace(getName());
		cuerror.setdataPoolString("operationType", "");
		for (i = 0; i < segs.size();i++){
			c = (CUSegment)segs.get(i);
			tmpos = c.setValue(val,pos);
			// Each segment gets a single turn here, so a repeated segment leaves bytes over and
			// fails the length check below.
			if (tmpos != pos){
			    c.check();
			    pos = tmpos;
			}
		}
		if (pos != val.length){
			throw new CheckException(getName() +	"格式不正确，可能原因：标识不正确、长度不对或者含有多个报文头");
		}
		super.check();
		cuerror.popTrace();	 
	}
	
	public void checkTailLine() throws CheckException{
		CUSegment c;
		int i = 0;
		int pos = 0;
		int tmpos;
		cuerror.setLineData(val);
		cuerror.clearSegMod();
		cuerror.pushTrace(getName());
		cuerror.setdataPoolString("operationType", "");
		for (i = 0; i < segs.size();i++){
			c = (CUSegment)segs.get(i);
			tmpos = c.setValue(val,pos);
			if (tmpos != pos){
			    c.check();
			    pos = tmpos;
			}
		}
		if (pos != val.length){
			throw new CheckException(getName() +	"格式不正确，可能原因：标识不正确、长度不对或者含有多个报文尾");
		}
		super.check();
		cuerror.popTrace();
	}
	
	public void setValue(byte[] b){
		val = b;
	}
	
	public void setConfiguration(Node node) throws ConfigurationException {
	    super.setConfiguration(node);
	    CUSegment c;
	    NodeList nodes = node.getChildNodes();
        int nodesNum = nodes.getLength();
        cuerror.pushTrace(name);
        for (int i = 0; i < nodesNum;i++){
        	// Only "seg" children become segments, kept in node order, which is the order in which
        	// they are tried on each line.
        	if (nodes.item(i).getNodeName().equals("seg")){
        		String classname = NodeUtil.getAttValue(nodes.item(i),"class");
				Object o = ConfiguratorFactory.create(classname);
            	if (!(o instanceof CUSegment)){
            		throw new ConfigurationException(classname + "不是一个CUSegment的类");
            	}
				c = (CUSegment)o;
            	c.setCUErrorObject(cuerror);
            	c.setConfiguration(nodes.item(i));
            	segs.add(c);
    	    }
        }		
        cuerror.popTrace();       
	}
}
