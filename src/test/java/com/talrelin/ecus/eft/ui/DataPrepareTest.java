/*
 * Drives the DataPrepare window end to end. startProgram builds a working folder holding copies of
 * the project's conf files, sets the Home property and the test keys, starts the program through
 * main, and waits for its frame. Tests run in name order and share that frame, its file table and
 * the out_a destination chosen in t2, so later tests depend on state that earlier ones leave.
 * Helpers click buttons through SwingUtilities, fill in the file chooser the click opens, and poll
 * the status cell of each file until it shows done. Operation types are switched by rewriting
 * conf/batch.xml and waiting until BatchConfig reports the new value.
 */
package com.talrelin.ecus.eft.ui;

import static org.junit.Assert.*;

import com.talrelin.ecus.eft.CryptAPI;
import com.talrelin.ecus.eft.TestKeys;
import com.talrelin.ecus.eft.config.BatchConfig;
import com.talrelin.ecus.eft.validator.PrepareFileStatus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * 在真实窗口(Xvfb)中按用户的操作顺序使用DataPrepare：点按钮、在文件选择框中选择、读取输出文件。
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DataPrepareTest {
    /**
     * As t2 shows, GOOD is encrypted to an .enc file, while BAD yields a .bad report and no .enc.
     */
    static final String GOOD = "1134101053017020261201110001.txt";
    static final String BAD = "1134101053017020261201110002.txt";
    static File work;
    static File batchXml;
    static DataPrepare frame;

    @BeforeClass
    public static void startProgram() throws Exception {
        work = Files.createTempDirectory("eftui").toFile();
        batchXml = new File(work, "conf/batch.xml");
        batchXml.getParentFile().mkdirs();
        Files.copy(Path.of("conf/validator.xml"), new File(work, "conf/validator.xml").toPath());
        Files.copy(Path.of("conf/dic.xml"), new File(work, "conf/dic.xml").toPath());
        // frame is still null at this point, so setOprType only writes the file and does not wait.
        // Type 1 is the mode that t2 to t5 run under.
        setOprType(1);
        // Home is set before main so that the program is pointed at work, where the copied conf
        // files live.
        System.setProperty("Home", work.getPath());
        TestKeys.useDefaults();
        DataPrepare.main(new String[0]);
        waitFor(() -> findFrame() != null, 10000);
        frame = findFrame();
    }

    /**
     * Returns the first visible DataPrepare among all frames, or null while the window is not yet
     * shown.
     */
    static DataPrepare findFrame() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++)
            if (frames[i] instanceof DataPrepare && frames[i].isVisible())
                return (DataPrepare) frames[i];
        return null;
    }

    /** 修改batch.xml的操作类型，等待ConfigFileListener装载 */
    static void setOprType(int oprType) throws Exception {
        // Copies the project's batch.xml into work with the single-digit oprType value replaced by
        // the requested type.
        Files.writeString(batchXml.toPath(), Files.readString(Path.of("conf/batch.xml"))
                .replaceAll("<oprType>\\d</oprType>", "<oprType>" + oprType + "</oprType>"));
        // The modification time is set oprType seconds ahead of now, for example now plus 4000 ms
        // for type 4, so the rewrite carries a changed timestamp.
        batchXml.setLastModified(System.currentTimeMillis() + oprType * 1000L);
        // Waits up to fifteen seconds for BatchConfig to report the new type, but only once the
        // program is running.
        if (frame != null)
            waitFor(() -> BatchConfig.getInstance().getOprType() == oprType, 15000);
    }

    /**
     * Checks the condition before each 20 ms sleep, so a condition that is already true returns at
     * once. After millis it fails with "timed out".
     */
    static void waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search that returns the first component of the given type, or null. A subtree
     * that contains a match is searched twice: once to test and once to return.
     */
    static Component find(Container c, Class type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return child;
            if (child instanceof Container && find((Container) child, type) != null)
                return find((Container) child, type);
        }
        return null;
    }

    /**
     * Waits up to ten seconds for a showing window that is of the type or contains one. When
     * several match, the last one in Window.getWindows order wins.
     */
    static Window window(Class type) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && (type.isInstance(w) || find(w, type) != null))
                    found[0] = w;
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** 点按钮，在弹出的文件选择框中选中files并确定 */
    static void choose(JButton button, File... files) throws Exception {
        // The click goes through invokeLater because doClick may block while the chooser is open.
        // done turns true only when doClick returns, and the final wait confirms that the button's
        // handler finished after approval.
        boolean[] done = new boolean[1];
        SwingUtilities.invokeLater(() -> {
            button.doClick();
            done[0] = true;
        });
        JFileChooser chooser = (JFileChooser) find(window(JFileChooser.class), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            // A multi-selection chooser receives every file, any other chooser only the first.
            // approveSelection then acts like pressing the approve button.
            if (chooser.isMultiSelectionEnabled())
                chooser.setSelectedFiles(files);
            else
                chooser.setSelectedFile(files[0]);
            chooser.approveSelection();
        });
        waitFor(() -> done[0], 5000);
    }

    /**
     * On the event thread, selects the row and posts a synthetic click with click count 2 at x 5,
     * two pixels below the row's top. It returns without waiting, so callers use window() to catch
     * the dialog that opens.
     */
    static void doubleClick(JTable table, int row) {
        SwingUtilities.invokeLater(() -> {
            table.setRowSelectionInterval(row, row);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    5, table.getCellRect(row, 0, true).y + 2, 2, false, MouseEvent.BUTTON1));
        });
    }

    static String status(String path) {
        // Backslashes are turned into forward slashes before the row lookup. Column 2 holds the
        // status text that callers compare with PrepareFileStatus descriptions.
        int row = frame.model.getFileInfoRowNumber(path.replace('\\', '/'));
        return (String) frame.model.getValueAt(row, 2);
    }

    static void startAndWait(File... files) throws Exception {
        // Clicks Start on the event thread, then waits up to 30 seconds per listed file, in turn,
        // for the DONE description.
        SwingUtilities.invokeLater(frame.startCmd::doClick);
        for (File f : files)
            waitFor(() -> PrepareFileStatus.DONE.getDesc().equals(status(f.getPath())), 30000);
    }

    /**
     * Creates the folder under work and copies the named samples into it under their own names.
     * Files.copy throws if the target already exists, so each test uses its own folder name.
     */
    static File dir(String name, String... samples) throws Exception {
        File dir = new File(work, name);
        dir.mkdirs();
        for (String s : samples)
            Files.copy(Path.of("samples", s), dir.toPath().resolve(s));
        return dir;
    }

    @Test
    public void t1_windowOpensEmpty() {
        // Runs before any file is added, so the table must be empty while already laid out with
        // six columns.
        assertEquals("打开文件", frame.openFileCmd.getText());
        assertTrue(frame.openDirCmd.isShowing() && frame.setDestDir.isShowing() && frame.stopCmd.isShowing());
        assertEquals(0, frame.tableFiles.getRowCount());
        assertEquals(6, frame.tableFiles.getColumnCount());
        assertTrue(frame.progressBar.isShowing());
    }

    @Test
    public void t2_addFilesCheckAndEncrypt() throws Exception {
        File in = dir("in_a", GOOD, BAD);
        File out = new File(work, "out_a");
        out.mkdirs();
        // Both files are chosen in one selection and appear in that order. Row 0 column 1 holds
        // "409" for GOOD, and BAD starts as waiting.
        choose(frame.openFileCmd, new File(in, GOOD), new File(in, BAD));
        assertEquals(2, frame.model.getRowCount());
        assertEquals("409", frame.model.getValueAt(0, 1));
        assertEquals("等待处理", frame.model.getValueAt(1, 2));
        choose(frame.setDestDir, out);
        assertEquals(out.getPath(), frame.textDestDir.getText());

        startAndWait(new File(in, GOOD), new File(in, BAD));
        assertTrue(new File(out, "1134101053017020261201110001.enc").exists());
        assertFalse(new File(out, "1134101053017020261201110002.enc").exists());
        String bad = Files.readString(new File(out, "1134101053017020261201110002.bad").toPath());
        // The .bad report must list both error codes. Columns 3 to 5 of BAD's row are then
        // compared with fixed values.
        assertTrue(bad, bad.contains("错误码3005") && bad.contains("错误码3004"));
        int row = frame.model.getFileInfoRowNumber(new File(in, BAD).getPath());
        assertEquals("4", frame.model.getValueAt(row, 3));
        assertEquals("2", frame.model.getValueAt(row, 4));
        assertEquals("2", frame.model.getValueAt(row, 5));
        // The progress bar must reach its maximum once every file is done.
        waitFor(() -> frame.progressBar.getValue() == frame.progressBar.getMaximum(), 10000);

        // 双击错误文件：详细信息列出.bad中的错误，双击错误显示该错误
        doubleClick(frame.tableFiles, row);
        DetailInformation detail = (DetailInformation) window(DetailInformation.class);
        assertEquals(2, detail.model.getRowCount());
        assertEquals("第3行,第39列", detail.model.getValueAt(0, 0));
        doubleClick(detail.tableStatus, 0);
        ErrorDetailInformation error = (ErrorDetailInformation) window(ErrorDetailInformation.class);
        assertTrue(error.textAreaStatus.getText().contains("(币种,XXX)"));
        // Both dialogs are disposed on the event thread so that later window() lookups cannot find
        // these stale windows.
        SwingUtilities.invokeAndWait(() -> {
            error.dispose();
            detail.dispose();
        });
    }

    @Test
    public void t3_addFolderWithSubFolders() throws Exception {
        File in = dir("in_g", BAD);
        File sub = dir("in_g/sub", GOOD);
        // The folder choice adds BAD and sub/GOOD to the two rows t2 left, giving four. The output
        // goes under out_a/sub, which shows that the destination from t2 is kept and the subfolder
        // is mirrored.
        choose(frame.openDirCmd, in);
        assertEquals(4, frame.model.getRowCount());
        startAndWait(new File(in, BAD), new File(sub, GOOD));
        assertTrue(new File(work, "out_a/sub/1134101053017020261201110001.enc").exists());
    }

    @Test
    public void t4_stopLetsCurrentFileFinishAndStartResumes() throws Exception {
        File in = dir("in_b", GOOD, BAD);
        // 一个较大的报文，使停止时它正在处理
        String[] lines = Files.readString(Path.of("samples", GOOD)).split("\n");
        StringBuilder big = new StringBuilder(lines[0]);
        for (int i = 0; i < 6000; i++)
            big.append('\n').append(lines[1 + i % 3]);
        big.append(String.format("\nZ%010d", 6000));
        File bigFile = new File(in, "1134101053017020261201110099.txt");
        Files.write(bigFile.toPath(), big.toString().getBytes("UTF-8"));
        choose(frame.openFileCmd, bigFile, new File(in, GOOD), new File(in, BAD));
        File out = new File(work, "out_b");
        choose(frame.setDestDir, out);

        // Stop is clicked once the big file shows DOING. That file must still reach DONE, and one
        // second later the other two must still be waiting. A new start then processes them.
        SwingUtilities.invokeLater(frame.startCmd::doClick);
        waitFor(() -> PrepareFileStatus.DOING.getDesc().equals(status(bigFile.getPath())), 30000);
        SwingUtilities.invokeLater(frame.stopCmd::doClick);
        waitFor(() -> PrepareFileStatus.DONE.getDesc().equals(status(bigFile.getPath())), 30000);
        Thread.sleep(1000);
        assertEquals("等待处理", status(new File(in, GOOD).getPath()));
        assertEquals("等待处理", status(new File(in, BAD).getPath()));

        startAndWait(new File(in, GOOD), new File(in, BAD));
        assertTrue(new File(out, "1134101053017020261201110001.enc").exists());
        assertTrue(new File(out, "1134101053017020261201110002.bad").exists());
    }

    @Test
    public void t5_openEncAndZip() throws Exception {
        File in = dir("in_c", GOOD);
        File enc = new File(in, "1134101053017020261201110001.enc");
        CryptAPI.enCryptCompressFile(new File(in, GOOD).getPath(), enc.getPath(), TestKeys.conf("Crypt.xml"),
                TestKeys.conf("public.key"), 1, "1.0");
        File zip = new File(in, "pack.zip");
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip));
        z.putNextEntry(new ZipEntry("1134101053017020261201110007.enc"));
        z.write(Files.readAllBytes(enc.toPath()));
        z.close();
        File out = new File(work, "out_c/new");
        // An .enc file, and a zip holding one, are decrypted and unpacked into out_c/new, a folder
        // that does not exist yet. Each output takes the entry's name with .txt and must equal the
        // sample.
        choose(frame.openFileCmd, enc, zip);
        choose(frame.setDestDir, out);
        startAndWait(enc, zip);
        byte[] sample = Files.readAllBytes(Path.of("samples", GOOD));
        assertArrayEquals(sample, Files.readAllBytes(new File(out, "1134101053017020261201110001.txt").toPath()));
        assertArrayEquals(sample, Files.readAllBytes(new File(out, "1134101053017020261201110007.txt").toPath()));
    }

    @Test
    public void t6_operationTypes() throws Exception {
        // 4: 校正后的报文(只含合格记录)及其加密文件
        setOprType(4);
        // Under type 4, the corrected copy goes to CORRECTED_FILES with its .enc beside it. It
        // must end with a CRLF and the trailer Z0000000002 and no longer contain XXX, while the
        // .bad report stays in out itself.
        File in = dir("in_d", BAD);
        File out = new File(work, "out_d");
        choose(frame.openFileCmd, new File(in, BAD));
        choose(frame.setDestDir, out);
        startAndWait(new File(in, BAD));
        String corrected = Files.readString(new File(out, "CORRECTED_FILES/1134101053017020261201110002.txt").toPath());
        assertTrue(corrected, corrected.endsWith("\r\nZ0000000002") && !corrected.contains("XXX"));
        assertTrue(new File(out, "CORRECTED_FILES/1134101053017020261201110002.enc").exists());
        assertTrue(new File(out, "1134101053017020261201110002.bad").exists());

        // 2: 不校验，直接加密，没有扩展名的文件也加密；3: 只校验，不加密
        setOprType(2);
        // out is not chosen again, so types 2 and 3 keep writing to out_d. Under type 2, both the
        // suffix-less copy and BAD are encrypted.
        File in2 = dir("in_e", BAD);
        File noSuffix = new File(in2, "1134101053017020261201110008");
        Files.copy(new File(in2, BAD).toPath(), noSuffix.toPath());
        choose(frame.openFileCmd, noSuffix, new File(in2, BAD));
        startAndWait(noSuffix, new File(in2, BAD));
        assertTrue(new File(out, "1134101053017020261201110008.enc").exists());
        assertTrue(new File(out, "1134101053017020261201110002.enc").exists());
        setOprType(3);
        File in3 = dir("in_f", GOOD);
        choose(frame.openFileCmd, new File(in3, GOOD));
        startAndWait(new File(in3, GOOD));
        // Under type 3, GOOD is checked but gets no .enc, and column 4 of its row reads 3.
        assertFalse(new File(out, "1134101053017020261201110001.enc").exists());
        assertEquals("3", frame.model.getValueAt(frame.model.getFileInfoRowNumber(new File(in3, GOOD).getPath()), 4));
    }
}
