/*
 * Process-wide singleton holding file paths and shared properties for batch processing. Creating
 * it resolves a base directory and derives the validator, code-table, crypt config, public key and
 * keystore paths under its conf/ folder. The crypt paths can be replaced later through setters,
 * which the crypt helpers call before encrypting or decrypting. A synchronized name-to-object map
 * lets components share values.
 */
package com.talrelin.ecus.eft;

import com.talrelin.ecus.eft.util.LogConfiger;

import java.util.HashMap;

public class BatchContext {
    private String baseHome = "";
    private String crypConfig;
    private String crypPublickey;
    private String cryptKeystore;
    private String v_file = "";
    private String dic_file = "";
    private HashMap properites = new HashMap();
    /**
     * Created lazily by getInstance; because that method is synchronized, two threads cannot each
     * build an instance.
     */
    private static BatchContext _instance = null;
    private BatchContext(){
        // The resolved base home is kept, and the paths below are built from it.
        this.baseHome = this.getBaseHome();
        this.v_file = this.baseHome + "conf/validator.xml";
        this.dic_file = this.baseHome + "conf/dic.xml";
        this.crypConfig = this.baseHome + "conf/Crypt.xml";
        this.crypPublickey = this.baseHome + "conf/public.key";
        this.cryptKeystore = this.baseHome + "conf/.keystore";
    }

    public static synchronized BatchContext getInstance(){
        if(_instance==null){
          _instance = new BatchContext();
        }
        return _instance;
    }

    /**
     * Picks the directory in priority order: first the Home system property, then an already set
     * baseHome, then the parent of the working directory, adding '/' where the formatted path
     * lacks it. For example, if user.dir formats to "/opt/app/bin" and neither earlier source
     * applies, baseHome becomes "/opt/app/". The Home branch returns its result without storing it
     * in baseHome.
     */
    public synchronized String getBaseHome(){
        String home = System.getProperty("Home");
        if (home != null){
                String homeTemp = LogConfiger.formatFilePath(home);
                if (!homeTemp.endsWith("/")) {
                    homeTemp = homeTemp + "/";
                }
                return homeTemp;
        }
        else if (this.baseHome != null && this.baseHome.length() != 0){
                String temp = LogConfiger.formatFilePath(this.baseHome);
                if (!temp.endsWith("/")){
                    this.baseHome = temp + "/";
                }
        }
        else{
                String userHome = System.getProperty("user.dir");
                String temp = LogConfiger.formatFilePath(userHome);
                // 取当前工作目录的上级目录
                temp = temp.substring(0, temp.lastIndexOf("/"));
                this.baseHome = temp + "/";
        }
        return this.baseHome;
    }

    /**
     * Has effect only while baseHome is still empty.
     */
    public synchronized void setBaseHome(String baseHome) {
        if (this.baseHome.length() == 0 )
            this.baseHome = baseHome;
    }
    public void setCrypConfig(String crypConfig) {
        this.crypConfig = crypConfig;
    }
    public void setCrypPublickey(String crypPublickey) {
        this.crypPublickey = crypPublickey;
    }
    public void setCryptKeystore(String cryptKeystore) {
        this.cryptKeystore = cryptKeystore;
    }
    public synchronized HashMap getProperites() {
        return properites;
    }
    public String getCrypConfig() {
        return crypConfig;
    }
    public String getCrypPublickey() {
        return crypPublickey;
    }
    public String getCryptKeystore() {
        return cryptKeystore;
    }

    public synchronized Object getProperites(String properityName){
        return this.properites.get(properityName);
    }

    public synchronized void addPropetiry(String properityName,Object properityObject){
        this.properites.put(properityName,properityObject);
    }

    /** 取得码表文件
     *
     * @return String
     */
    public synchronized String getDicFile() {
        return dic_file;
    }

    /**
     * 取得校验规则
     * @return String
     */
    public synchronized String getValidatorFile() {
        return v_file;
    }
}
