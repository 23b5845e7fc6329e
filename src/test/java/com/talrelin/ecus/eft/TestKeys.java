/*
 * Builds one RSA key pair per JVM for the tests. home creates a temporary folder, copies the
 * project's conf/Crypt.xml into its conf subfolder, then runs the JDK keytool twice: first to
 * generate the keystore, then to export its certificate as public.key. The folder is cached in the
 * static home, and conf and useDefaults both go through home(), so every caller in the JVM shares
 * one pair.
 */
package com.talrelin.ecus.eft;

import java.io.File;
import java.nio.file.Files;

/**
 * 测试用密钥对：在临时目录中用keytool按conf/Crypt.xml的别名和口令生成conf/.keystore和conf/public.key，
 * 并让BatchContext指向它们。
 */
public class TestKeys {
    static File home;

    /**
     * The method is synchronized and checks for null first, so concurrent callers generate keys
     * only once. A failed keytool run throws before home is assigned, so the next call starts over
     * in a new temporary folder.
     */
    public static synchronized File home() throws Exception {
        if (home != null)
            return home;
        File dir = Files.createTempDirectory("eftkeys").toFile();
        File conf = new File(dir, "conf");
        conf.mkdirs();
        Files.copy(new File("conf/Crypt.xml").toPath(), new File(conf, "Crypt.xml").toPath());
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-alias", "eft", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=eft",
                "-keystore", conf + "/.keystore", "-storepass", "eftpass", "-keypass", "eftpass");
        run(keytool, "-exportcert", "-alias", "eft", "-keystore", conf + "/.keystore", "-storepass", "eftpass",
                "-file", conf + "/public.key");
        home = dir;
        return dir;
    }

    /** 让BatchContext的默认密钥路径指向测试密钥对 */
    public static void useDefaults() throws Exception {
        File conf = new File(home(), "conf");
        BatchContext.getInstance().setCrypConfig(conf + "/Crypt.xml");
        BatchContext.getInstance().setCrypPublickey(conf + "/public.key");
        BatchContext.getInstance().setCryptKeystore(conf + "/.keystore");
    }

    public static String conf(String name) throws Exception {
        return new File(home(), "conf/" + name).getPath();
    }

    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so keytool cannot stall on a full
        // pipe. A non-zero exit aborts with the whole command line in the message.
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0)
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }
}
