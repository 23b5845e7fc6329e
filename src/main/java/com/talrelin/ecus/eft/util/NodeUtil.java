/*
 * Reads attributes from XML DOM nodes. The required variants throw ConfigurationException when the
 * attribute is missing; the default variants return the given default instead.
 */
package com.talrelin.ecus.eft.util;

import org.w3c.dom.Node;

/**
 * 节点操作类<br>
 * <br>
 *
 */
public class NodeUtil {

	public static void checkTag(Node node, String tag) throws ConfigurationException {
		if (node.getAttributes().getNamedItem(tag) == null)
			throw new ConfigurationException(node + ":" + tag + "属性没找到");
	}

	public static String getAttValue(Node node, String tag) throws ConfigurationException {
		checkTag(node, tag);
		return new String(node.getAttributes().getNamedItem(tag).getNodeValue());
	}

	public static int getAttIntValue(Node node, String tag) throws ConfigurationException {
		checkTag(node, tag);
		// A present but non-numeric value throws NumberFormatException, which the defaulted int
		// variant below does not catch.
		return Integer.parseInt(node.getAttributes().getNamedItem(tag).getNodeValue());
	}

	public static String getAttValue(Node node, String tag, String defaultv) {
		String v;
		try {
			v = getAttValue(node, tag);
		} catch (ConfigurationException ex) {
			// A null default throws NullPointerException here.
			v = new String(defaultv);
		}
		return v;
	}

	public static int getAttIntValue(Node node, String tag, int defaultv) {
		int v;
		try {
			v = getAttIntValue(node, tag);
		} catch (ConfigurationException ex) {
			v = defaultv;
		}
		return v;
	}
}
