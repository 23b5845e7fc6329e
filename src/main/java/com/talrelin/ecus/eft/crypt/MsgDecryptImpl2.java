/*
 * Encrypts and decrypts files by pairing a fresh AES-128/CBC key for each file with an RSA key
 * chosen by the type argument. getRsaKey loads that RSA key on every call, either from the paths
 * set by initKeyStore or, when those are null, from BatchContext. headBytes is state shared
 * between calls: encryptMsg writes it as the file header, decryptMsg replaces it with the header
 * it read, and setHeadBytes and getHeadBytes expose it directly. Both directions stream the body
 * through copy, which reports progress to every registered CryptObserver.
 */
package com.talrelin.ecus.eft.crypt;

import com.talrelin.ecus.eft.BatchContext;
import com.talrelin.ecus.eft.BatchException;
import com.talrelin.ecus.eft.Constants;
import com.icfcc.foundation.configuration.XMLConfiguration;
import com.icfcc.foundation.exception.CFCCException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密：每个文件生成一个AES密钥加密内容，AES密钥用RSA密钥对中的一个加密后写入文件，
 * 解密时用另一个取回。ENCRYPT_WITH_PUBLIC_KEY用公钥文件(X.509证书)，
 * ENCRYPT_WITH_PRIVATE_KEY用密钥库中的私钥。
 * 文件格式：报文头(HEAD_LENGTH字节，第0字节为标志，第1到第3字节为版本号)、
 * 加密后AES密钥的长度(2字节)、加密后的AES密钥、IV(16字节)、加密内容。
 */
public class MsgDecryptImpl2 implements Cryption {
    public static final int HEAD_LENGTH = 16;
    public static final byte HEAD_FLAG = (byte) 0xEF;

    private byte[] headBytes = new byte[HEAD_LENGTH];
    private Vector observers = new Vector();
    private String keyPath = null;
    private String kmpPath = null;

    public MsgDecryptImpl2() {
        // Only byte 0 is set here. Bytes 1 to 15 stay zero unless the array is replaced through
        // setHeadBytes or changed through the reference returned by getHeadBytes.
        headBytes[0] = HEAD_FLAG;
    }

    public void addObserver(CryptObserver obs) {
        observers.add(obs);
    }

    public void encryptMsg(String srcFile, String destFile, int encryptType) throws CFCCException {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            byte[] aesKey = generator.generateKey().getEncoded();
            byte[] iv = new byte[16];
            // A new random IV is made for each file and stored in clear after the wrapped key,
            // because decryptMsg needs the same IV.
            new SecureRandom().nextBytes(iv);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, getRsaKey(encryptType));
            byte[] wrapped = rsa.doFinal(aesKey);

            DataOutputStream out = new DataOutputStream(new FileOutputStream(destFile));
            try {
                out.write(headBytes);
                // The wrapped key length is written as two bytes so decryptMsg can size its
                // buffer; with a 2048-bit RSA key the length is 256.
                out.writeShort(wrapped.length);
                out.write(wrapped);
                out.write(iv);
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
                // Closing the CipherOutputStream inside copy emits the final padded block.
                // Progress is measured against the plaintext length.
                copy(new FileInputStream(srcFile), new CipherOutputStream(out, aes), new File(srcFile).length());
            } finally {
                out.close();
            }
        } catch (CFCCException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new BatchException(Constants.ERROR_CODE_CRYPT_ERROR, "加密文件" + srcFile + "失败", ex);
        }
    }

    public void decryptMsg(String srcFile, String destFile, int decryptType) throws CFCCException {
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(srcFile));
            try {
                byte[] head = new byte[HEAD_LENGTH];
                in.readFully(head);
                if (head[0] != HEAD_FLAG)
                    throw new BatchException(Constants.ERROR_CODE_DECRYPT_ERROR, srcFile + "不是加密报文");
                // readUnsignedShort reads the length back as a value from 0 to 65535, mirroring
                // writeShort in encryptMsg.
                byte[] wrapped = new byte[in.readUnsignedShort()];
                in.readFully(wrapped);
                byte[] iv = new byte[16];
                in.readFully(iv);
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, getRsaKey(decryptType));
                byte[] aesKey = rsa.doFinal(wrapped);
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
                // This is the ciphertext size and is used only for progress: a 1330-byte file with
                // a 256-byte wrapped key gives 1330 - 16 - 2 - 256 - 16 = 1040. The decrypted
                // output is smaller by the padding, so the last reported fraction can stay below
                // 1, for example 1024/1040.
                long length = new File(srcFile).length() - HEAD_LENGTH - 2 - wrapped.length - 16;
                copy(new CipherInputStream(in, aes), new FileOutputStream(destFile), length);
                // The header is kept only after the whole body has been decrypted, so if
                // decryption fails, headBytes still holds its previous value.
                headBytes = head;
            } finally {
                in.close();
            }
        } catch (CFCCException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new BatchException(Constants.ERROR_CODE_DECRYPT_ERROR, "解密文件" + srcFile + "失败", ex);
        }
    }

    public void initKeyStore(String keyPath, String kmpPath) throws CFCCException {
        this.keyPath = keyPath;
        this.kmpPath = kmpPath;
    }

    public void setHeadBytes(byte[] b) throws CFCCException {
        headBytes = b;
    }

    public byte[] getHeadBytes() {
        return headBytes;
    }

    /**
     * 按加解密方式取RSA密钥：1为公钥文件中的公钥，2为密钥库中的私钥，其它方式报错
     */
    private Key getRsaKey(int type) throws Exception {
        BatchContext context = BatchContext.getInstance();
        // ENCRYPT_WITH_PUBLIC_KEY reads an X.509 certificate; kmpPath, when set by initKeyStore,
        // takes the place of the context's public-key file.
        if (type == Constants.ENCRYPT_WITH_PUBLIC_KEY) {
            InputStream in = new FileInputStream(kmpPath != null ? kmpPath : context.getCrypPublickey());
            try {
                return CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
            } finally {
                in.close();
            }
        }
        if (type != Constants.ENCRYPT_WITH_PRIVATE_KEY)
            throw new BatchException(Constants.ERROR_CODE_CRYPT_METHOD_ERROR, "加解密方式错误:" + type);
        // For the private key, the keystore password, the entry alias (under the key "alias") and
        // the key password all come from the crypt config file that BatchContext names.
        XMLConfiguration config = new XMLConfiguration();
        config.loadConfiguration(context.getCrypConfig());
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream in = new FileInputStream(keyPath != null ? keyPath : context.getCryptKeystore());
        try {
            keyStore.load(in, config.getString(Constants.GLOBAL_PROPSRITY_KEYSTORE_PASSWORD).toCharArray());
        } finally {
            in.close();
        }
        return keyStore.getKey(config.getString("alias"),
                config.getString(Constants.GLOBAL_PROPERITY_PRIVATE_KEY_PASSWORD).toCharArray());
    }

    /**
     * 复制流的全部内容并通知观察者进度(0到1)，结束后关闭两个流
     */
    private void copy(InputStream in, OutputStream out, long total) throws Exception {
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // After each chunk, every observer gets the fraction done/total, capped at 1; a
                // total of 0 or less reports 1 immediately.
                for (int i = 0; i < observers.size(); i++)
                    ((CryptObserver) observers.get(i)).cryptUpdate(total > 0 ? Math.min(1f, (float) done / total) : 1f);
            }
        } finally {
            // Both streams are closed here, including a caller's output that is wrapped in a
            // cipher stream.
            in.close();
            out.close();
        }
    }
}
