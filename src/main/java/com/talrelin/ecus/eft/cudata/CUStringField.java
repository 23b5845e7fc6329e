/*
 * Fixed-length string field: setValue copies length bytes starting at pos, publishes them to the
 * data pool under the field id unless the id is "tmp", and returns pos + length as the start for
 * the next field.
 */
package com.talrelin.ecus.eft.cudata;

import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.NodeUtil;

import org.w3c.dom.Node;

public class CUStringField extends CUFieldBase implements ByteOper {
	int length;
	byte[] val;
	public CUStringField(){
	}

	public int setValue(byte[] b, int pos) throws CheckException {
		super.setValue(b, pos);
		int len = length  ;
		// Throws rather than read past the array; for example, length 8 at pos 95 of a 100-byte
		// array gives 103 > 100.
		if (len + pos > b.length){
			throw new CheckException(getName() + "长度不对");
		}
		val = new byte[len];
		for (int i = 0; i < len;i++){
			val[i] = b[i+pos];
		}
		if (!id.equals("tmp")){
			cuerror.setdataPoolString(id,new String(val));
        }
		return pos + len;
	}

	public byte[] getValue() {
		return val;
	}

	public int getLength() {
		return length;
	}

	public void check() throws CheckException {
	    cuerror.pushTrace(getName());
	    // The configured col value is passed to cuerror.setRow before the inherited check runs.
	    cuerror.setRow(col);
	    super.check();
	    cuerror.popTrace();
	}

	public void setConfiguration(Node node) throws ConfigurationException {
		super.setConfiguration(node);
		length = NodeUtil.getAttIntValue(node,"length");
	}
}
