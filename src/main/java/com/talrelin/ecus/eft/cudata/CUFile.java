/*
 * Validates a whole data file read from a stream against a configured sequence of CUData message
 * parsers, taking the messages in order, checking the separator between them, and requiring that
 * reading ends exactly at the file length. setConfiguration builds the parser list from "data"
 * nodes. setValue and setLength must supply the stream and its length before any check method
 * runs. check, checkToOutFile and checkHeadAndTail each do a full pass in one call, while
 * hasNextCheckResultSet and getNextCheckResultSet step through head, body lines and tail as a
 * state machine held in checkWhat, currentCUData and cudataPos. Every path pushes this file's name
 * as a trace on the inherited cuerror object first and pops it once the end checks pass.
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
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CUFile extends CUComponet {
	/**
	 * Phase codes kept in checkWhat for the step-by-step check: head, body lines, tail, then
	 * CHECK_NEXT moves on to the next message and CHECK_END means the file is finished.
	 */
	public static final int CHECK_HEAD = 0;
	public static final int CHECK_BODY = 1;
	public static final int CHECK_TAIL = 2;
	public static final int CHECK_NEXT = 3;
	public static final int CHECK_END = 4;
	/**
	 * Message parsers in configuration order; each one consumes one message from the shared
	 * stream, starting where the previous one stopped.
	 */
	Vector cudataV;
	FileInputStream inStream;
	/**
	 * Expected byte length of the file; the stream's final channel position must equal it, or the
	 * file is reported as not properly ended.
	 */
	long length = 0;
	CUData currentCUData;
	/**
	 * Index into cudataV for the step-by-step check; only the CHECK_NEXT branch of
	 * hasNextCheckResultSet advances it.
	 */
	int cudataPos = 0;
	/**
	 * Stays -1 until hasNextCheckResultSet opens the first message and sets CHECK_HEAD.
	 */
	int checkWhat = -1;
	public CUFile(){
		cudataV = new Vector();
		currentCUData = null;
	}
	
	/**
	 * Also drops the configured parsers, so setConfiguration must run again before any check.
	 */
	public void clear(){
		super.clear();
	    cudataV.clear();
	}
	
	public int getCheckWhat(){
		return checkWhat;
	}
	
	public void setCheckWhat(int checkWhat){
		this.checkWhat = checkWhat;
	}
	
	/*
	 * 对文件进行解析和检查，结果保存在解析错误部分
	 */
	public void check() throws CheckException{
		int i = 0;
		cuerror.pushTrace(getName());
		for (i = 0; i < cudataV.size();i++){
		    currentCUData = (CUData)cudataV.get(i);
		    currentCUData.setValue(inStream);
		    currentCUData.check();
		    if (i < cudataV.size() -1){  //判断files和file之间的格式是否正确  即是没有2个file尾，但是有换行符
		    	try {
					// For example, bytes 13,10 or a lone 10 pass and count one more line in
					// cuerror, while 13 followed by 90 fails as an extra tail.
					int j = inStream.read();		
					j = j==13?inStream.read():j;//windows系统可能会多一个13
					if (j ==  90)  //Z,多余的报文尾  错误
						throw new CheckException("文件格式错误，一个报文中包含多个报文尾" );
					else if (j == 10){  //换行符，正确
						cuerror.addLine();
					}else //没有换行符，错误
						throw new CheckException("文件格式错误，报文与报文之间的间隔格式不对" );
				} catch (IOException ie) {
					throw new CheckException("文件读取错误");
				}
		    }else{  //文件末尾前判断是否有换行符
			    try {
					// Steps back one byte and rereads it, so the position is unchanged afterwards;
					// the test is whether the last byte consumed by the final message is a line
					// feed.
					inStream.skip(-1);
					int j = inStream.read();
					if (j == 10)  //文件末尾多余换行符为错误格式
						throw new CheckException("文件结构错误，文件未正常结束");
				} catch (IOException e) {
					throw new CheckException("文件读取错误");
				}
		    }
		}
		//判断文件结尾的位置，要解析的文件必须解析到文件末尾，否则为错误
		FileChannel fc = inStream.getChannel();
		try {
			if (fc.position() != this.length){
				throw new CheckException("文件结构错误，文件未正常结束");
			}
		} catch (IOException ex) {
			throw new CheckException("文件读取错误");
		}
		// The inherited check runs only after every message and the end position have passed.
		super.check();
		cuerror.popTrace();
	}
	
	/**
	 * Same pass as check, except that each message writes its results to outStream through its own
	 * checkToOutFile.
	 */
	public void checkToOutFile(FileOutputStream outStream) throws CheckException, IOException{
		int i = 0;
		cuerror.pushTrace(getName());
		for (i = 0; i < cudataV.size();i++){
		    currentCUData = (CUData)cudataV.get(i);
		    currentCUData.setValue(inStream);
		    // 将结果打印到文件
		    currentCUData.checkToOutFile(outStream);
		    if (i < cudataV.size() -1){  //判断files和file之间的格式是否正确  即是没有2个file尾，但是有换行符
		    	try {
					int j = inStream.read();		
					j = j==13?inStream.read():j;//windows系统可能会多一个13
					if (j ==  90)  //Z,多余的报文尾  错误
						throw new CheckException("文件格式错误，一个报文中包含多个报文尾" );
					else if (j == 10){  //换行符，正确
						cuerror.addLine();
					}else //没有换行符，错误
						throw new CheckException("文件格式错误，报文与报文之间的间隔格式不对" );
				} catch (IOException ie) {
					throw new CheckException("文件读取错误");
				}
		    }else{  //文件末尾前判断是否有换行符
			    try {
					inStream.skip(-1);
					int j = inStream.read();
					if (j == 10)  //文件末尾多余换行符为错误格式
						throw new CheckException("文件结构错误，文件未正常结束");
				} catch (IOException e) {
					throw new CheckException("文件读取错误");
				}
		    }
		}
		//判断文件结尾的位置，要解析的文件必须解析到文件末尾，否则为错误
		FileChannel fc = inStream.getChannel();
		try {
			if (fc.position() != this.length){
				throw new CheckException("文件结构错误，文件未正常结束");
			}
		} catch (IOException ex) {
			throw new CheckException("文件读取错误");
		}
		super.check();
		cuerror.popTrace();
	}

	/*
	 * 解析文件，只解析每个报文的报文头和报文尾
	 */
	public void checkHeadAndTail() throws CheckException{
		int i = 0;
		cuerror.pushTrace(getName());
		for (i = 0; i < cudataV.size();i++){
		    currentCUData = (CUData)cudataV.get(i);
		    currentCUData.setValue(inStream);
		    currentCUData.checkHead();
		    // Each turn of this loop adds one to the data pool counter named 总记录数, for example "5"
		    // becomes "6", and leaves a non-integer value as it is; the loop ends once getLine()
		    // is nonzero or val begins with 'Z'.
		    while(currentCUData.getLine() == 0 && currentCUData.val[0] != 90){
		    	String s = cuerror.getdataPoolString("总记录数");
		    	try{
		    		s = new Integer(Integer.parseInt(s) + 1).toString();
		    		cuerror.setdataPoolString("总记录数", s);
		    	}catch (NumberFormatException e) {
				}
		    }
 		    // After the loop, only a line beginning with 'Z' is accepted as the tail; any other
 		    // line is reported as a message without a tail.
 		    if (currentCUData.val[0] != 90)
		    	throw new CheckException(name + "无报文尾");
		    currentCUData.checkTail();
		    if (i < cudataV.size() -1){  //判断files和file之间的格式是否正确  即是没有2个file尾，但是有换行符
		    	try {
					int j = inStream.read();		
					j = j==13?inStream.read():j;//windows系统可能会多一个13
					if (j ==  90)  //Z,多余的报文尾  错误
						throw new CheckException("文件格式错误，一个报文中包含多个报文尾" );
					else if (j == 10){  //换行符，正确
						cuerror.addLine();
					}else //没有换行符，错误
						throw new CheckException("文件格式错误，报文与报文之间的间隔格式不对" );
				} catch (IOException ie) {
					throw new CheckException("文件读取错误");
				}
		    }else{  //文件末尾前判断是否有换行符
			    try {
					inStream.skip(-1);
					int j = inStream.read();
					if (j == 10)  //文件末尾多余换行符为错误格式
						throw new CheckException("文件结构错误，文件未正常结束");
				} catch (IOException e) {
					throw new CheckException("文件读取错误");
				}
		    }
		}
		//判断文件结尾的位置，要解析的文件必须解析到文件末尾，否则为错误
		FileChannel fc = inStream.getChannel();
		try {
			if (fc.position() != this.length){
				throw new CheckException("文件结构错误，文件未正常结束");
			}
		} catch (IOException ex) {
			throw new CheckException("文件读取错误");
		}
		super.check();
		cuerror.popTrace();
	}
	
	/**
	 * Advances between messages and reports whether getNextCheckResultSet has more to return. On
	 * CHECK_NEXT it checks the separator and opens the next message in CHECK_HEAD. After the last
	 * message it checks the final byte and switches to CHECK_END. In CHECK_END it verifies the end
	 * position, runs the inherited check, pops the trace and returns false.
	 */
	public boolean hasNextCheckResultSet() throws CheckException{
		if (cudataPos > cudataV.size())
			return false;
		// A null currentCUData, as the constructor leaves it, opens message 0 and pushes the trace
		// that the CHECK_END branch later pops.
		if (currentCUData == null){
			cuerror.pushTrace(getName());
		    currentCUData = (CUData)cudataV.get(cudataPos);
		    currentCUData.setValue(inStream);
		    checkWhat = CHECK_HEAD;
		}
		if (checkWhat == CHECK_NEXT){ //判断files和file之间的格式是否正确  即是没有2个file尾，但是有换行符
			cudataPos++;
			if (cudataPos < cudataV.size()){
		    	try {
					int j = inStream.read();		
					j = j==13?inStream.read():j;//windows系统可能会多一个13
					if (j ==  90)  //Z,多余的报文尾  错误
						throw new CheckException("文件格式错误，一个报文中包含多个报文尾" );
					else if (j == 10){  //换行符，正确
						cuerror.addLine();
						currentCUData = (CUData)cudataV.get(cudataPos);
					    currentCUData.setValue(inStream);
					    checkWhat = CHECK_HEAD;
					}else //没有换行符，错误
						throw new CheckException("文件格式错误，报文与报文之间的间隔格式不对" );
				} catch (IOException ie) {
					throw new CheckException("文件读取错误");
				}
		    }
			else{  //文件末尾前判断是否有换行符
			    try {
					inStream.skip(-1);
					int j = inStream.read();
					if (j == 10)  //文件末尾多余换行符为错误格式
						throw new CheckException("文件结构错误，文件未正常结束");
				} catch (IOException e) {
					throw new CheckException("文件读取错误");
				}
				checkWhat = CHECK_END;
			}
		}

		if (checkWhat != CHECK_END)
			return true;
		else{
			//判断文件结尾的位置，要解析的文件必须解析到文件末尾，否则为错误
			FileChannel fc = inStream.getChannel();
			try {
				if (fc.position() != this.length){
					throw new CheckException("文件结构错误，文件未正常结束");
				}
			} catch (IOException ex) {
				throw new CheckException("文件读取错误");
			}
			super.check();
			cuerror.popTrace();
			return false;
		}
	}
	
	/**
	 * Clears and returns the same shared result object on every call, so callers must read it
	 * before the next call. For example, a message with two body lines gives head, record, record,
	 * and then the tail on the fourth call. In that fourth call, a nonzero checkAline falls
	 * straight through to the tail and sets CHECK_NEXT for hasNextCheckResultSet.
	 */
	public CUCheckResult getNextCheckResultSet() throws CheckException{
		cuerror.getChkResult().clearVector();
		if (checkWhat == CHECK_HEAD){
		    currentCUData.checkHead();
		    cuerror.getChkResult().setIsRecord(false);
		    checkWhat = CHECK_BODY;
		}else if (checkWhat == CHECK_BODY){
			if (currentCUData.checkAline() == 0){
				cuerror.getChkResult().setIsRecord(true);
			}else{
				checkWhat = CHECK_TAIL;
			}
		}
		if (checkWhat == CHECK_TAIL){
		    currentCUData.checkTail();
		    cuerror.getChkResult().setIsRecord(false);
		    checkWhat = CHECK_NEXT;
		}
		return cuerror.getChkResult();
	}
	public void setValue(FileInputStream in){
		inStream = in;
	}
	public void setLength(long len){
		length = len;
	}
	
	/**
	 * Only "data" children are used; each names a class that ConfiguratorFactory creates and that
	 * must be a CUData. Each one gets this file's cuerror and its own node, and is appended so
	 * that message order follows node order.
	 */
	public void setConfiguration(Node node) throws ConfigurationException {
		super.setConfiguration(node);
		NodeList nodes = node.getChildNodes();
        int nodesNum = nodes.getLength();
        cuerror.pushTrace(name);
        for (int i = 0; i < nodesNum;i++){
        	if (nodes.item(i).getNodeName().equals("data")){
            	String classname = NodeUtil.getAttValue(nodes.item(i),"class");

				Object o = ConfiguratorFactory.create(classname);
				if (!(o instanceof CUData)){
            		throw new ConfigurationException(classname + "不是一个CUData的类");
            	}
            	CUData cudata = (CUData)o;
            	cudata.setCUErrorObject(cuerror);
            	cudata.setConfiguration(nodes.item(i));
            	cudataV.add(cudata);
        	}
        }		
        cuerror.popTrace();
	}	
}
