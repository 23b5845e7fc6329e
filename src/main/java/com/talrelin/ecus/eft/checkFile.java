/*
 * Validates a data file against an XML configuration and records problems in a CUErrorObject. An
 * instance must first run initCheckFile, which applies "default" entries and builds the CUFile
 * checker named by the matching "file" entry. After that, check, checkToOutFile or
 * checkHeadAndTail hand the file's stream and length to that checker and return the error object's
 * result. The static entry points chain dictionary loading, file name checking and file checking,
 * and turn any exception into a -1 result instead of throwing. checkAndGenarateOKFile and fill
 * split a checked file into an error file and a file of valid lines whose Z lines carry recounted
 * totals.
 */
package com.talrelin.ecus.eft;

import com.talrelin.ecus.eft.cudata.CUCheckResult;
import com.talrelin.ecus.eft.cudata.CUErrorData;
import com.talrelin.ecus.eft.cudata.CUErrorObject;
import com.talrelin.ecus.eft.cudata.CUFile;
import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.ConfiguratorFactory;
import com.talrelin.ecus.eft.util.DicUtil;
import com.talrelin.ecus.eft.util.NodeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * CUerror is passed to the CUFile checker, and the static helpers also share it with a
 * checkFileName, so every outcome lands in one CUCheckResult. initOK is static: once checkall or
 * checkallToOutFile has loaded a dictionary, later calls to them skip loading and ignore their
 * dicfile argument.
 */
public class checkFile {
    //用来保存、获取错误信息
    CUErrorObject CUerror = null;

    //用来校验文件的
    CUFile CUfile = null;
    //表示字典是否已经初始化
    static boolean initOK = false;

    /**
     * 构造函数1
     */
    public checkFile() {
        // With no error object supplied, the instance keeps its own result, which the static check
        // method returns.
        CUerror = new CUErrorObject();
        CUfile = null;
    }

    /**
     * 构造函数2
     */
    public checkFile(CUErrorObject cuobj) {
        // A shared error object lets checkallToOutFile read the file type from its data pool after
        // the name check, and it merges name and file results.
        CUerror = cuobj;
        CUfile = null;
    }

    /**
     * 根据配置文件进行初始化校验功能
     *
     * @param cfgfile String 配置文件的文件名
     * @param type String 文件种类
     * @throws ConfigurationException 配置错误时抛出
     */
    public void initCheckFile(String cfgfile, String type)
                throws ConfigurationException {
        DocumentBuilderFactory xmlfactory =
                    DocumentBuilderFactory.newInstance();
        try {
            xmlfactory.setIgnoringComments(true);
            xmlfactory.setIgnoringElementContentWhitespace(true);
            //不解析外部实体
            xmlfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder domParse = xmlfactory.newDocumentBuilder();
            File cfg = new File(cfgfile);
            Document doc = domParse.parse(cfg);
            //需要parse一次才能doc才能赋值
            Element root = doc.getDocumentElement();
            NodeList nodes = root.getChildNodes();
            //同一节点的子节点数量
            int nodesNum = nodes.getLength();
            // Children are read in document order. Each "default" node met before the match is
            // applied, and the scan stops at the first "file" node whose type attribute equals
            // type, so later nodes are never read.
            for (int i = 0; i < nodesNum; i++) {
                Node node = nodes.item(i);
                if (node.getNodeName().equals("default")) {
                    CheckDefaultConfig.initDefault(node, CUerror);
                }
                if (node.getNodeName().equals("file")) {
                    if (NodeUtil.getAttValue(node, "type").equals(type)) {
                        initCheckFile(node);
                        break;
                    }
                }
            } //for
            // On a fresh instance, CUfile is still null when no "file" entry matched the type, and
            // the configuration is rejected.
            if (CUfile == null) {
                throw new ConfigurationException("配置文件格式错误");
            }
        } catch (ParserConfigurationException ex) {
            throw new ConfigurationException("配置文件格式错误" + ex.toString());
        } catch (SAXException ex) {
            throw new ConfigurationException("配置文件格式错误" + ex.toString());
        } catch (IOException e) {
            throw new ConfigurationException("不能打开配置文件" + e.toString());
        }
    }

    /**
     * 初始化取得文件校验功能对象
     *
     * @param node Node
     * @throws ConfigurationException 错误配置时抛出
     */
    private void initCheckFile(Node node) throws ConfigurationException {
        // The class attribute picks the CUFile implementation, and the error object is attached
        // before setConfiguration so the checker already holds it when configured.
        String classname = NodeUtil.getAttValue(node, "class");
        CUfile = (CUFile) ConfiguratorFactory.create(classname);
        CUfile.setCUErrorObject(CUerror);
        CUfile.setConfiguration(node);
    }

    /**
     * 校验一份文件
     *
     * @param filename String  待检验的文件名
     * @return CUCheckResult  校验结果
     * @throws CheckException 如果有严重的错误无法继续校验文件时抛出
     */
    public CUCheckResult check(String filename) throws CheckException {
        // Requires a successful initCheckFile, because CUfile is used directly. The stream is
        // closed in finally only after CUfile.check returns, so the checker must finish reading
        // inside check. A missing file becomes a CheckException.
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(filename);
            CUfile.setValue(fileIn);
            File f = new File(filename);
            CUfile.setLength(f.length());
            CUfile.check();
        } catch (FileNotFoundException ex) {
            throw new CheckException("没找到文件" + filename);
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException ex) {
                throw new CheckException("文件操作错误" + filename);
            }
        }
        return CUerror.getChkResult();
    }

    /**
     * 校验一份文件，并将错误结果写入结果文件
     *
     * @param filename String  待检验的文件名
     * @param badfilename String 存放校验结果的文件名
     * @return CUCheckResult  校验结果
     * @throws CheckException 如果有严重的错误无法继续校验文件时抛出
     */
    public CUCheckResult checkToOutFile(String filename, String badfilename) throws
                CheckException, IOException {
        // The result file is opened, and so created or emptied, before checking starts. A missing
        // input or an unwritable result file surfaces as FileNotFoundException rather than
        // CheckException, and a close failure surfaces as IOException.
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        try {
            fileIn = new FileInputStream(filename);
            fileOut = new FileOutputStream(badfilename);
            CUfile.setValue(fileIn);
            File f = new File(filename);
            CUfile.setLength(f.length());
            CUfile.checkToOutFile(fileOut);
        } catch (FileNotFoundException ex) {
            throw new FileNotFoundException("没找到文件"
                                            + filename + "或没有足够权限写文件"
                                            + badfilename);
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException ex) {
                throw new IOException("文件操作错误" + filename + "/" + badfilename);
            }
        }
        return CUerror.getChkResult();
    }

    /**
     * 校验一份文件的报文头和报文尾
     *
     * @param filename String  待检验的文件名
     * @return CUCheckResult  校验结果
     * @throws CheckException 如果有严重的错误无法继续校验文件时抛出
     */
    public CUCheckResult checkHeadAndTail(String filename) throws
                CheckException {
        // Uses the same stream handling as check, but only the checker's head and tail validation
        // runs.
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(filename);
            CUfile.setValue(fileIn);
            File f = new File(filename);
            CUfile.setLength(f.length());
            CUfile.checkHeadAndTail();
        } catch (FileNotFoundException ex) {
            throw new CheckException("没找到文件" + filename);
        } finally {
            try {
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (IOException ex) {
                throw new CheckException("文件操作错误" + filename);
            }
        }
        return CUerror.getChkResult();
    }

    /**
     * 验证一个指定名称的文件，配置、字典或校验过程中出现的异常
     * 记录在返回的校验结果中
     *
     * @param cfgfile String  配置文件的文件名
     * @param dicfile String  字典配置文件的文件名
     * @param type String 文件种类
     * @param filename String 待校验的文件
     * @return CUCheckResult 校验结果
     */
    public static CUCheckResult check(String cfgfile, String dicfile,
                                      String type, String filename) {
        // This method loads the dictionary on every call, without consulting initOK.
        checkFile chkfile = new checkFile();
        try {
            DicUtil.initDicUtil(dicfile);
            chkfile.initCheckFile(cfgfile, type);
            chkfile.check(filename);
        } catch (CheckException ex1) {
            //存在异常表示文件校验出现无法继续处理的错误，表示该错误是程序问题
            //而不是内容问题
            CUErrorData errdata = new CUErrorData();
            // A CheckException carries its own code and level. Any other exception gets the
            // defaults from CheckDefaultConfig.
            errdata.errorcode = ex1.getErrcode();
            errdata.errorlevel = ex1.getErrlevel();
            errdata.errormsg = ex1.toString();
            // -1 marks a failure of the checking process itself, and a failing setError is
            // swallowed so the caller still receives a result.
            chkfile.CUerror.getChkResult().setResult( -1);
            try {
                chkfile.CUerror.setError(errdata);
            } catch (CheckException ex) {
            }
        } catch (Exception ex) {
            //存在异常表示文件校验出现无法继续处理的错误，表示该错误是程序问题
            //而不是内容问题
            CUErrorData errdata = new CUErrorData();
            errdata.errorcode = CheckDefaultConfig.defaultErrCode;
            errdata.errorlevel = CheckDefaultConfig.defaultErrlevel;
            errdata.errormsg = ex.toString();
            chkfile.CUerror.getChkResult().setResult( -1);
            try {
                chkfile.CUerror.setError(errdata);
            } catch (CheckException ex1) {
            }
        }
        return chkfile.CUerror.getChkResult();
    }

    /**
     * 验证一个指定名称的文件名和文件，并按操作选项生成结果文件；
     * 出现的异常记录在返回的校验结果中
     *
     * @param cfgfile String  配置文件的文件名
     * @param dicfile String  字典配置文件的文件名
     * @param filename String 待校验的文件
     * @param badfilename String 存放校验结果的文件名
     * @param OKfilename String 存放正确记录的文件名
     * @param optType int 操作选项:1或3表示校验生成错误结果报文；2表示只初始化文件名校验，不校验；
     * 4表示校验生成错误结果报文和正确记录报文
     * @return CUCheckResult 校验结果
     */
    public static CUCheckResult checkallToOutFile(String cfgfile,
                String dicfile, String filename, String badfilename,
                String OKfilename,
                int optType) {
        // The name checker and the file checker share one error object. The file type is read from
        // its data pool after the name check to select the file configuration, and both outcomes
        // end up in the returned result.
        CUErrorObject cuerr = new CUErrorObject();
        checkFileName chkFilenm = new checkFileName(cuerr);
        checkFile chkFile = new checkFile(cuerr);
        try {
            // Options 1 and 3 write only the error file. Option 2 only loads the file name
            // configuration and reports success. Option 4 also writes a file of valid lines. Any
            // other value throws an IOException, which is recorded in the result but, being an
            // IOException, is not appended to the error file.
            switch (optType) {
            case 1:
            case 3:
                // The dictionary is loaded only until the static flag is set; after that, dicfile
                // is ignored.
                if (!initOK) {
                    DicUtil.initDicUtil(dicfile);
                    initOK = true;
                }
                chkFilenm.initCheckFileName(cfgfile);
                chkFilenm.check(filename);
                //根据遍历配置文件找到符合的文件类型的配置
                chkFile.initCheckFile(cfgfile,
                                      cuerr.getdataPoolString("报文文件种类"));
                chkFile.checkToOutFile(filename, badfilename);
                break;
            case 2:
                //只初始化文件名校验，不校验文件
                chkFilenm.initCheckFileName(cfgfile);
                // Result 0 is set without checking any file.
                chkFilenm.CUerror.getChkResult().setResult(0);
                break;
            case 4:
                if (!initOK) {
                    DicUtil.initDicUtil(dicfile);
                    initOK = true;
                }
                chkFilenm.initCheckFileName(cfgfile);
                chkFilenm.check(filename);
                //根据遍历配置文件找到符合的文件类型的配置
                chkFile.initCheckFile(cfgfile,
                                      cuerr.getdataPoolString("报文文件种类"));
                // Here the streams are managed locally, and checkAndGenarateOKFile drives the
                // checker line by line instead of CUfile.checkToOutFile. Both output files are
                // created or emptied before any line is checked.
                FileInputStream fileIn = null;
                FileOutputStream fileOK = null;
                FileOutputStream fileBad = null;
                try {
                    fileIn = new FileInputStream(filename);
                    chkFile.CUfile.setValue(fileIn);
                    File f = new File(filename);
                    chkFile.CUfile.setLength(f.length());
                    fileOK = new FileOutputStream(OKfilename);
                    fileBad = new FileOutputStream(badfilename);
                    checkAndGenarateOKFile(chkFile, fileOK, fileBad);
                } catch (FileNotFoundException ex) {
                    throw new FileNotFoundException("没找到文件"
                            + filename + "或没有足够权限写文件" + badfilename + "和"
                            + OKfilename);
                } finally {
                    // Exceptions from close are not caught here and go to the outer handler.
                    if (fileIn != null) {
                        fileIn.close();
                    }
                    if (fileOK != null) {
                        fileOK.close();
                    }
                    if (fileBad != null) {
                        fileBad.close();
                    }
                }
                break;
            default:
                throw new IOException("没有此配置选项----" + optType +
                                      "(0表示不校验，1表示校验生成错误结果报文，2表示校验生成错误结果报文和正确记录报文)");
            }
        } catch (Exception ex) {
            // Every exception, including a FileNotFoundException for the input or output files,
            // ends here and becomes a -1 result with the default code and level.
            CUErrorData errdata = new CUErrorData();
            errdata.errorcode = CheckDefaultConfig.defaultErrCode;
            errdata.errorlevel = CheckDefaultConfig.defaultErrlevel;
            errdata.errormsg = ex.toString();
            chkFile.CUerror.getChkResult().setResult( -1);
            try {
                cuerr.setError(errdata);
            } catch (CheckException ex1) {}
            //如果不是IOException，将错误原因追加写入结果文件
            if (!(ex instanceof IOException)) {
                FileOutputStream badout = null;
                try {
                    // Append mode keeps whatever the checker already wrote to the error file and
                    // adds the dump after it.
                    badout = new FileOutputStream(badfilename, true);
                    badout.write(cuerr.getChkResult().dump().getBytes());
                    badout.close();
                    // The detailed errors are now in the result file, so the returned result keeps
                    // only the -1 status. If they could not be written, they stay in the result.
                    cuerr.getChkResult().clearVector();
                } catch (Exception ee) {}
                //如果结果文件的长度为0，将结果文件删除
                File f = new File(badfilename);
                // Empty error files are deleted only on this non-IOException path, so a successful
                // run leaves the error file in place even when it is empty.
                if (f.length() == 0) {
                    f.delete();
                }
            }
        }
        return cuerr.getChkResult();
    }

    /**
     * Pulls one line result at a time from the checker until none remain. An erroneous record goes
     * to fileBad with result -2, while an error on a head or tail line aborts with CheckException.
     * Error-free lines go to fileOk separated by CRLF, with one extra CRLF before each later line
     * starting with 'A'. Each 'Z' line is replaced by 'Z' plus the count of valid records since
     * the previous head or tail line, padded to 10 digits.
     */
    public static void checkAndGenarateOKFile(checkFile chkFile,
                                              FileOutputStream fileOk,
                                              FileOutputStream fileBad) throws
                CheckException,
                IOException {
        // lineCount counts only lines written to fileOk, because erroneous records continue before
        // the increment. So no separator precedes the first written line.
        int lineCount = 0;
        int recordCount = 0;
        int OKrecords = 0; //记录正确报文的总笔数
        while (chkFile.CUfile.hasNextCheckResultSet()) {
            CUCheckResult result = chkFile.CUfile.getNextCheckResultSet();
            try {
                if (result.getErrorVector().size() != 0) {
                    //校验有错误的记录行写到错误文件中
                    if (result.isRecord()) {
                        //是记录行，将结果变为记录行错误
                        result.setResult( -2);
                        fileBad.write(result.dump().getBytes());
                        fileBad.flush();
                        continue;
                    } else {
                        //不是记录行(是报文头，或尾)，生成的错误不能继续查找正确行
                        throw new CheckException("报文头或报文尾有错误，无法继续抽取正确记录生成报文！");
                    }
                } else { // 校验成功,不论是不是Z行,都要在正确文件中
                    if (lineCount > 0) { //加换行
                        fileOk.write(new String("\r\n").getBytes());
                    }
                    // The raw bytes of the current line come from the shared error object, not
                    // from result.
                    byte[] s = chkFile.CUerror.getLineData(); //当前行的数据
                    //如果是起始为A行，要加回车
                    if (lineCount > 0) {
                        if (!result.isRecord()) {
                            if (s[0] == 'A') {
                                fileOk.write(new String("\r\n").getBytes());
                            }
                        }
                    }
                    if (!result.isRecord()) {
                        // Only 11 bytes are written for a Z line, and the rest of the original
                        // line is dropped. For example, three valid records between an A line and
                        // a Z line give "Z0000000003".
                        if (s[0] == 'Z') { //修改Z行中的总记录数
                            // OKrecords grows only at Z lines, so valid records after the last Z
                            // line do not count toward the zero check below.
                            OKrecords += recordCount; //累加计数
                            fileOk.write('Z');
                            String tmp = fill(String.valueOf(recordCount), 10,
                                    "left", "0");
                            fileOk.write(tmp.getBytes());
                        } else {
                            fileOk.write(s);
                        }
                    } else {
                        fileOk.write(s); //写入正确的记录行
                    }
                    fileOk.flush();
                    if (result.isRecord()) { //将连续记录数合计
                        recordCount++;
                    } else {
                        recordCount = 0; //遇到A行或Z行，将计数清零
                    }
                }
                lineCount++;
            } catch (IOException e) {
                // Any write failure is rethrown with a generic message, and the original exception
                // is not attached.
                throw new IOException("文件写入错误");
            }
        }
        if (OKrecords == 0) {
            throw new CheckException("文件中的合格记录总数为零，无法生成正确报文！");
        }
    }

    /**
     * Pads data with repeated fix up to length bytes, counted in the platform default encoding
     * after CR and LF are removed. For example, "3" with length 10, "left" and "0" gives
     * "0000000003". Data already at least length bytes long comes back unchanged, and a type other
     * than "left" or "right" returns null when padding is needed.
     */
    public static String fill(String data, int length,
                              String type, String fix) throws IOException {
        //使用fix填充data到指定长度
        if (data == null) {
            data = "";
        }
        String filled = "";
        data = data.replaceAll("[\r]", "");
        data = data.replaceAll("[\n]", "");
        String dest = null;
        int srclen = 0;
        if (data != null) {
            srclen = data.getBytes().length;
        }
        int left = length - srclen;
        if (left == 0) { //不用填充
            return data;
        }
        for (int i = 0; i < left; i++) {
            filled += fix;
        }
        if (data == null) {
            return filled;
        }
        if (type.equals("left")) {
            dest = filled + data;
        }
        if (type.equals("right")) {
            dest = data + filled;
        }
        return dest;
    }

    /**
     * 验证一个指定名称的文件名和文件，配置、字典或校验过程中出现的异常
     * 记录在返回的校验结果中
     *
     * @param cfgfile String  配置文件的文件名
     * @param dicfile String  字典配置文件的文件名
     * @param filename String 待校验的文件
     * @return CUCheckResult 校验结果
     */
    public static CUCheckResult checkall(String cfgfile, String dicfile,
                                         String filename) {
        // Runs the same steps as option 1 of checkallToOutFile but calls check, so no result file
        // is written, and any exception becomes a -1 result.
        CUErrorObject cuerr = new CUErrorObject();
        checkFileName chkFilenm = new checkFileName(cuerr);
        checkFile chkFile = new checkFile(cuerr);
        try {
            if (!initOK) {
                DicUtil.initDicUtil(dicfile);
                initOK = true;
            }
            chkFilenm.initCheckFileName(cfgfile);
            chkFilenm.check(filename);
            //根据遍历配置文件找到符合的文件类型的配置
            chkFile.initCheckFile(cfgfile,
                                  cuerr.getdataPoolString("报文文件种类"));
            chkFile.check(filename);
        } catch (Exception ex) {
            CUErrorData errdata = new CUErrorData();
            errdata.errorcode = CheckDefaultConfig.defaultErrCode;
            errdata.errorlevel = CheckDefaultConfig.defaultErrlevel;
            errdata.errormsg = ex.toString();
            chkFile.CUerror.getChkResult().setResult( -1);
            try {
                cuerr.setError(errdata);
            } catch (CheckException ex1) {
            }
        }
        return cuerr.getChkResult();
    }

    /**
     * Returns null when dumpfile cannot be opened, discarding the check result. Otherwise the
     * result is written to the file and also returned.
     */
    public static CUCheckResult CheckAndDump(String cfgfile,
                                             String dicfile,
                                             String filename,
                                             String dumpfile) {
        CUCheckResult result = checkall(cfgfile, dicfile, filename);
        // 把校验错误输出到文件
        PrintStream fp = null;
        try {
            fp = new PrintStream(new FileOutputStream(dumpfile));
            result.dump(fp, " "); //fp表示将错误输出到文件
            fp.close();
        } catch (FileNotFoundException ex) {
            return null;
        }
        return result;
    }
    /**
     * Checks one file with fixed local paths and prints the result.
     */
    public static void main(String[] args) {
        CUCheckResult result = checkall("e:\\eft\\validator.xml",
                          "e:\\eft\\dic.xml",
                          "e:\\eft\\8621t32132132132189111983982173217387213.txt");
        result.dump(System.out, " ");
    }
}
