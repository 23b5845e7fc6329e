/*
 * Validates the name of a data file using the "filename" entry of an XML configuration.
 * initCheckFileName must run first: it applies "default" entries and builds the CUFileName checker
 * named by the entry's class attribute, attaching this instance's CUErrorObject to it. check then
 * hands the checker the file's base name, shortened when it is 41 characters long, and returns the
 * error object's result. The static check chains dictionary loading, configuration and checking,
 * and records any exception as a -1 result with the default code and level.
 */
package com.talrelin.ecus.eft;

import com.talrelin.ecus.eft.cudata.CUCheckResult;
import com.talrelin.ecus.eft.cudata.CUErrorData;
import com.talrelin.ecus.eft.cudata.CUErrorObject;
import com.talrelin.ecus.eft.cudata.CUFileName;
import com.talrelin.ecus.eft.util.CheckException;
import com.talrelin.ecus.eft.util.ConfigurationException;
import com.talrelin.ecus.eft.util.ConfiguratorFactory;
import com.talrelin.ecus.eft.util.DicUtil;
import com.talrelin.ecus.eft.util.NodeUtil;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The caller may supply CUerror so that a checkFile holding the same object sees the same result
 * and data pool.
 */
public class checkFileName {
    //用来保存、获取错误信息
    CUErrorObject CUerror = null;
    //用来校验文件的
    CUFileName CUfilename = null;

    /**
     * 构造函数
     */
    public checkFileName() {
        CUerror = new CUErrorObject();
        CUfilename = null;
    }

    /**
     * 构造函数
     */
    public checkFileName(CUErrorObject cuobj) {
        CUerror = cuobj;
        CUfilename = null;
    }

    /**
     * 根据配置文件进行初始化校验功能
     *
     * @param cfgfile String 配置文件的文件名
     * @throws ConfigurationException 配置错误时抛出
     */
    public void initCheckFileName(String cfgfile)
            throws ConfigurationException {
        DocumentBuilderFactory xmlfactory = DocumentBuilderFactory.
                                            newInstance();
        try {
            xmlfactory.setIgnoringComments(true);
            xmlfactory.setIgnoringElementContentWhitespace(true);
            //不解析外部实体
            xmlfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder domParse = xmlfactory.newDocumentBuilder();
            File cfg = new File(cfgfile);
            Document doc = domParse.parse(cfg); //需要parse一次才能doc才能赋值
            Element root = doc.getDocumentElement();
            NodeList nodes = root.getChildNodes();
            //同一节点的子节点数量
            int nodesNum = nodes.getLength();
            // The scan stops at the first "filename" node, so only "default" nodes placed before
            // it in the configuration are applied.
            for (int i = 0; i < nodesNum; i++) {
                Node node = nodes.item(i);

                if (node.getNodeName().equals("filename")) {
                    initCheckFileName(node);
                    break;
                }

                if (node.getNodeName().equals("default")) {
                    CheckDefaultConfig.initDefault(node, CUerror);
                }
            }

            // Without a "filename" entry, CUfilename stays null and the configuration is rejected.
            if (CUfilename == null) {
                throw new ConfigurationException("配置文件格式错误");
            }
        } catch (ParserConfigurationException ex) {
            throw new ConfigurationException(
                        "配置文件格式错误" + ex.toString());
        } catch (SAXException ex) {
            throw new ConfigurationException(
                        "配置文件格式错误" + ex.toString());
        } catch (IOException e) {
            throw new ConfigurationException(
                        "不能打开配置文件" + e.toString());
        }
    }

    /**
     * 初始化取得文件校验功能对象
     *
     * @param node Node
     * @throws ConfigurationException 错误配置时抛出
     */
    private void initCheckFileName(Node node)
            throws ConfigurationException {
        // The class attribute selects the CUFileName implementation, and the error object is
        // attached before setConfiguration.
        String classname = NodeUtil.getAttValue(node, "class");
        CUfilename = (CUFileName) ConfiguratorFactory.create(classname);
        CUfilename.setCUErrorObject(CUerror);
        CUfilename.setConfiguration(node);
    }

    /**
     * 校验一个文件名
     *
     * @param filename String  待检验的文件名
     * @return CUCheckResult    校验结果
     * @throws CheckException 如果有严重的错误无法继续校验文件时抛出
     */
    public CUCheckResult check(String filename) throws
                CheckException {
        // Only the base name is checked, and any directory part of filename is ignored.
        File file = new File(filename);
        String shortfilename = file.getName();
        // A 41-character name keeps its first 2 characters and everything from index 11 onward,
        // giving a 32-character value. Names of any other length are passed unchanged.
        if (shortfilename.length() == 41) {
            //长度为41的文件名去掉第3到第11个字符后再校验
            CUfilename.setValue(shortfilename.substring(0, 2) +
                                shortfilename.substring(11, shortfilename.length()));
        } else {
            CUfilename.setValue(shortfilename);
        }

        // Requires initCheckFileName first, because CUfilename is used directly.
        CUfilename.check();
        return CUerror.getChkResult();
    }



    /**
     * 验证一个指定名称的文件名，配置、字典或校验过程中出现的异常
     * 记录在返回的校验结果中
     *
     * @param cfgfile String  配置文件的文件名
     * @param dicfile String  字典配置文件的文件名
     * @param filename String 待校验的文件名
     * @return CUCheckResult    校验结果
     */
    public static CUCheckResult check(String cfgfile, String dicfile,
                                      String filename) {
        checkFileName chkfile = new checkFileName();
        try {
            // The dictionary is loaded on every call. A CheckException is handled like any other
            // exception and gets the default code and level.
            DicUtil.initDicUtil(dicfile);
            chkfile.initCheckFileName(cfgfile);
            chkfile.check(filename);
        } catch (Exception ex) {
            CUErrorData errdata = new CUErrorData();
            errdata.errorcode = CheckDefaultConfig.defaultErrCode;
            errdata.errorlevel = CheckDefaultConfig.defaultErrlevel;
            errdata.errormsg = ex.toString();
            chkfile.CUerror.getChkResult().setResult( -1);
            try {
                // A failure to record the error is ignored so that a result is still returned.
                chkfile.CUerror.setError(errdata);
            } catch (CheckException e) {
            }
        }
        return chkfile.CUerror.getChkResult();
    }

    /**
     * Checks one name with fixed paths and prints the result code and details.
     */
    public static void main(String[] args) {
        CUCheckResult result =
                    check(
                                "D:/bea/user_projects/domains/mydomain/applications/recevie/WEB-INF/classes/OnlinereceiverCfg/validator.xml",
                                "D:/bea/user_projects/domains/mydomain/applications/recevie/WEB-INF/classes/OnlinereceiverCfg/dic.xml",
                                 "e:/workspace/upload/data/credata/temp/10000000000/1110001020000050906141010300.enc");
        System.out.println(result.getResult());
        result.dump(System.out, " ");
    }
}
