package com.talrelin.ecus.eft;

import com.talrelin.ecus.eft.compress.CompressException;
import com.talrelin.ecus.eft.compress.CompressUtil;
import com.talrelin.ecus.eft.crypt.Cryption;
import com.talrelin.ecus.eft.crypt.CryptionFactory;
import com.icfcc.foundation.exception.CFCCException;

import java.io.File;

/**
 * The crypt methods are synchronized on the class because each one stores config and key paths in
 * the shared BatchContext and then relies on them. Without the lock, concurrent calls could swap
 * paths mid-operation.
 */
public class CryptAPI {

  /**
   * 解密文件内容
   * @param inFile 输入文件名
   * @param outFile 输出文件名
   * @param configFile 加密解密配置文件名
   * @param keyFile 公/私钥或加解密密钥(用和加解密配置文件对应,
   * 如果是用公钥解密,那么如果用私钥加密,并且私钥必须为java生成的密钥库KEYSTORE)
   * @param mode 解密模式(1:为公钥解密 2:私钥解密)
   * @return HeadMsg 返回值为报文加密配置头信息
   * @throws CFCCException
   */
  public synchronized static HeadMsg deCryptFile(String inFile, String outFile, String configFile,
                                    String keyFile, int mode) throws CFCCException {
    // The shared config path is stored before the cryptor is created, so creation sees this call's
    // configuration.
    BatchContext.getInstance().setCrypConfig(configFile);
    Cryption cryptor = CryptionFactory.createCryption();
    try{
        // A mode other than 1 or 2 decrypts nothing. A header is still built from getHeadBytes and
        // returned.
        if (mode == Constants.ENCRYPT_WITH_PUBLIC_KEY) {

          BatchContext.getInstance().setCrypPublickey(keyFile);
          cryptor.decryptMsg(inFile, outFile, Constants.ENCRYPT_WITH_PUBLIC_KEY);
        }
        else if (mode == Constants.ENCRYPT_WITH_PRIVATE_KEY) {
          BatchContext.getInstance().setCryptKeystore(keyFile);
          cryptor.decryptMsg(inFile, outFile, Constants.ENCRYPT_WITH_PRIVATE_KEY);
        }
    }catch(CFCCException ex){
      // A partly written output is removed on failure, so no half-decrypted file remains. The
      // original exception is rethrown unchanged.
      File file = new File(outFile);
      if(file.exists()){
        file.delete();
      }
      throw ex;
    }
    // The header is read only after a successful decrypt, so it reflects the data just processed.
    HeadMsg head = new HeadMsg();
    head.setHead(cryptor.getHeadBytes());
    return head;
  }

  /**
   * 加密文件内容
   * @param inFile String 输入文件名
   * @param outFile String 输出文件名
   * @param configFile String 加密解密配置文件名
   * @param keyFile String 公/私钥或加解密密钥(用和加解密配置文件对应, 如果是用公钥解密,
   * 那么如果用私钥加密,并且私钥必须为java生成的密钥库KEYSTORE)
   * @param mode ENCRYPT_WITH_PUBLIC_KEY, ENCRYPT_WITH_PRIVATE_KEY
   * @param version 报文头版本号
   * @return boolean 返回值为true加密成功,为false失败 Exception说明失败原因.
   * @throws CFCCException
   */
  public synchronized static boolean enCryptFile(String inFile, String outFile, String configFile, String keyFile,
              int mode, String version)throws CFCCException {
      BatchContext.getInstance().setCrypConfig(configFile);
      Cryption cryptor = CryptionFactory.createCryption();
      HeadMsg head = new HeadMsg();
      head.setHead(cryptor.getHeadBytes());
      head.setVersion( version );
      try{
          // With an unknown mode, no branch runs and true is still returned.
          if (mode == Constants.ENCRYPT_WITH_PUBLIC_KEY) {
             BatchContext.getInstance().setCrypPublickey(keyFile);
             cryptor.encryptMsg(inFile, outFile, Constants.ENCRYPT_WITH_PUBLIC_KEY);
          }
          else if (mode == Constants.ENCRYPT_WITH_PRIVATE_KEY) {
             BatchContext.getInstance().setCryptKeystore(keyFile);
             cryptor.encryptMsg(inFile, outFile, Constants.ENCRYPT_WITH_PRIVATE_KEY);
          }
      }catch(CFCCException ex){
        // The partial output is deleted before the exception propagates to the caller.
        File file = new File(outFile);
        if(file.exists()){
          file.delete();
        }
        throw ex;
      }
     return true;
 }

  /**
   * 压缩文件内容
   *
   * @param inFile String 输入文件名
   * @param outFile String 输出文件名
   * @return boolean 返回值为true压缩成功,为false失败
   * @throws CompressException 异常包含压缩失败的信息
   */
  public static boolean  compressFile(String inFile,
                                      String outFile
                                      )throws CompressException{
    try{
        CompressUtil.compress(inFile, outFile);
    }catch(CompressException ex){
      File file = new File(outFile + ".tmp");
      file.delete();
      throw ex;
    }
    return true;
  }

  /**
   * 解压缩文件内容
   *
   * @param inFile String 要解压缩的文件
   * @param outFile String 输出文件名
   * @throws CompressException 异常中记录了压缩失败的信息
   * @return boolean 返回true解压缩成功,解压缩失败为false
   */
  public static boolean  deCompressFile(String inFile,
                                        String outFile
                                       )throws CompressException{
    try{
      CompressUtil.deCompress(inFile, outFile);
    }catch(CompressException ex){
      // File.delete on a file that does not exist only returns false, so cleanup cannot mask the
      // original exception.
      File file = new File(outFile);
      file.delete();
      throw ex;
    }
    return true;
  }

  /**
   * 描述：把内容压缩和加密
   * @param inFile 输入文件名
   * @param outFile 输出文件名
   * @param configFile 加密解密配置文件名
   * @param keyFile 公/私钥或加解密密钥(用和加解密配置文件对应, 如果是用公钥解密,
   * 那么如果用私钥加密,并且私钥必须为java生成的密钥库KEYSTORE)
   * @param mode ENCRYPT_WITH_PUBLIC_KEY, ENCRYPT_WITH_PRIVATE_KEY
   * @param version 报文头版本号
   * @throws CFCCException
   * @return boolean
   */
  public synchronized static boolean enCryptCompressFile(
          String inFile,
          String outFile,
          String configFile,
          String keyFile, int mode, String version)throws CompressException,CFCCException {
    // compressFile either returns true or throws, so encryption always runs once compression
    // finishes. The intermediate file is inFile + ".tmp".
    boolean rc = compressFile(inFile, inFile + ".tmp");
    if(rc){
      rc = enCryptFile(inFile + ".tmp",
              outFile,
              configFile,
              keyFile,
              mode, version);
    }
    return rc;
  }

  /**
   * 描述：把内容解压缩和解密
   *
   * @param inFile String
   * @param outFile String
   * @param configFile String
   * @param keyFile String
   * @param mode int
   * @throws CompressException
   * @throws CFCCException
   * @return HeadMsg
   */
  public synchronized static HeadMsg deCryptCompressFile(
          String inFile,
          String outFile,
          String configFile,
          String keyFile, int mode)throws CompressException,CFCCException {
    // Decrypts into inFile + ".tmp", then decompresses that file into outFile. The order is fixed:
    // the data must be decrypted before it can be decompressed.
    HeadMsg head = deCryptFile(inFile,
                        inFile + ".tmp",
                        configFile,
                        keyFile,
                        mode);
    if(head==null) return null;
    // deCompressFile returns true or throws. Compression failures reach the caller as
    // CompressException.
    boolean rc =  deCompressFile(inFile + ".tmp",
                    outFile);
    if(!rc){
      return null;
    }
     return head;
  }

  /**
   * Manual run: decrypts and decompresses one file in private-key mode, then prints the header
   * version.
   */
  public static void main(String[] args) {
    HeadMsg head = null;
    try{
      head = CryptAPI.deCryptCompressFile("e:\\eft\\test\\1134101053017051018121000100.enc",
            "e:\\eft\\bbb.txt",
            "e:\\eft\\conf\\Crypt.xml",
            "e:\\eft\\conf\\.keystore",
            Constants.ENCRYPT_WITH_PRIVATE_KEY);

      System.out.println(head.getVersion());
    }catch(CFCCException ex){
      System.out.println(ex.getMessage());
    }
    System.exit(0);
  }
}
