/*
 * Loads system settings from an XML file into one lazily created shared instance. The constructor
 * finds the base home directory, reads the configuration file there and pulls out sysname, keyMode
 * and oprType. Each key is read inside its own try, so a missing or bad key leaves only that field
 * unchanged while the others still load. reloadConfiguration runs the same load again on the
 * existing instance, and the getters return whatever the last load or setSysname left.
 */
package com.talrelin.ecus.eft.config;

import com.talrelin.ecus.eft.BatchContext;
import com.talrelin.ecus.eft.Constants;
import com.icfcc.foundation.configuration.XMLConfiguration;

public class BatchConfig implements Cloneable {
    /**
     * 静态实例
     */
    private static BatchConfig _instance = null;

    /**系统名称*/
    private String sysname;

    /**加密方式*/
    private int keyMode;

    /**操作类型*/
    private int oprType;

    /**
     * 根据系统默认参数获取实例
     * @return BatchConfig
     */
    public static BatchConfig getInstance() {
        // The first call builds the instance and so reads the file; later calls return that same
        // object without reading it again.
        if (_instance == null)
            _instance = new BatchConfig();
        return _instance;
    }

    /**
     * 默认构造函数
     */
    private BatchConfig() {
        loadSystemConfiguration();
    }

    /**
     * 读取系统参数配置
     */
    private void loadSystemConfiguration() {
        try {
            /*读取系统参数配置*/
            String homeDir = BatchContext.getInstance().getBaseHome();
            // When BatchContext has no base home yet, the "Home" system property is used and
            // written back, so later lookups get the same directory.
            if (homeDir == null) {
                homeDir = System.getProperty("Home");
                BatchContext.getInstance().setBaseHome(homeDir);
            }
            // The constant is appended with no separator added, so the home path must already end
            // in whatever separator the constant lacks.
            String configurationFile = homeDir + Constants.SYSTEM_CONFIG_FILE_NAME;
            XMLConfiguration config = new XMLConfiguration();
            config.loadConfiguration(configurationFile);
            try {
                sysname = config.getString("sysname");
            } catch (Exception ex) {
                System.out.println("【BatchConfig】读取sysname错误");
            }
            try {
                keyMode = config.getInt("keyMode");
            } catch (Exception ex) {
                System.out.println("【BatchConfig】读取keyMode错误");
            }
            try {
                oprType = config.getInt("oprType");
            } catch (Exception ex) {
                System.out.println("【BatchConfig】读取oprType错误");
            }
        } catch (Exception ex) {
            // A failure here is only printed. The fields keep their previous values, which are
            // zero or null on the first load, and construction still succeeds.
            System.out.println("【BatchConfig】配置文件装载出错！");
            ex.printStackTrace();
        }
    }

   /**
     * 获取操作类型
     * @return int
     */
    public int getOprType() {
        return oprType;
    }

   /**
     * 获取应用系统名称
     * @return String
     */
    public String getSysname() {
        return sysname;
    }

    /**
     * 设置应用系统名称
     * @param systemName String
     */
    public void setSysname(String systemName) {
        sysname = systemName;
    }

    /**
     * 重新加载系统参数配置
     */
    public void reloadConfiguration() {
        loadSystemConfiguration();
    }

	/**
	 * @return Returns the keyMode.
	 */
	public int getKeyMode() {
		return keyMode;
	}
}
