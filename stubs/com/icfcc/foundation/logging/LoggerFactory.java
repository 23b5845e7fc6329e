/*
 * 替代件(stub): 代替外部基础库 com.icfcc.foundation 的日志工厂, 该库无法从仓库获得。
 * 只提供本工程调用到的成员。
 */
package com.icfcc.foundation.logging;

public class LoggerFactory {
    private static LoggerFactory _instance = new LoggerFactory();
    private Logger logger = new Logger() {
    };

    public static LoggerFactory instance() {
        return _instance;
    }

    public Logger getLogger() {
        return logger;
    }
}
