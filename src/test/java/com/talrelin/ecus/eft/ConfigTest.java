/*
 * JUnit 4 tests of configuration loading: BatchConfig reading conf/batch.xml under the directory
 * in the Home system property, and Properties turning an error code into its text.
 */
package com.talrelin.ecus.eft;

import static org.junit.Assert.*;

import com.talrelin.ecus.eft.config.BatchConfig;
import com.talrelin.ecus.eft.util.Properties;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void batchConfigIsReadUnderTheBaseHomeAndReloaded() throws Exception {
        // The previous Home value is saved and restored in finally, followed by a reload, so the
        // singleton goes back to the real configuration for later tests.
        String home = System.getProperty("Home");
        // batch.xml goes into a conf folder of the temp root, which becomes Home for the reload.
        File batch = new File(tmp.newFolder("conf"), "batch.xml");
        try {
            System.setProperty("Home", tmp.getRoot().getPath());
            Files.writeString(batch.toPath(), "<batch><sysname>T1</sysname><keyMode>1</keyMode><oprType>3</oprType></batch>");
            BatchConfig config = BatchConfig.getInstance();
            config.reloadConfiguration();
            assertEquals("T1", config.getSysname());
            assertEquals(1, config.getKeyMode());
            assertEquals(3, config.getOprType());

            // 缺少的配置项保留原值
            Files.writeString(batch.toPath(), "<batch><keyMode>2</keyMode><oprType>4</oprType></batch>");
            config.reloadConfiguration();
            assertEquals("T1", config.getSysname());
            assertEquals(2, config.getKeyMode());
            assertEquals(4, config.getOprType());
        } finally {
            System.setProperty("Home", home);
            BatchConfig.getInstance().reloadConfiguration();
        }
    }

    @Test
    public void errorDescriptions() {
        assertEquals("解密错误", Properties.getString(String.valueOf(Constants.ERROR_CODE_DECRYPT_ERROR)));
        // A key with no entry comes back wrapped in exclamation marks rather than as null or an
        // exception.
        assertEquals("!4711!", Properties.getString("4711"));
    }
}
