package com.talrelin.ecus.eft.util;

import org.w3c.dom.Node;

/**
 * Xml域配置接口<br>
 * <br>
 * 实现了此接口的类能够配置Xml文件中指定域<br>
 * 提供了setConfiguration和getName两个方法
 *
 */
public interface NodeConfigurable {
	/**
	 * 设置域配置
	 * @param xmlnode Xml域
	 * @throws ConfigurationException
	 */
	public void setConfiguration(Node xmlnode) throws ConfigurationException;
    /**
     * 
     * @return 域名称
     */
	public String getName();
}
