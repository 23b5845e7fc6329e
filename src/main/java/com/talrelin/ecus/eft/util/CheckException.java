/*
 * Checked exception used for validation failures, carrying an integer error code, an error level
 * and an optional wrapped exception. Constructors that take a message alone fill the code and
 * level from CheckDefaultConfig. Constructors that wrap an exception leave both at the int default
 * of 0. toString, dump and every printStackTrace overload write the wrapped exception after this
 * one's own output. The code and level accessors are synchronized, so they can be changed after
 * construction from several threads.
 */
package com.talrelin.ecus.eft.util;

import com.talrelin.ecus.eft.CheckDefaultConfig;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 效验错例<br>
 * 继承自Exception类<br>
 * 提供获取错误代码和错误等级的方法
 *
 */
public class CheckException extends Exception
{
    /** 构造函数*/
    public CheckException(){}

    /**
     * 构造CheckException
     *
     * @param s 错误描述
     * @param code 错误代码
     * @param level 错误等级
     */
    public CheckException(String s, int code, int level)
    {
        // The setters are used here instead of direct field writes, so these assignments take the
        // same lock as later reads.
        super(s);
        setErrcode(code);
        setErrlevel(level);
    }

    /**
     * 构造CheckException
     *
     * @param s 错误描述
     */
    public CheckException(String s)
    {
        super(s);
        setErrcode(CheckDefaultConfig.defaultErrCode);
        setErrlevel(CheckDefaultConfig.defaultErrlevel);
    }

    /**
     * 构造CheckException
     *
     * @param nested Exception
     */
    public CheckException(Exception nested)
    {
        // The message becomes the wrapped exception's toString text; a null argument throws
        // NullPointerException before anything is stored.
        super(nested.toString());
        this.nested = nested;
    }

    /**
     * 构造CheckException
     *
     * @param s 错误描述
     * @param nested Exception
     */
    public CheckException(String s, Exception nested)
    {
        super(s);
        this.nested = nested;
    }

    /**
     * 获取Exception
     * @return Exception
     */
    public Exception getNested()
    {
        return nested;
    }

    /**
     * 获取tagname
     * @return tagname
     */
    protected String getTagName()
    {
        return "check-exception";
    }

    /**
     * Writes an XML-like block: the open tag, then the message indented two more spaces, then the
     * wrapped exception's block, then this trace, then the close tag. A wrapped CheckException is
     * recursed into with the deeper indent, so a chain of three nests three tag levels.
     */
    public void dump(PrintStream out, String indent)
    {
        String inner = indent + "  ";

        out.println(indent + "<" + getTagName() + ">");
        out.println(inner + getMessage());
        if (nested != null)
        {
            if (nested instanceof CheckException)
            {
                ( (CheckException)nested).dump(out, inner);
            }
            else
            {
                out.println(inner + "<nested-exception>");
                out.print(inner);
                nested.printStackTrace(out);
                out.println(inner + "</nested-exception>");
            }
        }
        out.print(inner);
        // Only this exception's own trace: the nested one is already written above.
        super.printStackTrace(out);
        out.println(indent + "</" + getTagName() + ">");
    }

    public String toString()
    {
        // The fixed prefix is added to the standard class-name-plus-message text, and the wrapped
        // exception's text follows in parentheses.
        StringBuffer buf = new StringBuffer("效验过程严重错误退出:"
                                            + super.toString());

        if (nested != null)
        {
            buf.append(" (" + nested.toString() + ")");
        }
        return buf.toString();
    }

    /**
     * 获取错误堆栈
     */
    public void printStackTrace()
    {
        // The wrapped trace follows this one after a "Nested:" marker; the PrintStream and
        // PrintWriter overloads below repeat the pattern on their own target.
        super.printStackTrace();
        if (nested != null)
        {
            System.err.print("Nested:");
            nested.printStackTrace();
        }
    }

    public void printStackTrace(PrintStream ps)
    {
        super.printStackTrace(ps);
        if (nested != null)
        {
            ps.print("Nested:");
            nested.printStackTrace(ps);
        }
    }

    public void printStackTrace(PrintWriter pw)
    {
        super.printStackTrace(pw);
        if (nested != null)
        {
            pw.print("Nested:");
            nested.printStackTrace(pw);
        }
    }

    /**
     * 获取错误代码
     * @return 错误代码
     */
    public synchronized int getErrcode()
    {
        return errcode;
    }

    /**
     * 设置错误代码
     * @param errcode 错误代码
     */
    public synchronized void setErrcode(int errcode)
    {
        this.errcode = errcode;
    }

    /**
     * 获取错误等级
     * @return 错误等级
     */
    public synchronized int getErrlevel()
    {
        return errlevel;
    }

    /**
     * 设置错误等级
     * @param errlevel 错误等级
     */
    public synchronized void setErrlevel(int errlevel)
    {
        this.errlevel = errlevel;
    }

    /**
     * Set only by the two wrapping constructors; null otherwise, which the output methods check
     * before use.
     */
    Exception nested = null;
    int errcode;
    int errlevel;

}
