/*
 * Checks one data file line by line against head, body and tail CULine definitions. getLine reads
 * bytes up to LF into the reusable chs buffer, copies them into val and advances the line count.
 * checkHead requires the first line to start with 'A'. checkAline sends each later line to body
 * until a line starting with 'Z' ends the loop. checkTail then checks that 'Z' line and runs this
 * unit's own checkers. setValue and setConfiguration must be called before checking; the name that
 * checkHead pushes on the trace is popped in checkTail.
 */
package com.talrelin.ecus.eft.cudata;

import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.ConfiguratorFactory;
import com.talrelin.ecus.eft.util.NodeUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 保存个数据文件的逻辑结构关系，通过它，对一个文件的数据单元进行校验
 */
public class CUData extends CUComponet{

	CULine head;
	CULine body;
	CULine tail;
	FileInputStream inStream; //打开的输入文件
	byte[] val;
	byte[] chs;
	
	public void clear(){
		super.clear();
	}
	
	/**
	 * checkAline returns 0 for a body line and 1 once the 'Z' line is read; every other case
	 * throws, so the loop ends only at the tail.
	 */
	public void check() throws CheckException{

		int rc;
		
		checkHead(); //检查报文头
		rc = checkAline(); //检查一条报文
		while (rc==0){
			rc = checkAline(); //循环检查报文直至文件结束
		}
		checkTail();//检查报文尾
	}
	
	/**
	 * Same order as check, but after the head, each body line and the tail, that step's errors are
	 * written out and the list is cleared, so only one line's errors are kept at a time. Any step
	 * with errors sets the result to -2.
	 */
	public void checkToOutFile(FileOutputStream outStream) throws CheckException,IOException {

		int rc;
		CUCheckResult cuResult;
		cuResult = cuerror.getChkResult();
		try{
			checkHead(); //检查报文头
			outStream.write(cuResult.dump().getBytes());
			outStream.flush();
			if (cuResult.getErrorVector().size() != 0){
				cuResult.setResult(-2);
			}
			cuResult.clearVector();

			rc = checkAline(); //检查一条报文
			while (rc==0){
       			outStream.write(cuResult.dump().getBytes());
			    outStream.flush();
				if (cuResult.getErrorVector().size() != 0) {
					cuResult.setResult(-2);
				}
				cuResult.clearVector();
				rc = checkAline(); //循环检查报文直至文件结束
				
			}
			checkTail();//检查报文尾
			outStream.write(cuResult.dump().getBytes());
			outStream.flush();
			if (cuResult.getErrorVector().size() != 0) {
				cuResult.setResult(-2);
			}
			cuResult.clearVector();
			
		} catch (IOException e) {
			throw new IOException("文件写入错误");
		}

	}


	/**
	 * getLine returns -2 for end of file and also for an empty line, so either one as the first
	 * line raises the "no header" exception.
	 */
	public void checkHead() throws CheckException{
		int rc;
		rc = getLine();
		cuerror.pushTrace(getName());
		if (rc==0 && val[0] == 'A'){
			head.setValue(val);
			head.checkHeadLine();
		} else {
			throw new CheckException(name+"无报文头");
		}
	}
	
	public void checkTail() throws CheckException{

		// val still holds the 'Z' line that made checkAline return 1.
		tail.setValue(val);
		tail.checkTailLine();
		// File-level checkers run only after every line has been checked.
		super.check();
		cuerror.popTrace();
	}
	
	public int checkAline() throws CheckException{
		int rc;
		rc = getLine();
		// checkOK is reset for each record, so addRecords counts this line as good unless
		// body.check reported an error.
		if (rc == 0 && val[0]!='Z' && val[0]!='A'){
			cuerror.getChkResult().setcheckOK(true);
			body.setValue(val);
			body.check();
			cuerror.getChkResult().addRecords();
			return 0;
		} else {
			if (rc == 0 && val[0] == 'A'){
				throw new CheckException(name+"含有多个报文头");
			} else {
				if (rc != 0){
					throw new CheckException(name+"无报文尾");
				} else {
					return 1;
				}
			}
		}
		
	}
	
	
	/**
	 * 方法名称:getLine <br>
	 * 函数介绍:获取一行 
	 * 参数描述:@return
	 * 参数描述:@throws CheckException
	 * 参数描述:int  
	 */
	public int getLine() throws CheckException {

		final int CR = 13;
		final int LF = 10;

		FileChannel fc;
		int i = 0,j=0;

		fc = inStream.getChannel();
		
		try {
			// The offset is taken before reading, so it is the byte position where this line
			// starts.
			cuerror.getChkResult().setOffset(fc.position());
		} catch (IOException ex1) {
			throw new CheckException("文件读取错误");
		}

		try {
			do {
				i = inStream.read();
				// A CR is dropped by reading the next byte in its place, so "AB\r\n" gives the two
				// bytes A and B.
				i = (i == CR)?inStream.read():i;
				if (i!=LF&&i!=-1){
					// Precondition: each line, without its line ending, fits in chs (maxbytes
					// bytes, 10240 by default).
					chs[j] = (byte)i;
					j++;
				}
			} while(i!=LF&&i!=-1);

			if (j==0){ //无字节数据,即文件末尾
				return -2;
			}
			
			// The line is copied into a new array because chs is overwritten by the next read,
			// while srcData and the line checks keep this one.
			val = new byte[j]; 
			for (int k = 0;k<j;k++){
				val[k] = chs[k];
			}
			cuerror.addLine();
			cuerror.getChkResult().setSrcData(val);
			// Records the byte count as text, e.g. "2" for the line "AB".
			cuerror.setdataPoolString("读取字节数",Integer.toString(j));
			return 0;
			
		} catch (IOException ie) {
			throw new CheckException("文件读取错误");
		}
	}
	public void setValue(FileInputStream in)
	{
		inStream = in;
	}

	public void setConfiguration(Node node) throws ConfigurationException {

		super.setConfiguration(node);

		// super.setConfiguration has already pushed and popped this name; it is pushed again here
		// so the head, body and tail configurations are traced under it.
		cuerror.pushTrace(name);
		
		int i;
		NodeList nodes = node.getChildNodes();
		int nodesNum = nodes.getLength();

		int maxbytes = NodeUtil.getAttIntValue(node,"maxbytes",10240);
		chs = new byte[maxbytes];
		
		Object o;
		body = null;
		head = null;
		tail = null;
		// If an element name repeats, the last element of that name replaces the earlier one.
		for (i = 0;i<nodesNum;i++) {

			if (nodes.item(i).getNodeName().equals("body")){

				String classname = NodeUtil.getAttValue(nodes.item(i),"class");
				o = ConfiguratorFactory.create(classname);
				if (! (o instanceof CULine)){
					throw new ConfigurationException(classname+"不是一个CULine的类");
				}
				body = (CULine)o;
				// The error object is set before the line is configured, because that
				// configuration pushes the trace on it.
				body.setCUErrorObject(cuerror);
				body.setConfiguration(nodes.item(i));

			}
			
			if (nodes.item(i).getNodeName().equals("head")){

				String classname = NodeUtil.getAttValue(nodes.item(i),"class");
				o = ConfiguratorFactory.create(classname);
				if (! (o instanceof CULine)){
					throw new ConfigurationException(classname+"不是一个CULine的类");
				}
				head = (CULine)o;
				head.setCUErrorObject(cuerror);
				head.setConfiguration(nodes.item(i));

			}
			if (nodes.item(i).getNodeName().equals("tail")){

				String classname = NodeUtil.getAttValue(nodes.item(i),"class");
				o = ConfiguratorFactory.create(classname);
				if (! (o instanceof CULine)){
					throw new ConfigurationException(classname+"不是一个CULine的类");
				}
				tail = (CULine)o;
				tail.setCUErrorObject(cuerror);
				tail.setConfiguration(nodes.item(i));

			}
		}
		// All three parts are required; if any is missing, configuration fails.
		if (head==null||body==null||tail==null){
			throw new ConfigurationException(name+"配置错误");
		}
		cuerror.popTrace();
	}
}
