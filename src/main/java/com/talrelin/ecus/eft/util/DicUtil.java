/*
 * Loads a data dictionary from an XML file into a static two-level table, then answers whether a
 * code is valid for a named item. The outer table maps each item name to an inner table of code to
 * notes. Loading fills the shared table as it parses, and any failure resets it to null. checkDic
 * then reports false for everything until a later load succeeds. The file also has a private file
 * copy helper and a command-line entry point that encrypts two files.
 */
package com.talrelin.ecus.eft.util;

import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.crypt.Cryption;
import com.talrelin.ecus.eft.crypt.CryptionFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 数据字典校验<br>
 * <br>
 * 提供数据字典校验方法checkDic
 *
 */
public class DicUtil {
	/**
	 * Shared by all callers and not synchronized; null means no dictionary is loaded.
	 */
	private static Hashtable dichash = null;

	/**
	 * 从数据字典文件初始化数据字典
	 * 
	 * @param cfgfile
	 *            数据字典文件
	 * @throws ConfigurationException
	 */
	public static void initDicUtil(String cfgfile) throws ConfigurationException {
		// Loads only once per JVM once a load succeeds. Later calls return at once, even when they
		// name a different file.
		if (dichash != null)
			return;
		// The table is created before parsing because the per-item helper writes straight into it.
		dichash = new Hashtable();
		DocumentBuilderFactory xmlfactory = DocumentBuilderFactory.newInstance();
		dichash.clear();
		try {
			// 禁止解析外部实体
			xmlfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Comments and ignorable whitespace are dropped. The loops below still compare node
			// names, so stray text nodes are skipped rather than rejected.
			xmlfactory.setIgnoringComments(true);
			xmlfactory.setIgnoringElementContentWhitespace(true);
			DocumentBuilder domParse = xmlfactory.newDocumentBuilder();

			File cfg = new File(cfgfile);
			Document doc = domParse.parse(cfg);
			Element root = doc.getDocumentElement();
			NodeList nodes = root.getChildNodes();
			int nodesNum = nodes.getLength();

			// Only direct children of the root named "item" are read; nested or differently named
			// elements are ignored.
			for (int i = 0; i < nodesNum; ++i) {
				if (nodes.item(i).getNodeName().equals("item")) {
					Node node = nodes.item(i);
					initDicUtil(node);
				}
			}
		} catch (ParserConfigurationException ex) {
			// Parser and I/O errors are flattened into the message text, and the original
			// exception is not kept as nested. A failed load leaves no table, so the next call
			// loads again.
			dichash = null;
			throw new ConfigurationException("配置文件格式错误" + ex.toString());
		} catch (SAXException ex) {
			dichash = null;
			throw new ConfigurationException("配置文件格式错误" + ex.toString());
		} catch (IOException e) {
			dichash = null;
			throw new ConfigurationException("不能打开配置文件" + e.toString());
		} catch (ConfigurationException e) {
			// A missing attribute or an empty item from the helper also discards the half-built
			// table before rethrowing.
			dichash = null;
			throw e;
		}
	}

	/**
	 * 设置数据字典map
	 * 
	 * @param node
	 * @throws ConfigurationException
	 */
	private static void initDicUtil(Node node) throws ConfigurationException {
		// Reads one item element. The "name" attribute is required, and so are "code" and "notes"
		// on each property; NodeUtil throws when one is absent.
		String itemname = NodeUtil.getAttValue(node, "name");
		Hashtable itemhash = new Hashtable();
		NodeList nodes = node.getChildNodes();
		int nodesNum = nodes.getLength();

		for (int i = 0; i < nodesNum; ++i) {
			if (nodes.item(i).getNodeName().equals("property")) {
				Node inode = nodes.item(i);
				String icode = NodeUtil.getAttValue(inode, "code");
				String inotes = NodeUtil.getAttValue(inode, "notes");
				// A repeated code keeps the last notes value. A repeated item name below likewise
				// replaces the earlier item's table.
				itemhash.put(icode, inotes);
			}
		}
		// An item with no property children is rejected, which aborts the whole load through the
		// caller.
		if (itemhash.size() == 0) {
			throw new ConfigurationException("数据字典文件格式错误,item=:" + itemname);
		}
		dichash.put(itemname, itemhash);
	}

	/**
	 * 数据字典效验
	 * 
	 * @param item
	 *            项目名称
	 * @param code
	 *            项代码
	 * @return 是否有效
	 */
	public static boolean checkDic(String item, String code) {
		// Item and code must match exactly; a null item or code throws NullPointerException from
		// Hashtable.
		if (dichash == null)
			return false;
		Hashtable itemhash = null;
		if (dichash.containsKey(item)) {
			itemhash = (Hashtable) dichash.get(item);
			if (itemhash.containsKey(code)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 拷贝文件
	 * 
	 * @param from_name
	 *            本地文件
	 * @param to_name
	 *            目的文件或目录
	 * @throws IOException
	 */
	private static void copy(String from_name, String to_name) throws IOException {
		// Checks every precondition up front and reports each failure as an IOException with its
		// own message.
		File from_file = new File(from_name);
		File to_file = new File(to_name);
		if (!from_file.exists())
			abort("no such source file: " + from_name);
		if (!from_file.isFile())
			abort("can't copy directory: " + from_name);
		if (!from_file.canRead())
			abort("source file is unreadable: " + from_name);
		// When the destination is a directory, the file keeps its source name inside it, so
		// copying a.txt to /out writes /out/a.txt.
		if (to_file.isDirectory())
			to_file = new File(to_file, from_file.getName());
		if (to_file.exists()) {
			if (!to_file.canWrite())
				abort("destination file is unwriteable: " + to_name);
		} else {
			String parent = to_file.getParent();
			// A bare file name has no parent, so the working directory is checked instead.
			if (parent == null)
				parent = System.getProperty("user.dir");
			File dir = new File(parent);
			if (!dir.exists())
				abort("destination directory doesn't exist: " + parent);
			if (dir.isFile())
				abort("destination is not a directory: " + parent);
			if (!dir.canWrite())
				abort("destination directory is unwriteable: " + parent);
		}
		FileInputStream from = null;
		FileOutputStream to = null;
		try {
			from = new FileInputStream(from_file);
			to = new FileOutputStream(to_file);
			byte buffer[] = new byte[4096];

			int bytes_read;
			// Copies in 4096-byte chunks; read returns -1 only at end of file, and a short read
			// writes only the bytes it got.
			while ((bytes_read = from.read(buffer)) != -1)
				to.write(buffer, 0, bytes_read);
		} finally {
			// Each stream is closed in its own try, so a failing input close does not stop the
			// output from closing; close errors are discarded.
			if (from != null)
				try {
					from.close();
				} catch (IOException e) {
				}
			if (to != null)
				try {
					to.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * 抛出拷贝错误
	 * 
	 * @param msg
	 *            错误信息
	 * @throws IOException
	 */
	private static void abort(String msg) throws IOException {
		throw new IOException("FileCopy: " + msg);
	}

	public static void main(String[] args) {
		try {
			Cryption cryptor = CryptionFactory.createCryption();
			// Encrypts arguments 0 and 1, then 2 and 3, both in private-key mode. Fewer than four
			// arguments or any failure prints Fail, and the process exits with status 0 either
			// way.
			cryptor.encryptMsg(args[0], args[1], Constants.ENCRYPT_WITH_PRIVATE_KEY);
			cryptor.encryptMsg(args[2], args[3], Constants.ENCRYPT_WITH_PRIVATE_KEY);
			System.out.println("Success");
		} catch (Exception ex) {
			System.out.println("Fail");
		}

		System.exit(0);
	}
}
