package com.talrelin.ecus.eft;

import com.talrelin.ecus.eft.config.BatchConfig;

import java.io.File;
import java.util.Observable;

/**
 * Background task that polls the batch configuration file under the base home every ten seconds.
 * Whenever the file's modification time moves past the last one seen, it asks BatchConfig to
 * reload.
 */
public class ConfigFileListener extends Observable implements Runnable{
        /**
         * Starts at 0, so the first poll reloads if the file exists. File.lastModified returns 0
         * for a missing file, so no reload happens in that case.
         */
        long cfgFileLast;

        public void run() {
            String homeDir = BatchContext.getInstance().getBaseHome()==null?null:
                new File(BatchContext.getInstance().getBaseHome()).getAbsolutePath().replace('\\','/');
            String configurationFile = homeDir+(homeDir.endsWith("/")?"":"/")+
                    Constants.SYSTEM_CONFIG_FILE_NAME ;
            File batchConfigFile = new File(configurationFile);
            while(true) {
                long lastModified = batchConfigFile.lastModified();
                if(lastModified>cfgFileLast) {
                  BatchConfig.getInstance().reloadConfiguration();
                  cfgFileLast = lastModified;
                }
                try {
                  Thread.currentThread().sleep(10000);
                }
                catch (InterruptedException ex) {
                  ex.printStackTrace();
                }

              }
        }
    }
