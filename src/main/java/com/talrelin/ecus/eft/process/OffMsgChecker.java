/*
 * Turns the current batch task's message file into output files: encrypted or zipped inputs are
 * decrypted and decompressed into .txt files, and a checked .txt message (the original or its
 * corrected copy) is compressed and encrypted into an .enc file, which is then appended to the
 * shared checked-files list. All inputs come from the BatchContext singleton: the current task,
 * the input and output directories and the check result, so these must be stored before
 * perpareProcess runs. The path helpers rebuild the message's subdirectory, relative to the input
 * root, under an output root. Failures inside the processing step, including failed compression,
 * are recorded on the check result and do not propagate.
 */
package com.talrelin.ecus.eft.process;

import com.talrelin.ecus.eft.BatchContext;
import com.talrelin.ecus.eft.BatchException;
import com.talrelin.ecus.eft.CheckDefaultConfig;
import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.compress.CompressException;
import com.talrelin.ecus.eft.compress.CompressUtil;
import com.talrelin.ecus.eft.config.BatchConfig;
import com.talrelin.ecus.eft.core.BatchTask;
import com.talrelin.ecus.eft.crypt.Cryption;
import com.talrelin.ecus.eft.crypt.CryptionFactory;
import com.talrelin.ecus.eft.cudata.CUCheckResult;
import com.talrelin.ecus.eft.cudata.CUErrorData;
import com.talrelin.ecus.eft.util.LogConfiger;
import com.icfcc.foundation.exception.CFCCException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Vector;

public class OffMsgChecker
{
    public OffMsgChecker()
    {
    } 

    
 
    
    /**
     * Uses PREPARE_OUTPUT_DIR unless it is null or starts with NON_USER_DEFINED_DIR; in that case
     * it uses the message's own directory. For example, a message at "/in/a/m.txt" gives "/in/a/".
     * The result always ends with "/".
     */
    public static String getOutPath()
    {   
        String destDir = (String)BatchContext.getInstance().getProperites(Constants.PREPARE_OUTPUT_DIR); 
        BatchTask task = (BatchTask)BatchContext.getInstance().getProperites(Constants.CURRENT_TASK);
        String oldPath =  null;
        if(destDir == null || destDir.startsWith(Constants.NON_USER_DEFINED_DIR))
        {   
            String oldFullPath = LogConfiger.formatFilePath(task.getMsgPath())  ;
            oldPath = oldFullPath.substring(0,oldFullPath.lastIndexOf("/")+1) ;
        }   
        else
        {  
            oldPath = LogConfiger.formatFilePath(destDir);
        }
        if(!oldPath.endsWith("/"))
        {
            return oldPath + "/" ;
        }
        else
        {
            return oldPath ;
        }
    }
    
    /**
     * The message path is cut by the input directory's length alone, so it must begin with that
     * directory. For example, input "/in/", output "/out" and message "/in/a/b/m.txt" give inPath
     * "/in", comparaPath "/a/b/", and the result "/out/" + CORRECTED_DIRNAME + "/a/b/".
     */
    public static String getCorrectedFilePath()
    {
		BatchTask task = (BatchTask)BatchContext.getInstance().getProperites(Constants.CURRENT_TASK);
		String outPath = (String)BatchContext.getInstance().getProperites(Constants.TOP_OUTPUT_DIR);
		// Only one trailing slash is removed, so the slash added on the return line is not
		// doubled.
		if(outPath.endsWith("/"))
			outPath = outPath.substring(0,outPath.lastIndexOf("/"));
		String inPath = (String)BatchContext.getInstance().getProperites(Constants.INPUT_DIR);
		if(inPath.endsWith("/"))
			inPath = inPath.substring(0,inPath.lastIndexOf("/"));
		
		String fileFullPath = LogConfiger.formatFilePath(task.getMsgPath())  ;
		int len = inPath.length();
		String comparaPath = fileFullPath.substring(len);
		comparaPath = comparaPath.substring(0,comparaPath.lastIndexOf("/")+1);
	    return LogConfiger.formatFilePath(outPath)+"/"+Constants.CORRECTED_DIRNAME + comparaPath;
    }
    
    
    /**
     * Builds the same relative subdirectory as getCorrectedFilePath, but directly under the top
     * output directory: "/in/a/b/m.txt" gives "/out/a/b/".
     */
    public static String getOutPath(int index)
    {
        BatchTask task = (BatchTask)BatchContext.getInstance().getProperites(Constants.CURRENT_TASK);
        
        String outPath = (String)BatchContext.getInstance().getProperites(Constants.TOP_OUTPUT_DIR);
        if(outPath.endsWith("/"))
            outPath = outPath.substring(0,outPath.lastIndexOf("/"));
        String inPath = (String)BatchContext.getInstance().getProperites(Constants.INPUT_DIR);
        if(inPath.endsWith("/"))
            inPath = inPath.substring(0,inPath.lastIndexOf("/"));
        
        String fileFullPath = LogConfiger.formatFilePath(task.getMsgPath())  ;
        int len = inPath.length();
        String comparaPath = fileFullPath.substring(len);
        comparaPath = comparaPath.substring(0,comparaPath.lastIndexOf("/")+1);
        return outPath + comparaPath;
    }
 
    /**
     * msgtype is derived from the message suffix by PackProducer: 2 for zip, 1 for enc, and 0 for
     * everything else. fileName is the message's base name, used to build every output name below.
     */
    public void perpareProcess(int msgtype)throws BatchException
	{   
        BatchTask task = (BatchTask)BatchContext.getInstance().getProperites(Constants.CURRENT_TASK);
		CUCheckResult chkresult = (CUCheckResult)BatchContext.getInstance().getProperites(Constants.MESSAGE_PROCESS_RESULT);
		String inPath = (String)BatchContext.getInstance().getProperites(Constants.INPUT_DIR)+"/";
		String outPath = getOutPath(0);
		//1.decompress message 
	    String sourceFile = LogConfiger.formatFilePath(task.getMsgPath());
	    // Base name without extension: "/a/b/m.enc" gives "m", and "/a/b/m" gives "m".
	    String fileName = sourceFile.substring(sourceFile.lastIndexOf("/")+1);
	    if(fileName.lastIndexOf(".") != -1)
	        fileName = fileName.substring(0,fileName.lastIndexOf("."));
		String encFile = null;
		String txtFile = null;
		try{ 
			if(msgtype == 2)//zip压缩文件
			{
				// The entry names are read before extraction, and each name is then treated as the
				// path of an extracted file to decrypt. Each successful entry adds one OK record.
				Vector files = CompressUtil.getZipFilenames(sourceFile,outPath);
		        CompressUtil.deCompressZip(sourceFile,outPath);
				for(int i = 0;i<files.size();i++)
				{
					encFile = LogConfiger.formatFilePath((String)files.elementAt(i));
					// Replaces the last extension with ".txt". A name with no dot makes substring
					// throw, and that failure ends up recorded on the result by the catch below.
					txtFile = encFile.substring(0,encFile.lastIndexOf("."))+".txt";
					deCompressFile(encFile,txtFile);
					chkresult.addOkRecords();
				} 
			}
			else if(msgtype == 1)//enc加密压缩文件
			{
			    txtFile = outPath +fileName+".txt";
                encFile = inPath+fileName+".enc";
				deCompressFile(sourceFile,txtFile);
				chkresult.addOkRecords();
			}
			else if(msgtype == 0)//txt 文件 
			{ 
				int optType = BatchConfig.getInstance().getOprType();
				encFile = getCorrectedFilePath() + fileName +".enc";
				txtFile = getCorrectedFilePath() + fileName +".txt"; 
				//2.compress message
				if(optType == 4)//校正方式
				{ 
					// A result of -2 compresses the corrected copy; -1 only removes that copy; any
					// other result compresses the original message into the output directory
					// instead.
					if(chkresult.getResult() == -2 )
					{
						if(!compressFile(txtFile,encFile))
						    throw new BatchException(1000,"压缩加密失败");
						// CHECKED_FILES must already hold a list in the context, or the add fails
						// and is recorded as an error.
						ArrayList sucfile = (ArrayList)BatchContext.getInstance().getProperites(Constants.CHECKED_FILES);
						sucfile.add(encFile);
						BatchContext.getInstance().addPropetiry(Constants.CHECKED_FILES,sucfile);
					}
					else if(chkresult.getResult() == -1)
					{ 
						File file = new File(txtFile);  
						if(file.exists())
							file.delete();
					}
					else
					{
						//压缩加密原始文件
					    encFile = outPath + fileName +".enc";
						if(!compressFile(sourceFile,encFile))
						    throw new BatchException(1000,"压缩加密失败");
						ArrayList sucfile = (ArrayList)BatchContext.getInstance().getProperites(Constants.CHECKED_FILES);
						sucfile.add(encFile);
						BatchContext.getInstance().addPropetiry(Constants.CHECKED_FILES,sucfile);
					}
				}
				else  //其它选项方式
				{
					// Outside option 4, an .enc is produced only for a result of 0, and never for
					// option type 3.
					if(chkresult.getResult() == 0 && optType != 3)
					{ 
					     encFile = outPath + fileName +".enc";
						 if(!compressFile(sourceFile,encFile))
						 	 throw new BatchException(1000,"压缩加密失败");
						 ArrayList sucfile = (ArrayList)BatchContext.getInstance().getProperites(Constants.CHECKED_FILES);
						 sucfile.add(encFile);
						 BatchContext.getInstance().addPropetiry(Constants.CHECKED_FILES,sucfile);
					} 
				}
			} 
		}catch(Exception ex)
		{   
			// This also catches the BatchException thrown by a failed compression, so
			// perpareProcess then returns normally, with the error set on chkresult.
			CUErrorData cuerr = new CUErrorData();
			cuerr.errormsg = "处理失败 "+ex.toString();
			chkresult.setError(cuerr);
		} 
	}
	
 
	/**
	 * Decrypts into a sibling ".tmp" file, choosing public-key mode only when configured and
	 * private-key mode otherwise. It then decompresses that file into outputFileName and deletes
	 * it. It always returns true; a failure shows only as an exception.
	 */
	public static boolean deCompressFile(String infileName,String outputFileName)
	throws CFCCException {
		BatchConfig config = BatchConfig.getInstance();
		int keyMode = config.getKeyMode();
		Cryption cryptor = CryptionFactory.createCryption();
		if(keyMode == Constants.ENCRYPT_WITH_PUBLIC_KEY)
			cryptor.decryptMsg( infileName,infileName+".tmp",Constants.ENCRYPT_WITH_PUBLIC_KEY);
		else
			cryptor.decryptMsg( infileName,infileName+".tmp",Constants.ENCRYPT_WITH_PRIVATE_KEY);  
		CompressUtil.deCompress(infileName+".tmp",outputFileName);
		File file = new File(infileName+".tmp");
		file.delete();
		return true;
	}


	/**
	 * compress and encrypt the file infileName,
	 * return false if that fails
	 */
	private boolean compressFile(String infileName,String outputFileName)
	{ 
		try{
			// The compressed data goes to a sibling ".tmp" file, which becomes the input for
			// encryption.
			CompressUtil.compress(infileName, infileName+".tmp");
		}catch(CompressException ex)
		{
			File file = new File(infileName+".tmp");
			file.delete();
			return false;
		}
		try{
			// write header byte of file
		    Cryption cryptor = CryptionFactory.createCryption();
			// Header bytes 1 to 3 are replaced by the first three bytes of the version string, so
			// that string needs at least three bytes; a shorter one makes this step fail and
			// return false.
			byte Headbytes[] = cryptor.getHeadBytes();
			byte b[] = CheckDefaultConfig.version.getBytes();
			Headbytes[1]=b[0];
			Headbytes[2] = b[1];
			Headbytes[3] = b[2]; 
		   // Encryption always uses public-key mode, whatever key mode deCompressFile would
		   // choose.
		   cryptor.encryptMsg(infileName+".tmp",outputFileName,Constants.ENCRYPT_WITH_PUBLIC_KEY);
		} 
		catch(Exception ex1)
		{
			System.out.println(ex1);
			// Removes any partly written output, so a false result leaves no .enc file behind.
			File file = new File(outputFileName) ;
			if(file.exists())
				file.delete();
			return false;
		}finally{
			// Runs after success as well as failure, so the intermediate compressed file is always
			// removed once the encryption step has been tried.
			File file = new File(infileName+".tmp");
			file.delete();
		}

		
		return true;
	}

	
	/**
	 * 生成校验统计信息文件
	 * @param result
	 */
	public static void generateSummaryFile(CUCheckResult result,String orginalPath)
	{
	    // Writes to orginalPath + ".log", replacing any earlier summary. Only the three totals and
	    // the header line of the per-field table are written, and any write failure is ignored.
	    if(orginalPath == null || result == null)
			return ;
		
		File file = new File(orginalPath+".log");
		if(file.exists())
			file.delete();  //删除已有的摘要，以当前校验摘要为准
		// The stream is closed whether the writes succeed or fail.
		try(FileOutputStream okout  = new FileOutputStream(file)){
		 
		okout.write(new String("报文记录总数:" + result.getTotalRecords() + "\r\n").getBytes());
		okout.write(new String("合格记录总数:" + result.getOkRecords() + "\r\n").getBytes());
		okout.write(new String("错误记录总数:" + result.getBadRecords() + "\r\n\r\n").getBytes());
		okout.write(new String("出错字段标识符  错误代码  错误记录数\r\n").getBytes());
		 
		}catch(Exception ex)
		{
		}
		
		  
	}
 

    
    
}
