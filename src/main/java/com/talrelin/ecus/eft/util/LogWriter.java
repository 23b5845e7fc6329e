package com.talrelin.ecus.eft.util;

import com.icfcc.foundation.logging.Logger;
import com.icfcc.foundation.logging.LoggerFactory;

/**
 * 日志记录类
 */
public class LogWriter {
	/**
	 * 日志实例
	 */
	private Logger m_loger = null;
	private static LogWriter m_instance = null;

	/**
	 * 获得日志记录单元实例
	 * @return 日志记录单元实例
	 */
	public static LogWriter getInstance(){
		// Created on the first call and reused afterwards, so the logger is taken from
		// LoggerFactory only once, at that point.
		if(m_instance == null){
			m_instance = new LogWriter();
		}
		return m_instance;
	}
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private LogWriter(){
		m_loger	= LoggerFactory.instance().getLogger();
	}
	
	/**
	 * 设定登陆用户ID号(空实现)
	 * @param userid
	 */
	public void setLogonUserID(String userid){
	}
	
	/**
	 * 设定登陆用户机构号(空实现)
	 * @param orgid
	 */
	public void setLogonUserOrgID(String orgid){
	}
	
	/**
	 * 设定登陆用户IP(空实现)
	 * @param ip
	 */
	public void setLogonUserIP(String ip){
	}
	
	/**
	 * 记录操作日志(空实现)
	 * @param operationname
	 * @param result
	 * @param message
	 */
	public void writeOperationLog(String operationname,boolean result,String message){
	}
	
	/**
	 * 记录系统错误日志(空实现)
	 * @param message
	 * @param ex
	 */
	public void writeSystemErrorLog(String message,Exception ex){
	}
	
	/**
	 * 记录系统调试日志(空实现)
	 * @param message
	 */
	public void writeSystemDebugLog(String message){
	}
	
	/**
	 * 记录系统致命错误日志(空实现)
	 * @param message
	 * @param ex
	 */
	public void writeSystemFatalLog(String message,Exception ex){
	}
	
	/**
	 * 记录系统信息日志(空实现)
	 * @param message
	 */
	public void writeSystemInfoLog(String message){
	}
}
