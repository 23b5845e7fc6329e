/*
 * 替代件(stub): 代替外部基础库 com.icfcc.foundation 的XML配置类, 该库无法从仓库获得。
 * 只提供本工程调用到的成员, 用JDK的DOM解析配置文件。
 */
package com.icfcc.foundation.configuration;

import com.icfcc.foundation.exception.CFCCException;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 读取XML配置文件, 按元素名取值, 如 &lt;sysname&gt;EFT&lt;/sysname&gt;
 */
public class XMLConfiguration {
    private Document doc;

    public void loadConfiguration(String file) throws CFCCException {
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
        } catch (Exception ex) {
            throw new CFCCException(0, "不能装载配置文件" + file, ex);
        }
    }

    /**
     * 取第一个名为key的元素的文本, 没有该元素时抛出异常
     */
    public String getString(String key) throws CFCCException {
        NodeList nodes = doc == null ? null : doc.getElementsByTagName(key);
        if (nodes == null || nodes.getLength() == 0)
            throw new CFCCException(0, "没有配置项" + key);
        return nodes.item(0).getTextContent().trim();
    }

    public int getInt(String key) throws CFCCException {
        return Integer.parseInt(getString(key));
    }
}
