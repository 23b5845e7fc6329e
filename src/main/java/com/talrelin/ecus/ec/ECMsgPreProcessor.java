package com.talrelin.ecus.ec;

import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.CryptAPI;
import com.talrelin.ecus.eft.HeadMsg;
import com.talrelin.ecus.eft.checkFile;
import com.talrelin.ecus.eft.checkFileName;
import com.talrelin.ecus.eft.compress.CompressException;
import com.icfcc.foundation.exception.CFCCException;

/**
 * 描述：消息包预处理类ECMsgPreProcessor。
 */
public class ECMsgPreProcessor {
	
	/**
	 * 描述：解密压缩加密文件。
	 * @param inputFileName 输入的源文件名
	 * @param outputFileName 解密的输出文件名
	 * @param publicKeyFileName 公钥或密钥文件名(密钥库)
	 * @param configFileName 安全配置文件名
	 * @return boolean 解密成功返回true，失败返回false
	 */
	public static boolean deComEncFile (String inputFileName,
			 String outputFileName,
			 String publicKeyFileName,
			 String configFileName ) throws CompressException, CFCCException{
		// The mode is always private-key, so the key file is stored as the keystore path. Config
		// and key are passed in the reverse of this method's own parameter order, matching
		// CryptAPI's signature.
		HeadMsg msg  = CryptAPI.deCryptCompressFile(inputFileName,
				 outputFileName,
				 configFileName,
				 publicKeyFileName,
				 Constants.ENCRYPT_WITH_PRIVATE_KEY);
		// A null header gives false. Decryption and decompression failures throw instead of
		// returning false.
		if(msg == null)
			return false;
		return true;
	}
	
	/**
	 * 描述：压缩加密文件。
	 * @param inputFileName 输入的源文件名
	 * @param outputFileName 加密的输出文件名
	 * @param publicKeyFileName 公钥或密钥文件名(密钥库)
	 * @param configFileName 安全配置文件名
	 * @param version 报文头版本号
	 * @return boolean 加密成功返回true，失败返回false
	 */
	public static boolean comEncFile (String inputFileName,
			 String outputFileName,
			 String publicKeyFileName,
			 String configFileName, String version) throws CompressException, CFCCException{
		// Also always private-key mode. The intermediate file inputFileName + ".tmp" is written
		// beside the input, so that directory must be writable.
		return CryptAPI.enCryptCompressFile(inputFileName,
				outputFileName,
				 configFileName,
				 publicKeyFileName,
				 Constants.ENCRYPT_WITH_PRIVATE_KEY, version);
	}
	
	/**
	 * 描述：单个的文件内容校验接口。
	 * @param validatorFileName 校验规则配置文件,可以是xml文件名称
	 * @param dicFileName 码表配置文件,可以是xml文件名称，如果已经配置到了校验规则的配置文件中，也可以忽略掉该参数
	 * @param fileName 需要校验文件名称
	 * @return ECCheckResult 文件校验结果，没有错误信息则表示格式通过，有错误信息则表示格式不通过
	 */
	public static ECCheckResult checkMsgFile(String validatorFileName,
			 String dicFileName,
			 String fileName){
		return new ECCheckResult(checkFile.checkall(validatorFileName,
				 dicFileName,
				 fileName));
	}
	
	

	/**
	 * 描述：单个的文件名称校验接口。
	 * @param validatorFileName 校验规则配置文件,可以是xml文件名称
	 * @param dicFileName 码表配置文件,可以是xml文件名称，如果已经配置到了校验规则的配置文件中，也可以忽略掉该参数
	 * @param fileName 需要校验文件名称
	 * @return ECCheckResult 文件校验结果，没有错误信息则表示通过，有错误信息则表示不通过
	 */
	public static ECCheckResult checkMsgFileName(String validatorFileName,
			String dicFileName,
			 String fileName){  
		return new ECCheckResult(checkFileName.check(validatorFileName,
				 dicFileName,
				 fileName));
	}

}
