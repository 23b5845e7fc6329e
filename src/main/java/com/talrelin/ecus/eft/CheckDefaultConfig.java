/*
 * Holds validation defaults (error level, error code, checker and field class names, empty flag,
 * prefix, version) in static fields shared by the whole process. They start with built-in values
 * and are overwritten from a configuration DOM. initDefault walks the children of a root node,
 * feeding property nodes to setDefault and maxlevel nodes to the error object.
 */
package com.talrelin.ecus.eft;

import com.talrelin.ecus.eft.cudata.CUErrorObject;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.NodeUtil;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CheckDefaultConfig {
    public static int defaultErrlevel = 9;
    public static int defaultErrCode = 9999;
    public static String defaultChecker = "com.talrelin.ecus.eft.validator.StrcmpChecker";
    public static String defaultField = "com.talrelin.ecus.eft.cudata.CUStringField";
    public static int defaultEmpty = 1;
    public static String defaultPrefix = "";
    public static String version = "" ;

    public CheckDefaultConfig() {
    }

    /**
     * Selects the field by an exact, case-sensitive match on the item attribute and ignores
     * unknown items. For example, item="defaultErrCode" value="1001" sets defaultErrCode to 1001.
     * Integer items are read through getAttIntValue; the rest keep the raw string.
     */
    public static void setDefault(Node node) throws ConfigurationException {
        String item = NodeUtil.getAttValue(node, "item");
        if (item.equals("version"))
        {
            version = NodeUtil.getAttValue(node, "value");
        }
        else if (item.equals("defaultErrlevel"))
            defaultErrlevel = NodeUtil.getAttIntValue(node, "value");
        else if (item.equals("defaultErrCode"))
            defaultErrCode = NodeUtil.getAttIntValue(node, "value");
        else if (item.equals("defaultChecker"))
            defaultChecker = NodeUtil.getAttValue(node, "value");
        else if (item.equals("defaultField"))
            defaultField = NodeUtil.getAttValue(node, "value");
        else if (item.equals("defaultEmpty"))
            defaultEmpty = NodeUtil.getAttIntValue(node, "value");
        else if (item.equals("defaultPrefix"))
            defaultPrefix = NodeUtil.getAttValue(node, "value");
    }

    public static void initDefault(Node root, CUErrorObject cuerror) throws
            ConfigurationException {
        NodeList nodes = root.getChildNodes();
        int nodesNum = nodes.getLength();

        for (int i = 0; i < nodesNum; i++) {
            Node node = nodes.item(i);
            if (node.getNodeName().equals("property")) {
                //读取默认配置项
                setDefault(node);
            }
            else if (node.getNodeName().equals("maxlevel")) {
                // Level and maximum are passed on as strings; any other child node name, including
                // text nodes, is skipped.
                String levelKey = NodeUtil.getAttValue(node, "level");
                String levelVal = NodeUtil.getAttValue(node, "max");
                cuerror.setMaxLevel(levelKey, levelVal);
            }
        }
    }
}
