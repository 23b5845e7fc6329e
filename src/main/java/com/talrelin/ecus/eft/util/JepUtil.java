/*
 * Wraps a JEP parser to evaluate expressions that contain ${tag} placeholders filled from a
 * Hashtable data pool. Tags are first scanned to test for blank values or replaced with their
 * string values. The resulting text is parsed and evaluated, and numbers are formatted as plain
 * strings. Statements containing " in " or " not in " skip evaluation and instead test membership
 * against a HashSet in the pool.
 */
package com.talrelin.ecus.eft.util;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.regex.Pattern;

import org.nfunk.jep.JEP;

/**
 * JEP包的封装
 * 
 */
public class JepUtil {

	/** JEP实例 */
	JEP jep = null;

	/** 标签开始 */
	static final String BEGIN_TAG = "${";

	/** 标签结束 */
	static final String END_TAG = "}";

	/**
	 * Static and shared by every instance; each constructor reapplies the same two settings. With
	 * these settings 3.0 formats as "3" and 1234.5 as "1234.5".
	 */
	private static DecimalFormat nf = new DecimalFormat();

	/**
	 * 构造函数，并标准化jep对象
	 */
	public JepUtil() {
		// Constants such as pi and the standard functions are registered before any parse, so
		// expressions may use them.
		jep = new JEP();
		jep.addStandardConstants();
		jep.addStandardFunctions();

		nf.setDecimalSeparatorAlwaysShown(false);
		nf.setGroupingUsed(false);
	}

	/**
	 * 判断标签值是否在数据集合中 标志：1为in,2为not in<br>
	 * 
	 * @param dataPool
	 * @param s
	 * @param inmatch
	 * @return
	 * @throws ConfigurationException
	 * @throws CheckException
	 */
	public boolean getDatasetBoolean(Hashtable dataPool, String s, int inmatch) throws ConfigurationException,
			CheckException {
		HashSet dataset = null;

		String result = null;
		int beginIdx = 0;
		String tempString = s;
		int tagIdx = tempString.indexOf(BEGIN_TAG);
		int BEGIN_TAG_LEN = BEGIN_TAG.length();
		int END_TAG_LEN = END_TAG.length();

		// Tags are scanned left to right. A String value is remembered as the candidate, and the
		// first HashSet value decides the answer at once.
		while (tagIdx != -1) {
			int endIdx = tempString.indexOf(END_TAG, tagIdx);
			if (endIdx == -1)
				throw new ConfigurationException("标签不匹配");

			String fieldid = tempString.substring(tagIdx + BEGIN_TAG_LEN, endIdx);
			// 判断标签是否存在
			if (!dataPool.containsKey(fieldid))
				throw new ConfigurationException("数据池中无此标签" + fieldid);
			else {
				// 判断dataPool.get(fieldid)的类型
				Object obj = dataPool.get(fieldid);
				if (obj instanceof HashSet) {
					dataset = (HashSet) obj;
					// With "${a} in ${b}", where a is "X" and b is a set, the check is whether the
					// set holds "X". If no string tag comes before the set, the lookup uses null.
					boolean isContains = dataset.contains(result);
					if (inmatch == 1 && isContains) {
						return true;
					} else if (inmatch == 2 && !isContains) {
						return true;
					} else {
						return false;
					}
				} else if (obj instanceof String) {
					result = (String) obj;
				}
			}
			beginIdx = endIdx + END_TAG_LEN;

			tagIdx = tempString.indexOf(BEGIN_TAG, beginIdx);
		}
		// Reached when no tag maps to a HashSet.
		return false;
	}

	/**
	 * 查找是否有宏变量无值(不存在、为空或用#填充)
	 * 
	 * @param dataPool
	 * @param s
	 * @return true表示有无值的宏变量;false表示没有
	 * @throws ConfigurationException
	 */
	public static boolean findNullMacro(Hashtable dataPool, String s) throws ConfigurationException {
		if (s == null)
			return false;

		String tempString = s;
		int beginIdx = 0;
		int tagIdx = tempString.indexOf(BEGIN_TAG);
		int BEGIN_TAG_LEN = BEGIN_TAG.length();
		int END_TAG_LEN = END_TAG.length();

		// A tag counts as valueless if it is absent, blank after trim, or made only of '#'; values
		// that are not strings are never treated as valueless.
		while (tagIdx != -1) {
			int endIdx = tempString.indexOf(END_TAG, tagIdx);
			if (endIdx == -1)
				throw new ConfigurationException("标签不匹配");

			String fieldid = tempString.substring(tagIdx + BEGIN_TAG_LEN, endIdx);
			// 判断标签是否存在
			if (!dataPool.containsKey(fieldid))
				return true;
			else {
				// 判断dataPool.get(fieldid)的类型
				Object obj = dataPool.get(fieldid);
				if (obj instanceof String) {
					String result = (String) obj;
					// 判断字符串是否为空
					if (result.trim().length() == 0)
						return true;

					// 判断是否用#填充
					if (Pattern.matches("#+", result))
						return true;
				}
			}
			beginIdx = endIdx + END_TAG_LEN;

			tagIdx = tempString.indexOf(BEGIN_TAG, beginIdx);
		}
		return false;
	}

	/**
	 * 标签替换
	 * 
	 * @param dataPool
	 * @param s
	 * @return String
	 * @throws ConfigurationException
	 */
	public static String replaceMacro(Hashtable dataPool, String s) throws ConfigurationException {
		if (s == null)
			return null;

		String tempString = s;
		StringBuffer result = new StringBuffer();
		int beginIdx = 0;
		int tagIdx = tempString.indexOf(BEGIN_TAG);
		int BEGIN_TAG_LEN = BEGIN_TAG.length();
		int END_TAG_LEN = END_TAG.length();

		while (tagIdx != -1) {
			int endIdx = tempString.indexOf(END_TAG, tagIdx);
			if (endIdx == -1)
				throw new ConfigurationException("标签不匹配");

			result.append(tempString.substring(beginIdx, tagIdx));
			String fieldid = tempString.substring(tagIdx + BEGIN_TAG_LEN, endIdx);
			// An absent tag becomes 0, so "${x}+1" with x missing evaluates as "0+1".
			if (!dataPool.containsKey(fieldid)) {
				// 替换的数据用0代替
				result.append("0");
			} else {
				Object obj = dataPool.get(fieldid);
				if (obj instanceof String) {
					String tmpStr = new String((String) dataPool.get(fieldid));
					// 反斜杠和双引号分别替换为A和B
					tmpStr = tmpStr.replaceAll("\\x5c", "A");
					tmpStr = tmpStr.replaceAll("\"", "B");
					result.append(tmpStr);
				} else {
					// Values that are not strings, such as sets, are put back as the literal tag
					// text.
					result.append(BEGIN_TAG + fieldid + END_TAG);
				}
			}
			beginIdx = endIdx + END_TAG_LEN;
			tagIdx = tempString.indexOf(BEGIN_TAG, beginIdx);
		}
		// Copies whatever text follows the last tag; a string with no tags comes back unchanged.
		result.append(tempString.substring(beginIdx));
		return result.toString();
	}

	/**
	 * 表达式运算
	 * 
	 * @param expression
	 * @return String
	 * @throws CheckException
	 */
	public String getResult(String expression) throws CheckException {
		String valueString = null;
		// Errors are checked after both parsing and evaluation, because JEP reports them through
		// flags, not exceptions.
		jep.parseExpression(expression);
		if (jep.hasError())
			throw new CheckException(jep.getErrorInfo());

		Object value = jep.getValueAsObject();

		if (jep.hasError()) {
			throw new CheckException(jep.getErrorInfo());
		}
		if (value instanceof Double) {
			valueString = nf.format(value);
		} else if (value instanceof String) {
			valueString = (String) value;
		}

		// A result that is neither a Double nor a String comes back as null.
		return valueString;
	}

	/**
	 * 表达式运算
	 * 
	 * @param expression
	 * @return Boolean
	 * @throws CheckException
	 */
	public boolean getResultBoolean(String expression) throws CheckException {
		// statement中不含有标签,进行布尔运算且返回true和false,(注:${tag} != 0数字中可以只写数字!)
		if ((Integer.valueOf(getResult(expression))).intValue() == 1)
			return true;
		else
			return false;
	}

	/**
	 * 根据Map中存放的数据来获取表达式运算的结果值
	 * 
	 * @param dataPool
	 * @param statement
	 * @return String
	 * @throws CheckException
	 */
	public String getResult(Hashtable dataPool, String statement) throws CheckException {
		return getResult(replaceMacro(dataPool ,statement));
	}

	/**
	 * 根据Map中存放的数据来获取表达式运算的结果值
	 * 
	 * @param dataPool
	 * @param statement
	 * @return boolean
	 * @throws CheckException
	 */
	public boolean getResultBoolean(Hashtable dataPool, String statement) throws CheckException {
		int inmatch = 0;
		// " not in " is tested first because "a not in b" also matches the " in " pattern and
		// would otherwise be taken as a plain in test.
		if (statement != null && statement.matches(".* not in .*")) {
			inmatch = 2;
		} else if (statement != null && statement.matches(".+ in .*")) {
			inmatch = 1;
		}
		if (inmatch != 0) {
			return getDatasetBoolean(dataPool, statement, inmatch);

		} else {

			// statement中不含有标签,进行布尔运算且返回true和false,(注:${tag} != 0数字中可以只写数字!)
			return getResultBoolean(replaceMacro(dataPool, statement));
		}
	}

	public static void main(String[] args) {

		JepUtil jt = new JepUtil();
		String abc = "abcabcghijkmnlabc";
		String result = abc.replaceFirst("abcabc", "111");
		System.out.println(result);
	}
}
