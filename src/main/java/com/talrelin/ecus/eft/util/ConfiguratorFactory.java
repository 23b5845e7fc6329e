/*
 * Builds an object by reflection from a class name. A name starting with '.' is treated as
 * relative and gets the default package prefix. Any reflection failure is rethrown as
 * ConfigurationException with the cause attached.
 */
package com.talrelin.ecus.eft.util;

import com.talrelin.ecus.eft.CheckDefaultConfig;

/**
 * 效验组件配置工厂类
 *
 */
public class ConfiguratorFactory
{
    /**
     * 根据类名生成效验组件
     *
     * @param tagName 类名
     * @throws ConfigurationException
     * @return 效验组件
     */
    public static Object create(String tagName) throws ConfigurationException
    {
        String className;
        // An empty tagName throws StringIndexOutOfBoundsException here, outside the try, so it is
        // not wrapped.
        if (tagName.charAt(0) == '.')
        {
            // For example ".Foo" becomes the default prefix followed by ".Foo"; the dot is kept.
            className = CheckDefaultConfig.defaultPrefix
                        + tagName;
        }
        else
        {
            className = tagName;
        }

        try
        {
            Class c = Class.forName(className);
            // Needs an accessible no-argument constructor; a missing one fails here and is wrapped
            // below.
            return c.newInstance();
        }
        catch (Exception e)
        {
            throw new ConfigurationException("不能创建类 " + className, e);
        }
    }
}
