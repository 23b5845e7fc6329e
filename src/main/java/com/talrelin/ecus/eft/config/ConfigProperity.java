package com.talrelin.ecus.eft.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

/**
 * <p>
 * 配置参数属性类
 * </p>
 */
public class ConfigProperity extends Observable {

    /**
     * 属性集
     */
    private HashMap properites;

    /**
     * 按配置组名保存的实例集
     */
    private static HashMap _instances = new HashMap();

    /**
     * 配置组名
     */
    private String _name;

    /**
     * 是否更新标志
     */
    private boolean update = false;

    /**
     * 构造函数
     * 
     * @param name String
     */
    private ConfigProperity(String name) {
        _name = name;
        properites = new HashMap();
    }

    /**
     * 获取实例
     * 
     * @param configGroupName String
     * @return ConfigProperity
     */
    public static ConfigProperity getConfigProperity(String configGroupName) {
        // Returns null for a group name that was never created.
        return (ConfigProperity) _instances.get(configGroupName);
    }

    /**
     * 创建实例
     * 
     * @param configGroupName String
     * @return ConfigProperity
     */
    public static ConfigProperity createConfigProperity(String configGroupName) {
        // Each group name maps to one shared instance; a repeated create returns the existing one
        // instead of replacing it.
        if (_instances.containsKey(configGroupName))
            return (ConfigProperity) _instances.get(configGroupName);

        ConfigProperity newConfig = new ConfigProperity(configGroupName);
        _instances.put(configGroupName, newConfig);
        return newConfig;
    }

    /**
     * 获取属性
     * 
     * @param properityName String
     * @return Object
     */
    public Object getProperity(String properityName) {
        return properites.get(properityName);
    }

    /**
     * 获取全部属性集
     * 
     * @return Map
     */
    public Map getProperities() {
        // This is the live map, so changes made through it do not set the update flag.
        return properites;
    }

    /**
     * 增加新属性
     * 
     * @param properityName String
     * @param properityValue String
     */
    public synchronized void addPropetiry(String properityName,
                                          String properityValue) {
        properites.put(properityName, properityValue);
        update = true;
    }

    /**
     * 修改属性
     * 
     * @param properityName String
     * @param properityValue String
     */
    public synchronized void updatePropetiry(String properityName,
                                             String properityValue) {
        // Unknown names are ignored and leave the update flag unchanged.
        if (properites.containsKey(properityName)) {
            properites.put(properityName, properityValue);
            update = true;
        }
    }

    /**
     * 移除属性
     * 
     * @param properityName String
     */
    public synchronized void removePropetiry(String properityName) {
        // The flag is set even when the name was not present.
        properites.remove(properityName);
        update = true;
    }

    /**
     * 判断是否一致
     * 
     * @param o Object
     * @return boolean
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ConfigProperity))
            return false;
        ConfigProperity configPropsrity = (ConfigProperity) o;
        Map configProperites = configPropsrity.getProperities();
        boolean equal = true;
        // Both groups must hold the same number of keys, and each key of the other object must
        // have the same value here.
        if (configProperites.size() != properites.size())
            return false;
        Iterator it = configProperites.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            String keyValue1 = (String) properites.get(key);
            String keyValue2 = (String) configProperites.get(key);
            equal = equal && (keyValue1 == null ? keyValue2 == null : keyValue1.equals(keyValue2));
            if (!equal)
                return false;
        }
        return equal;
    }

    /**
     * 获取哈希值
     * 
     * @return int
     */
    public int hashCode() {
        // Only non-null values count, combined in map iteration order; keys are ignored. Values
        // "a" then "b" give 37*97+98 = 3687.
        int hashCode = 0;
        Iterator it = properites.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            String keyValue = (String) properites.get(key);
            if (keyValue != null)
                hashCode = 37 * hashCode + keyValue.hashCode();
        }
        return hashCode;
    }

    /**
     * 更新
     */

    public void notifyUpdate() {
        // Observers fire once per batch of changes since the last notify; the flag is cleared
        // first, and observers receive the live map.
        if (update) {
            update = false;
            setChanged();
            notifyObservers(properites);
        }
    }

    /**
     * 获取配置组名
     * 
     * @return String
     */
    public String get_name() {
        return _name;
    }

}
