package com.talrelin.ecus.eft.util;

import java.io.File;

import org.apache.log4j.Category;

/**
 * 日志配置类<br>
 * <br>
 * <br>
 * 类日志系统的配置和基类
 */
public class LogConfiger {
    /**
     * 日志对象
     */
    private static Category _log = null;

    /**
     * 构造基类Loger，为了不让类的外部能引用到这里。
     */
    private LogConfiger() {
    }

    /**
     * 返回_log对象。
     * @return 日志实例
     */
    public static Category getLoger() {
        return _log;
    }

    /**
     * getLoger
     *
     * @param cat String
     * @return Category
     */
    public static Category getLoger(String cat) {
        // Returns the log4j category of that name, and the same name gives the same instance.
        return Category.getInstance(cat);
    }

    /**
     * 格式化文件路径使符合log4j的要求
     * @param filepath 文件路径
     * @return 文件绝对路径
     */
    public static String formatFilePath(String filepath) {
        // E.g. a relative "logs\a.log" on Windows becomes an absolute path with '/' separators,
        // while null stays null.
        return (filepath == null)
                ? null : (new File(filepath)).getAbsolutePath().replace('\\', '/');
    }
}
