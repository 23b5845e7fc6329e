/*
 * 替代件(stub): 代替外部基础库 com.icfcc.foundation 的日志接口, 该库无法从仓库获得。
 * 本工程只取得它, 不调用它的方法(LogWriter 的方法都是空实现)。
 */
package com.icfcc.foundation.logging;

public interface Logger {
}
