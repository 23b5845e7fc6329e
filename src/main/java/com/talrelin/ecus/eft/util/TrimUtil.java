/*
 * Strips leading and trailing space bytes (0x20) from byte arrays into new arrays; tabs and other
 * whitespace are kept.
 */
package com.talrelin.ecus.eft.util;

/**
 * 空格去除类<br>
 * <br>
 *
 */
public class TrimUtil
{
    /**
     * 去左端空格
     * @param b 域值
     * @return 去后空格后的域值
     */
    public static byte[] LeftTrim(byte[] b)
    {
        int i = 0;

        // Counts the leading spaces, so {0x20, 0x41, 0x20} gives i = 1 and a two-byte result
        // {0x41, 0x20}.
        for (; i < b.length && b[i] == (byte) 0x20; i++)
        {
            ;
        }

        byte[] trimed = new byte[b.length - i];

        int j = 0;
        for (; i < b.length; i++)
        {
            trimed[j++] = b[i];
        }

        return trimed;
    }

    /**
     * 去右端空格
     * @param b 域值
     * @return 去后空格后的域值
     */
    public static byte[] RightTrim(byte[] b)
    {
        int i = b.length - 1;

        for (; i >= 0;
             i--)
        {
            if (b[i] != (byte) 0x20) break;
        }

        // When every byte is a space, i ends at -1 and an empty array is returned.
        byte[] trimed = new byte[i + 1];

        int j = i;
        for (; i >= 0; i--)
        {
            trimed[j--] = b[i];
        }

        return trimed;
    }

    /**
     * 去左右两端空格
     * @param b 域值
     * @return 去后空格后的域值
     */
    public static byte[] AllTrim(byte[] b)
    {
        // Right trimming runs first, so an all-space input is emptied before left trimming sees
        // it.
        return TrimUtil.LeftTrim(TrimUtil.RightTrim(b));
    }
}
