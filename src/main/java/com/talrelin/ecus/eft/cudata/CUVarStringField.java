package com.talrelin.ecus.eft.cudata;

import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.JepUtil;
import com.talrelin.ecus.eft.util.NodeUtil;

import org.w3c.dom.Node;

/**
 * Variable-length string field. Its byte length comes from evaluating the "length" expression
 * against the data pool. A non-zero "max" reserves a fixed-width slot instead.
 */
public class CUVarStringField extends CUFieldBase implements ByteOper{
  byte[] val;
  String length;
  int maxLength=0;//此字段用于校验字段最大长度
  public CUVarStringField() {
  }
  public int setValue(byte[] b,int pos)throws CheckException{
    super.setValue(b,pos);
    int len=getLength();
    // Both the evaluated length and the max slot must fit in b from pos, and a non-zero max must
    // not be less than len. For example, pos 10, len 5, max 8 needs b.length >= 18.
    if(len+pos>b.length||pos+this.maxLength> b.length||(this.maxLength!=0&&len>this.maxLength))
      throw new CheckException(getName()+"长度不对");
    val=new byte[len];
    for(int i=0;i<len;i++)
      val[i]=b[i+pos];
    // Bytes between len and max must be blank once trimmed. Otherwise error 4002 is recorded and
    // parsing continues.
    if(this.maxLength>len){
    	byte[] tmp=new byte[this.maxLength];
        for(int i=0;i<this.maxLength;i++)
        	tmp[i]=b[i+pos];
        String s1=new String(tmp);
        String s2="";
        if(s1!=null)
        	s2=new String(tmp,len,this.maxLength-len).trim();
        if(s2.length()!=0){
        	cuerror.pushTrace(getName());
            CUErrorData errdata=new CUErrorData();
            errdata.errorcode=4002;
            errdata.errorlevel=3;
            errdata.errormsg="超出字段应有的长度";
            errdata.errval=s1;
            cuerror.setError(errdata);
            cuerror.popTrace();
        }
    }
    // Fields whose id is "tmp" are parsed but never put into the data pool.
    if (!id.equals("tmp"))
      cuerror.setdataPoolString(id,new String(val));
    // Next read position. With pos 10, len 5: returns 15 when max is 0, and 18 when max is 8.
    if(maxLength==0)
    	return pos+len;
    else return pos+this.maxLength;
  }
  public byte[] getValue(){
    return val;
  }
  public int getLength()throws CheckException{
    JepUtil jep=new JepUtil();
    // An expression that cannot be evaluated is a check failure with JEP's message.
    return Integer.parseInt(jep.getResult(cuerror.getdataPool(),length));
  }
  public void check()throws CheckException {
    cuerror.pushTrace(getName());
    cuerror.setRow(col);
    super.check();
    cuerror.popTrace();
  }

  public void setConfiguration(Node node) throws ConfigurationException
  {
    super.setConfiguration(node);
    length = NodeUtil.getAttValue(node,"length");
    // max defaults to 0, meaning no reserved slot.
    maxLength=NodeUtil.getAttIntValue(node,"max",0);
  }
}
