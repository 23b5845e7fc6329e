/*
 * Swing window that builds a table of message files, taken from single files or whole directory
 * trees, and an output directory, then queues the table's tasks with TaskRequest and starts
 * TaskHandler. The button and mouse adapters call the package-private handlers here, and
 * TaskHandler receives this frame and the progress bar. Status strings arriving through update
 * move each row from waiting to doing, done or aborted, and fill in record counts read back from
 * BatchContext. inputDir and destDir are remembered between dialogs and become processing
 * properties when processing starts.
 */
package com.talrelin.ecus.eft.ui;

import com.talrelin.ecus.eft.BatchContext;
import com.talrelin.ecus.eft.ConfigFileListener;
import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.core.TaskRequest;
import com.talrelin.ecus.eft.cudata.CUCheckResult;
import com.talrelin.ecus.eft.process.TaskHandler;
import com.talrelin.ecus.eft.util.LogConfiger;
import com.talrelin.ecus.eft.validator.PrepareFileStatus;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * 报文整理主窗口：选择报文文件或目录及输出目录，开始、停止处理，并显示各文件的处理状态。
 * 作为PackProducer的观察者接收处理状态。
 */
public class DataPrepare extends JFrame implements Observer {
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton openFileCmd = new JButton();
    JButton openDirCmd = new JButton();
    JButton setDestDir = new JButton();
    JButton startCmd = new JButton();
    JButton stopCmd = new JButton();
    JLabel jLabel1 = new JLabel();
    JTextField textDestDir = new JTextField();

    FileDataModel model = new FileDataModel();
    JTable tableFiles = new JTable(model);
    JScrollPane scrollPane1 = new JScrollPane(tableFiles);
    /**
     * Its maximum is set to the task count when processing starts; its change listener is
     * registered in jbInit.
     */
    DealProgressBar progressBar = new DealProgressBar();

    /**输入目录*/
    String inputDir = null;
    /**输出目录，没有选择时为null*/
    String destDir = null;

    public DataPrepare() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setTitle("报文整理");
        // Closing the window ends the whole program, not just this frame.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().setLayout(borderLayout1);
        openFileCmd.setText("打开文件");
        openFileCmd.addActionListener(new DataPrepare_openFileCmd_actionAdapter(this));
        openDirCmd.setText("打开目录");
        openDirCmd.addActionListener(new DataPrepare_openDirCmd_actionAdapter(this));
        setDestDir.setText("输出目录");
        setDestDir.addActionListener(new DataPrepare_setDestDir_actionAdapter(this));
        startCmd.setText("开始");
        startCmd.addActionListener(new DataPrepare_startCmd_actionAdapter(this));
        stopCmd.setText("停止");
        stopCmd.addActionListener(new DataPrepare_stopCmd_actionAdapter(this));
        jLabel1.setText("输出目录：");
        textDestDir.setEditable(false);
        tableFiles.addMouseListener(new DataPrepare_tableFiles_mouseAdapter(this));
        progressBar.setStringPainted(true);
        progressBar.addChangeListener(new process_data_progress_event(this));
        jPanel1.add(openFileCmd, null);
        jPanel1.add(openDirCmd, null);
        jPanel1.add(setDestDir, null);
        jPanel1.add(startCmd, null);
        jPanel1.add(stopCmd, null);
        jPanel2.setLayout(borderLayout2);
        jPanel2.add(jLabel1, BorderLayout.WEST);
        jPanel2.add(textDestDir, BorderLayout.CENTER);
        jPanel2.add(progressBar, BorderLayout.SOUTH);
        getContentPane().add(jPanel1, BorderLayout.NORTH);
        getContentPane().add(scrollPane1, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        this.setSize(800, 500);
    }

    /**
     * 加入一行等待处理的文件
     */
    void addFile(File file) {
        // The row has six columns: the formatted path, the size in bytes, the status text, and
        // three blanks that update later fills with the total, valid and bad record counts.
        model.addDataRow(new String[] {LogConfiger.formatFilePath(file.getPath()),
                String.valueOf(file.length()), PrepareFileStatus.WAIT.getDesc(), "", "", ""});
    }

    /**
     * 加入目录及其子目录下可处理的文件
     */
    void addDir(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable or missing directory, and the null check then
        // skips it; subdirectories are walked recursively.
        for (int i = 0; files != null && i < files.length; i++) {
            // Files are added only when one of the two filters offered in the open-file dialog
            // accepts them, so both ways of adding files select the same kinds of file.
            if (files[i].isDirectory())
                addDir(files[i]);
            else if (new CheckFileFilter(0).accept(files[i]) || new CheckFileFilter(1).accept(files[i]))
                addFile(files[i]);
        }
    }

    void openFileCmd_actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(inputDir);
        chooser.setMultiSelectionEnabled(true);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(new CheckFileFilter(0));
        chooser.addChoosableFileFilter(new CheckFileFilter(1));
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        File[] files = chooser.getSelectedFiles();
        for (int i = 0; i < files.length; i++) {
            addFile(files[i]);
            // When several files are selected, the last file's parent becomes the next starting
            // directory.
            inputDir = LogConfiger.formatFilePath(files[i].getParent());
        }
        // Rows are added one by one, and the table is notified once at the end.
        model.fireTableDataChanged();
    }

    void openDirCmd_actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(inputDir);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        addDir(chooser.getSelectedFile());
        inputDir = LogConfiger.formatFilePath(chooser.getSelectedFile().getPath());
        model.fireTableDataChanged();
    }

    void setDestDir_actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(destDir);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        // Only this handler sets destDir; until it runs, starting processing sends output back to
        // the input directory.
        destDir = LogConfiger.formatFilePath(chooser.getSelectedFile().getPath());
        textDestDir.setText(destDir);
    }

    /**
     * 把处理参数放入BatchContext，把等待处理的文件加入任务队列，启动任务处理
     */
    void startCmd_actionPerformed(ActionEvent e) {
        BatchContext context = BatchContext.getInstance();
        context.addPropetiry(Constants.INPUT_DIR, LogConfiger.formatFilePath(inputDir));
        // With no output directory chosen, top-level output falls back to inputDir, and
        // PREPARE_OUTPUT_DIR gets the NON_USER_DEFINED_DIR marker instead of a path.
        context.addPropetiry(Constants.TOP_OUTPUT_DIR, destDir == null ? inputDir : destDir);
        context.addPropetiry(Constants.PREPARE_OUTPUT_DIR, destDir == null ? Constants.NON_USER_DEFINED_DIR : destDir);
        // CHECKED_FILES is replaced with a new empty list on every start.
        context.addPropetiry(Constants.CHECKED_FILES, new ArrayList());
        context.addPropetiry(Constants.GLOBAL_UI_OBJECT, this);
        List tasks = model.getAllTaskData();
        for (int i = 0; i < tasks.size(); i++)
            TaskRequest.getInstance().addTask((String) tasks.get(i));
        // The bar counts files: its maximum is the number of queued tasks, and it restarts from 0.
        progressBar.setMaximum(tasks.size());
        progressBar.setValue(0);
        TaskHandler.getInstance().startHandler(this, progressBar);
    }

    void stopCmd_actionPerformed(ActionEvent e) {
        // Only asks TaskHandler to stop softly; this method does not wait and does not touch the
        // table.
        TaskHandler.getInstance().softStop();
    }

    /**
     * 接收PackProducer发出的处理状态(状态常量加报文路径)，更新文件所在行
     */
    public void update(Observable ob, Object arg) {
        String msg = (String) arg;
        //WAIT表示当前任务已完成、随后暂停，显示为处理完毕
        String[] states = {Constants.CURRENT_TASK_DOING, Constants.CURRENT_TASK_DONE,
                Constants.CURRENT_TASK_WAIT, Constants.CURRENT_TASK_ABORT};
        PrepareFileStatus[] shown = {PrepareFileStatus.DOING, PrepareFileStatus.DONE,
                PrepareFileStatus.DONE, PrepareFileStatus.ABORT};
        PrepareFileStatus status = null;
        String path = null;
        // There is no break, so if more than one constant prefixes the message, the last one in
        // array order wins. For CURRENT_TASK_DONE + "/in/a.txt", status becomes DONE and path
        // becomes "/in/a.txt".
        for (int i = 0; i < states.length; i++) {
            if (msg.startsWith(states[i])) {
                status = shown[i];
                path = msg.substring(states[i].length());
            }
        }
        // The path after the prefix locates the row; a path that is not in the table gives -1, and
        // the message is ignored.
        int row = model.getFileInfoRowNumber(path);
        if (row == -1)
            return;
        model.setValueAt(status.getDesc(), row, 2);
        CUCheckResult result = (CUCheckResult) BatchContext.getInstance().getProperites(path);
        // Counts are filled in only for a finished file whose CUCheckResult is stored in
        // BatchContext under its path; a WAIT message also counts as finished here.
        if (status == PrepareFileStatus.DONE && result != null) {
            model.setValueAt(String.valueOf(result.getTotalRecords()), row, 3);
            model.setValueAt(String.valueOf(result.getOkRecords()), row, 4);
            model.setValueAt(String.valueOf(result.getBadRecords()), row, 5);
        }
        tableFiles.repaint();
    }

    /**
     * 双击一行时显示该文件的详细信息
     */
    void tableFiles_mouseClicked(MouseEvent e) {
        // Only a left-button double click opens the details; a row of -1 means nothing is
        // selected.
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
            int row = tableFiles.getSelectedRow();
            if (row == -1)
                return;
            DetailInformation detail = new DetailInformation(this, "详细信息", true);
            detail.setDisplayText(model.getRowData(row));
            // The dialog is modal, so show blocks until the user closes it.
            detail.show();
        }
    }

    /**
     * Starts the config-file watcher on its own thread before building and showing the frame.
     */
    public static void main(String[] args) {
        //监听conf/batch.xml的修改
        new Thread(new ConfigFileListener()).start();
        DataPrepare frame = new DataPrepare();
        frame.setVisible(true);
    }
}
