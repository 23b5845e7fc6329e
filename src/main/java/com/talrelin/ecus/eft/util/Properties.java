/*
 * Looks up error descriptions by error code in a resource bundle that is loaded once, when the
 * class initializes.
 */
package com.talrelin.ecus.eft.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 资源配置文件<br>
 * <br>
 * <br>
 * 提供获取错误描述方法，根据错误代码去properties配置文件找到相应的错误描述
 */
public class Properties {
    /**
     * 配置文件
     */
    private static final String BUNDLE_NAME = "com.talrelin.ecus.eft.util.messages"; //$NON-NLS-1$

    /**
     * 资源文件管理器
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
            ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * 构造资源文件配置类
     */
    private Properties() {
    }

    /**
     * 获得错误列在配置文件的描述
     *
     * @param key 错误代码
     * @return 错误描述
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields the key wrapped in '!' marks, so "E01" becomes "!E01!" instead
            // of an exception.
            return '!' + key + '!';
        }
    }
}
