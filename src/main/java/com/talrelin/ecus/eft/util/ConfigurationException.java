package com.talrelin.ecus.eft.util;

/**
 * 配置文件错例<br>
 * 继承自CheckException<br>
 * <br>
 * 主要涉及配置文件、数据字典和数据交换报文的解析
 *
 */
public class ConfigurationException
    extends CheckException
{
    /**
     * 构造ConfigurationException
     */
    public ConfigurationException()
    {
        // Code and level stay 0 with this constructor.
        super();
    }

    /**
     * 构造ConfigurationException
     *
     * @param s 错误描述
     * @param code 错误代码
     * @param level 错误等级
     */
    public ConfigurationException(String s, int code, int level)
    {
        super(s, code, level);
    }

    /**
     * 构造ConfigurationException
     *
     * @param s 错误描述
     */
    public ConfigurationException(String s)
    {
        super(s);
    }

    /**
     * 构造ConfigurationException
     * @param nested Exception
     */
    public ConfigurationException(Exception nested)
    {
        super(nested);
    }

    /**
     * 构造ConfigurationException
     *
     * @param s 错误描述
     * @param nested Exception
     */
    public ConfigurationException(String s, Exception nested)
    {
        super(s, nested);
    }

    /**
     * 输出错误信息
     * @return 错误信息
     */
    public String toString()
    {
        // super.toString adds 效验过程严重错误退出: and the nested text first, so the result starts with
        // both prefixes, e.g. 配置文件严重错误=>效验过程严重错误退出:...
        StringBuffer buf = new StringBuffer("配置文件严重错误=>"
                .concat(super.toString()));

        if (nested != null)
        {
            buf.append(" (" + nested.toString() + ")");
        }
        return buf.toString();
    }
}
