/*
 * Round-trip tests for the encryption, compression and preprocessing entry points. Each test
 * writes the sample message into a per-test temporary folder, runs it through an encode step and
 * the matching decode step, and compares the result byte for byte with the sample. setUp takes the
 * key pair from TestKeys and also makes it the BatchContext default, which the factory tests need
 * because those calls take no key paths. Negative cases check that a failure throws, with the
 * expected error code where one is asserted, and leaves no output file. One test runs DicUtil in a
 * child JVM and judges it by its standard output.
 */
package com.talrelin.ecus.eft;

import static org.junit.Assert.*;

import com.talrelin.ecus.ec.ECMsgPreProcessor;
import com.talrelin.ecus.eft.compress.CompressException;
import com.talrelin.ecus.eft.compress.CompressUtil;
import com.talrelin.ecus.eft.process.decrypt.MsgDecryptFactory;
import com.talrelin.ecus.eft.process.dezip.MsgDezipFactory;
import com.icfcc.foundation.exception.CFCCException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * cfg, pub and keystore are paths into the shared generated key folder. in is a fresh copy of
     * the sample inside this test's temporary folder, so outputs never land beside the project's
     * sample.
     */
    String cfg, pub, keystore, in;
    byte[] sample;

    @Before
    public void setUp() throws Exception {
        cfg = TestKeys.conf("Crypt.xml");
        pub = TestKeys.conf("public.key");
        keystore = TestKeys.conf(".keystore");
        TestKeys.useDefaults();
        // The sample is read relative to the working directory, so the tests must run from the
        // folder that holds samples/.
        sample = Files.readAllBytes(Path.of("samples/1134101053017020261201110001.txt"));
        in = path("in.txt");
        Files.write(Path.of(in), sample);
    }

    /**
     * Resolves name under the per-test temporary folder without creating it, so tests can pass
     * output paths and later check that no file appeared.
     */
    String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    byte[] read(String file) throws Exception {
        return Files.readAllBytes(Path.of(file));
    }

    @Test
    public void encryptedWithOneKeyOpensWithTheOther() throws Exception {
        // Public-key output is opened with the keystore's private key, and the second half swaps
        // the roles. The version string given at encryption comes back in the returned HeadMsg, so
        // "1.0" and "2.1" check the header as well as the body.
        assertTrue(CryptAPI.enCryptCompressFile(in, path("a.enc"), cfg, pub, Constants.ENCRYPT_WITH_PUBLIC_KEY, "1.0"));
        HeadMsg head = CryptAPI.deCryptCompressFile(path("a.enc"), path("a.txt"), cfg, keystore,
                Constants.ENCRYPT_WITH_PRIVATE_KEY);
        assertEquals("1.0", head.getVersion());
        assertArrayEquals(sample, read(path("a.txt")));

        CryptAPI.enCryptCompressFile(in, path("b.enc"), cfg, keystore, Constants.ENCRYPT_WITH_PRIVATE_KEY, "2.1");
        head = CryptAPI.deCryptCompressFile(path("b.enc"), path("b.txt"), cfg, pub, Constants.ENCRYPT_WITH_PUBLIC_KEY);
        assertEquals("2.1", head.getVersion());
        assertArrayEquals(sample, read(path("b.txt")));
    }

    @Test
    public void encryptionAndCompressionAlone() throws Exception {
        CryptAPI.enCryptFile(in, path("c.enc"), cfg, pub, Constants.ENCRYPT_WITH_PUBLIC_KEY, "1.0");
        // A plain-text substring of the sample must not survive in the encrypted bytes, which is a
        // coarse check that enCryptFile transforms the content.
        assertFalse(new String(read(path("c.enc")), "UTF-8").contains("LN2026"));
        CryptAPI.deCryptFile(path("c.enc"), path("c.txt"), cfg, keystore, Constants.ENCRYPT_WITH_PRIVATE_KEY);
        assertArrayEquals(sample, read(path("c.txt")));

        CryptAPI.compressFile(in, path("d.z"));
        // The target d/d.txt sits in a folder that does not exist yet, so the round trip also
        // shows that deCompressFile creates missing parent folders.
        CryptAPI.deCompressFile(path("d.z"), path("d/d.txt"));
        assertArrayEquals(sample, read(path("d/d.txt")));
    }

    @Test
    public void failuresThrowAndLeaveNoOutput() throws Exception {
        try {
            // Decrypting the plain input must fail with ERROR_CODE_DECRYPT_ERROR. The exists check
            // after each catch shows that a failed call leaves no output behind.
            CryptAPI.deCryptFile(in, path("e.txt"), cfg, keystore, Constants.ENCRYPT_WITH_PRIVATE_KEY);
            fail("plain file decrypted");
        } catch (CFCCException ex) {
            assertEquals(Constants.ERROR_CODE_DECRYPT_ERROR, ex.getErrorCode());
        }
        assertFalse(new File(path("e.txt")).exists());

        CryptAPI.enCryptFile(in, path("f.enc"), cfg, pub, Constants.ENCRYPT_WITH_PUBLIC_KEY, "1.0");
        try {
            // Data encrypted with the public key must not open with that same public key. Only the
            // exception type is checked here, not its code.
            CryptAPI.deCryptFile(path("f.enc"), path("f.txt"), cfg, pub, Constants.ENCRYPT_WITH_PUBLIC_KEY);
            fail("opened with the wrong key");
        } catch (CFCCException ex) {
        }
        assertFalse(new File(path("f.txt")).exists());

        try {
            CryptAPI.deCompressFile(in, path("g.txt"));
            fail("plain file decompressed");
        } catch (CompressException ex) {
            assertEquals(Constants.ERROR_CODE_DECOMPRESS_ERROR, ex.getErrorCode());
        }
        assertFalse(new File(path("g.txt")).exists());
    }

    @Test
    public void preProcessorUsesThePrivateKey() throws Exception {
        // comEncFile is given the keystore, and its output opens with the public key.
        // deComEncFile, also given the keystore, opens output that was encrypted with the public
        // key.
        assertTrue(ECMsgPreProcessor.comEncFile(in, path("h.enc"), keystore, cfg, "1.0"));
        CryptAPI.deCryptCompressFile(path("h.enc"), path("h.txt"), cfg, pub, Constants.ENCRYPT_WITH_PUBLIC_KEY);
        assertArrayEquals(sample, read(path("h.txt")));

        CryptAPI.enCryptCompressFile(in, path("i.enc"), cfg, pub, Constants.ENCRYPT_WITH_PUBLIC_KEY, "1.0");
        assertTrue(ECMsgPreProcessor.deComEncFile(path("i.enc"), path("i.txt"), keystore, cfg));
        assertArrayEquals(sample, read(path("i.txt")));
    }

    @Test
    public void processFactories() throws Exception {
        MsgDezipFactory.getInstance().zipMsg(in, path("j.z"));
        MsgDezipFactory.getInstance().dezipMsg(path("j.z"), path("j.txt"));
        assertArrayEquals(sample, read(path("j.txt")));

        // cryptMsg and decryptMsg receive no key or config paths, so they depend on the
        // BatchContext defaults that setUp points at the generated pair. cryptMsg output opens
        // with the public key, and decryptMsg opens public-key output.
        MsgDecryptFactory.getInstance().cryptMsg(in, path("k.enc"));
        CryptAPI.deCryptFile(path("k.enc"), path("k.txt"), cfg, pub, Constants.ENCRYPT_WITH_PUBLIC_KEY);
        assertArrayEquals(sample, read(path("k.txt")));
        CryptAPI.enCryptFile(in, path("l.enc"), cfg, pub, Constants.ENCRYPT_WITH_PUBLIC_KEY, "1.0");
        MsgDecryptFactory.getInstance().decryptMsg(path("l.enc"), path("l.txt"));
        assertArrayEquals(sample, read(path("l.txt")));
    }

    @Test
    public void zipIsListedAndUnpackedIntoANewFolder() throws Exception {
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(path("m.zip")));
        z.putNextEntry(new ZipEntry("a.enc"));
        z.write(sample);
        z.putNextEntry(new ZipEntry("s/b.enc"));
        z.write(sample);
        z.close();
        String out = path("new/out");
        // getZipFilenames is called before unpacking, with out under a folder that does not exist.
        // It must return one path per entry, including the entry in subfolder s, and each path
        // must hold that entry's bytes once deCompressZip has run.
        Vector files = CompressUtil.getZipFilenames(path("m.zip"), out);
        assertEquals(2, files.size());
        CompressUtil.deCompressZip(path("m.zip"), out);
        for (int i = 0; i < files.size(); i++)
            assertArrayEquals(sample, read((String) files.get(i)));
    }

    @Test
    public void dicUtilMainEncryptsTwoFiles() throws Exception {
        File home = TestKeys.home();
        String java = System.getProperty("java.home") + "/bin/java";
        // The child JVM gets the test class path, -DHome pointing at the generated key folder, and
        // the temporary folder as its working directory. Given two input/output pairs it must
        // print Success, and n2.enc is decrypted to show that the second pair was handled.
        Process p = new ProcessBuilder(java, "-Dfile.encoding=UTF-8", "-DHome=" + home, "-cp",
                System.getProperty("java.class.path"), "com.talrelin.ecus.eft.util.DicUtil",
                in, path("n1.enc"), in, path("n2.enc")).directory(tmp.getRoot()).start();
        assertEquals("Success", new String(p.getInputStream().readAllBytes()).trim());
        CryptAPI.deCryptFile(path("n2.enc"), path("n2.txt"), cfg, pub, Constants.ENCRYPT_WITH_PUBLIC_KEY);
        assertArrayEquals(sample, read(path("n2.txt")));

        // This run passes a single argument, sets no Home property and uses the key folder as its
        // working directory, and it must print Fail.
        p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "com.talrelin.ecus.eft.util.DicUtil", in).directory(home).start();
        assertEquals("Fail", new String(p.getInputStream().readAllBytes()).trim());
    }
}
