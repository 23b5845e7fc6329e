/*
 * JUnit 4 tests that run the message validator over the sample files named by the constants and
 * over variants written into a per-test temporary folder. Most tests go through the static entry
 * points of checkFile, checkFileName and ECMsgPreProcessor, which take the validator config and
 * dictionary paths. Results are read through getResult, the record counters, the error vector and
 * dump. As asserted here, a result of 0 means no errors, -2 means record errors were found, and -1
 * means the check could not continue.
 */
package com.talrelin.ecus.eft;

import static org.junit.Assert.*;

import com.talrelin.ecus.ec.ECCheckResult;
import com.talrelin.ecus.ec.ECMsgPreProcessor;
import com.talrelin.ecus.eft.cudata.CUCheckResult;
import com.talrelin.ecus.eft.cudata.CUErrorData;
import com.talrelin.ecus.eft.process.OffMsgChecker;
import com.talrelin.ecus.eft.util.DicUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CheckTest {
    static final String CFG = "conf/validator.xml";
    static final String DIC = "conf/dic.xml";
    static final String GOOD = "samples/1134101053017020261201110001.txt";
    static final String BAD = "samples/1134101053017020261201110002.txt";
    static final String BAD_COUNT = "samples/1134101053017020261201110003.txt";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds paths under the TemporaryFolder root, which JUnit deletes after each test.
     */
    String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    String read(String file) throws Exception {
        return Files.readString(Path.of(file));
    }

    int errorCode(CUCheckResult result, int i) {
        // Casts the i-th entry of the error vector to CUErrorData to read its code; the order
        // checked is the order in which the validator reported the errors.
        return ((CUErrorData) result.getErrorVector().get(i)).errorcode;
    }

    @Test
    public void checkMsgFileListsRecordErrors() {
        ECCheckResult good = ECMsgPreProcessor.checkMsgFile(CFG, DIC, GOOD);
        assertEquals(0, good.getResult());
        assertEquals("", good.dump());

        ECCheckResult bad = ECMsgPreProcessor.checkMsgFile(CFG, DIC, BAD);
        assertEquals(-2, bad.getResult());
        // The good file dumps as an empty string, while the bad one gives one line per faulty
        // field, each line starting with its line and column.
        String[] lines = bad.dump().split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].startsWith("第3行,第39列,") && lines[0].contains("错误码3005") && lines[0].endsWith("(币种,XXX)"));
        assertTrue(lines[1], lines[1].startsWith("第4行,第31列,") && lines[1].contains("错误码3004") && lines[1].endsWith("20250230"));
    }

    @Test
    public void checkMsgFileNameReadsOnlyTheName() {
        // /nowhere does not exist, yet the check passes, which shows the file itself is not
        // opened.
        assertEquals(0, ECMsgPreProcessor.checkMsgFileName(CFG, DIC, "/nowhere/1134101053017020261201110001.txt").getResult());
        ECCheckResult unknownType = ECMsgPreProcessor.checkMsgFileName(CFG, DIC, "/nowhere/1134101053017020261201990001.txt");
        assertEquals(-2, unknownType.getResult());
        assertTrue(unknownType.dump(), unknownType.dump().contains("报文文件种类不存在,错误码1103"));
    }

    @Test
    public void fileNamesOf32And41Characters() {
        // Both names pass; including the extension they are 32 and 41 characters long.
        assertEquals(0, checkFileName.check(CFG, DIC, "1134101053017020261201110001.txt").getResult());
        assertEquals(0, checkFileName.check(CFG, DIC, "11ABCDEFGHI34101053017020261201110001.txt").getResult());
        CUCheckResult bad = checkFileName.check(CFG, DIC, "1134101053017020261301110001.TXT1");
        assertEquals(1102, errorCode(bad, 0));
        assertEquals(1100, errorCode(bad, 1));
    }

    @Test
    public void checkByTypeAllAndDump() throws Exception {
        assertEquals(0, checkFile.check(CFG, DIC, "11", GOOD).getResult());
        CUCheckResult bad = checkFile.checkall(CFG, DIC, BAD);
        assertEquals(4, bad.getTotalRecords());
        assertEquals(2, bad.getOkRecords());
        assertEquals(2, bad.getBadRecords());

        checkFile.CheckAndDump(CFG, DIC, BAD, path("dump.txt"));
        String dump = read(path("dump.txt"));
        // The dump file separates each location from its message with a run of dashes.
        assertTrue(dump, dump.contains("第3行,第39列--------") && dump.contains("错误码3004"));

        CUCheckResult count = checkFile.checkall(CFG, DIC, BAD_COUNT);
        assertEquals(4002, errorCode(count, 0));
        assertTrue(count.dump().contains("错误值0000000003==2"));
    }

    @Test
    public void headAndTailOnly() throws Exception {
        DicUtil.initDicUtil(DIC);
        checkFile good = new checkFile();
        good.initCheckFile(CFG, "11");
        assertEquals(0, good.checkHeadAndTail(GOOD).getErrorVector().size());
        checkFile badCount = new checkFile();
        badCount.initCheckFile(CFG, "11");
        assertEquals(4002, errorCode(badCount.checkHeadAndTail(BAD_COUNT), 0));
    }

    @Test
    public void checkToOutFileByOperationType() throws Exception {
        // The last argument picks the operation: 1 writes the two error lines to the .bad file, 2
        // returns 0 and writes no .bad file, 4 writes the valid records with a new tail to the .ok
        // file, and 9 is rejected as an unknown option.
        CUCheckResult errors = checkFile.checkallToOutFile(CFG, DIC, BAD, path("1.bad"), path("1.ok"), 1);
        assertEquals(-2, errors.getResult());
        String bad = read(path("1.bad"));
        assertEquals(2, bad.split("\n").length);
        assertTrue(bad.contains("(币种,XXX)"));

        assertEquals(0, checkFile.checkallToOutFile(CFG, DIC, BAD, path("2.bad"), path("2.ok"), 2).getResult());
        assertFalse(new File(path("2.bad")).exists());

        assertEquals(-2, checkFile.checkallToOutFile(CFG, DIC, BAD, path("4.bad"), path("4.ok"), 4).getResult());
        String[] ok = read(path("4.ok")).split("\r\n");
        assertEquals(4, ok.length);
        assertTrue(ok[1].startsWith("BLN2026000000000001") && ok[2].startsWith("BLN2026000000000002"));
        assertEquals("Z0000000002", ok[3]);
        // Re-checking the generated .ok file as type 11 with result 0 shows that the extracted
        // records and rebuilt tail form a valid message.
        assertEquals(0, checkFile.check(CFG, DIC, "11", path("4.ok")).getResult());

        // 报文尾有错误时不能生成校正报文
        CUCheckResult tail = checkFile.checkallToOutFile(CFG, DIC, BAD_COUNT, path("5.bad"), path("5.ok"), 4);
        assertEquals(-1, tail.getResult());
        assertTrue(read(path("5.bad")).contains("无法继续抽取正确记录"));

        CUCheckResult unknown = checkFile.checkallToOutFile(CFG, DIC, BAD, path("9.bad"), path("9.ok"), 9);
        assertEquals(-1, unknown.getResult());
        assertTrue(((CUErrorData) unknown.getErrorVector().get(0)).errormsg.contains("没有此配置选项----9"));
    }

    @Test
    public void recordRules() throws Exception {
        // Takes the third line of GOOD as a valid record, and the part of the second line from
        // index 76 onward as a guarantee segment to append.
        String[] lines = read(GOOD).split("\n");
        String record = lines[2];
        String guarantee = lines[1].substring(76);
        // Each variant edits the record by position: index 21 is replaced by one character,
        // indexes 41 to 60 by two 10-digit amounts, and indexes 30 to 37 by an 8-digit date, while
        // the third variant appends three segments.
        String[] wrong = {
            // 企业基本户未销户但开户许可证核准号为空
            record.substring(0, 21) + "1" + record.substring(22),
            // 余额大于合同金额
            record.substring(0, 41) + "0000200000" + "0000300000" + record.substring(61),
            // 三个担保段
            record + guarantee + guarantee + guarantee,
            // 到期日期早于开户日期
            record.substring(0, 30) + "20240101" + record.substring(38),
        };
        // The file name matches GOOD's except for the final digit, and the tail Z0000000004 counts
        // the four variants.
        Files.writeString(Path.of(path("1134101053017020261201110004.txt")),
                lines[0] + "\n" + String.join("\n", wrong) + "\nZ0000000004");
        CUCheckResult result = checkFile.checkall(CFG, DIC, path("1134101053017020261201110004.txt"));
        // dump is passed as the assertion message, so a failure shows every error found.
        assertEquals(result.dump(), 4, result.getErrorVector().size());
        assertEquals(3011, errorCode(result, 0));
        assertEquals(3010, errorCode(result, 1));
        assertEquals(3201, errorCode(result, 2));
        assertEquals(3004, errorCode(result, 3));
        assertEquals(4, result.getBadRecords());
    }

    CUCheckResult checkRecord(String cfg, String serial, String record) throws Exception {
        // serial replaces the last two digits of GOOD's name, so each call writes its own file.
        String file = path("11341010530170202612011100" + serial + ".txt");
        // The file holds GOOD's header, the record, and a tail that counts one record.
        Files.writeString(Path.of(file), read(GOOD).split("\n")[0] + "\n" + record + "\nZ0000000001");
        return checkFile.checkall(cfg, DIC, file);
    }

    @Test
    public void guaranteeSegmentBounds() throws Exception {
        String record = read(GOOD).split("\n")[2];
        String name = "张三" + " ".repeat(24);
        // 9个汉字(27字节)的担保人名称，后面3个空格
        assertEquals(0, checkRecord(CFG, "11", record + "C1000100000027" + "王".repeat(9) + "   ").getResult());
        // 担保人名称长度超过最大长度30
        CUCheckResult over = checkRecord(CFG, "12", record + "C1000100000035" + name + "C2000040000006" + name);
        assertEquals(-1, over.getResult());
        assertTrue(over.dump(), over.dump().contains("担保人名称长度不对"));
        // 行尾剩余的字节少于段标识的长度
        Files.writeString(Path.of(path("cfg.xml")), read(CFG).replace("identify=\"C\"", "identify=\"C1\""));
        CUCheckResult shortTail = checkRecord(path("cfg.xml"), "14", record + "X");
        assertEquals(-1, shortTail.getResult());
        assertTrue(shortTail.dump(), shortTail.dump().contains("贷款记录长度不对"));
    }

    @Test
    public void configurationErrorsGiveMinusOne() throws Exception {
        // Each of three configuration failures returns -1 with the reason in the first error: a
        // missing config file, a checker class that does not exist, and a type that is absent from
        // the config.
        CUCheckResult missing = checkFile.checkall(path("none.xml"), DIC, GOOD);
        assertEquals(-1, missing.getResult());
        assertTrue(((CUErrorData) missing.getErrorVector().get(0)).errormsg.contains("不能打开配置文件"));

        // Only the DateChecker class name is changed, in a copy of the config, so that the checker
        // cannot be created.
        Files.writeString(Path.of(path("cfg.xml")), read(CFG).replace(".validator.DateChecker", ".validator.NoSuchChecker"));
        CUCheckResult unknownClass = checkFileName.check(path("cfg.xml"), DIC, GOOD);
        assertEquals(-1, unknownClass.getResult());
        assertTrue(((CUErrorData) unknownClass.getErrorVector().get(0)).errormsg.contains("不能创建类"));

        CUCheckResult noType = checkFile.check(CFG, DIC, "99", GOOD);
        assertEquals(-1, noType.getResult());
        assertTrue(((CUErrorData) noType.getErrorVector().get(0)).errormsg.contains("配置文件格式错误"));
    }

    @Test
    public void summaryFile() throws Exception {
        // generateSummaryFile appends .log to the given base path, and the file starts with the
        // total, valid and bad counts separated by CRLF.
        OffMsgChecker.generateSummaryFile(checkFile.checkall(CFG, DIC, BAD), path("m"));
        String log = read(path("m.log"));
        assertTrue(log, log.startsWith("报文记录总数:4\r\n合格记录总数:2\r\n错误记录总数:2\r\n"));
    }
}
