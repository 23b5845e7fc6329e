/*
 * Dialog that shows one processed file's name, size and record counts, plus a table of its errors.
 * setDisplayText fills the read-only text areas, then looks up the file's check result in
 * BatchContext. It appends error rows to the ErrorMsgModel behind tableStatus, taken from the
 * result's error vector or, when that vector is empty, from the file's .bad file in the output
 * directory. Double-clicking a row opens ErrorDetailInformation for that row, and the OK button
 * disposes the dialog.
 */
package com.talrelin.ecus.eft.ui;

import com.talrelin.ecus.eft.BatchContext;
import com.talrelin.ecus.eft.Constants;
import com.talrelin.ecus.eft.cudata.CUCheckResult;
import com.talrelin.ecus.eft.cudata.CUErrorData;
import com.talrelin.ecus.eft.util.LogConfiger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class DetailInformation extends JDialog {
	
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JButton cmdOk = new JButton();
	JLabel jLabel1 = new JLabel();
	JTextArea textAreaFileName = new JTextArea();
	JLabel jLabel2 = new JLabel();
	JTextArea textAreaLength = new JTextArea();
	JLabel jLabel3 = new JLabel();

	/**
	 * Backing rows for tableStatus; addDataRow fires no model event, so setDisplayText repaints
	 * the table after adding rows.
	 */
	ErrorMsgModel model = new ErrorMsgModel();
	JTable tableStatus = new JTable(model);

	JLabel jLabel4 = new JLabel();
	JTextArea textAreaTotalNumber = new JTextArea();
	JLabel jLabel5 = new JLabel();
	JTextArea textAreaOkNumber = new JTextArea();
	JLabel jLabel6 = new JLabel();
	JTextArea textAreaBadNumber = new JTextArea();
	/**
	 * Wraps the error table with a permanent vertical scrollbar and no horizontal one.
	 */
	JScrollPane scrollPane1 = new JScrollPane(tableStatus,
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Any exception while building the components is printed and swallowed, so the dialog is still
	 * created even if it is incomplete.
	 */
	public DetailInformation(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Builds the same form with no owner frame.
	 */
	public DetailInformation() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Lays the form out as a two-column grid, with labels in column 0 and values in column 1. Rows
	 * 0 to 5 hold the name, the size, the error table, the total, the good count and the bad
	 * count.
	 */
	private void jbInit() throws Exception {
		// Registers mouse handling for the error table through an adapter that is given this
		// dialog.
		tableStatus.addMouseListener(new DetailInformationTable_MouseClicked_Adapter(
				this));
		jPanel2.setOpaque(true);
		jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel1.setRequestFocusEnabled(true);
		jLabel1.setText("文件名：");
		getContentPane().setLayout(borderLayout1);
		cmdOk.setFont(new java.awt.Font("Dialog", 0, 14));
		cmdOk.setText("确定");
		cmdOk.addActionListener(new DetailInformation_cmdOk_actionAdapter(this));
		jPanel2.setLayout(gridBagLayout1);
		textAreaFileName.setText("");
		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel2.setRequestFocusEnabled(true);
		jLabel2.setText("文件大小：");
		textAreaLength.setText("");
		textAreaLength.setFont(new java.awt.Font("Dialog", 0, 12));
		textAreaLength.setTabSize(8);
		jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel3.setText("处理状态：");
		jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel4.setRequestFocusEnabled(true);
		jLabel4.setText("记录总数：");
		textAreaTotalNumber.setFont(new java.awt.Font("Dialog", 0, 12));
		textAreaTotalNumber.setText("");
		jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel5.setRequestFocusEnabled(true);
		jLabel5.setText("成功记录数：");
		textAreaOkNumber.setFont(new java.awt.Font("Dialog", 0, 12));
		textAreaOkNumber.setText("");
		jLabel6.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel6.setRequestFocusEnabled(true);
		jLabel6.setText("失败记录数：");
		textAreaBadNumber.setFont(new java.awt.Font("Dialog", 0, 12));
		textAreaBadNumber.setSelectionEnd(0);
		textAreaBadNumber.setText("");
		scrollPane1.setFont(new java.awt.Font("Dialog", 0, 10));
		jPanel3.add(cmdOk, null);
		jPanel2.add(textAreaFileName, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(28, 0, 0, 19), 0, 0));
		jPanel2.add(textAreaLength, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 19), 0, 0));
		// This is the only cell with nonzero weights (1.0, 10.0) and fill BOTH, so the table takes
		// all extra space when the dialog grows.
		jPanel2.add(scrollPane1, new GridBagConstraints(1, 2, 1, 1, 1.0, 10.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 0, 0, 19), 0, 0));
		jPanel2.add(jLabel6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 14, 30, 0), 0, 0));
		jPanel2.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 14, 0, 15), 0, 0));
		jPanel2.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 14, 45, 14), 0, 0));
		jPanel2.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 14, 0, 12), 0, 0));
		jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						28, 14, 6, 16), 0, 0));
		jPanel2.add(textAreaOkNumber, new GridBagConstraints(1, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 19), 0, 0));
		jPanel2.add(textAreaBadNumber, new GridBagConstraints(1, 5, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 30, 19), 0, 0));
		jPanel2.add(textAreaTotalNumber, new GridBagConstraints(1, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 19), 0, 0));
		jPanel2.add(jLabel5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 14, 6, 0), 0, 0));
		
		// Values are display-only: users can select and copy them but not change them.
		textAreaFileName.setEditable(false);
		textAreaLength.setEditable(false);
		textAreaTotalNumber.setEditable(false);
		textAreaOkNumber.setEditable(false);
		textAreaBadNumber.setEditable(false);
		
		// Long file names wrap onto further lines within the area's width.
		textAreaFileName.setLineWrap(true);
		
		// The size must be set before setToCenter, which positions the dialog from getSize(); for
		// example, 600x400 on a 1920x1080 screen is placed at (660, 340).
		this.setSize(600,400);
		this.setToCenter();
	}

	/**
	 * Besides centring, this attaches both panels to the content pane, so the form only appears
	 * once it has run.
	 */
	public void setToCenter() {
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = this.getSize();
		this.setBounds((scrSize.width - size.width) / 2,
				(scrSize.height - size.height) / 2, size.width, size.height);
		this.getContentPane().add(jPanel3, BorderLayout.SOUTH);
		this.getContentPane().add(jPanel2, BorderLayout.CENTER);
	}

	/*
	 * displayText={文件名，文件大小，处理状态，记录总数，成功记录数，失败数}
	 */

	public void setDisplayText(String[] displayText) {
		// A null array leaves the previous contents. Otherwise at least six entries are needed;
		// index 2, the status, is not copied into any field.
		if (displayText == null)
			return;

		this.textAreaFileName.setText(displayText[0]);
		this.textAreaLength.setText(displayText[1]);
		this.textAreaTotalNumber.setText(displayText[3]);
		this.textAreaOkNumber.setText(displayText[4]);
		this.textAreaBadNumber.setText(displayText[5]);

		// The file name in displayText[0] is the key under which BatchContext holds this file's
		// check result.
		CUCheckResult doneresult= (CUCheckResult)BatchContext.getInstance().getProperites(displayText[0]); 
		
		// With no stored result, or a result code of 0, no error rows are added and the table is
		// only repainted.
		if (doneresult == null || doneresult.getResult() == 0) {
			tableStatus.repaint();
			return;
		}

		if (model == null)
			return;

		// Rows are appended to whatever the model already holds; nothing here clears it first.
		Vector errVector = doneresult.getErrorVector();
		
		CUErrorData c;
		
		// no error details in memory: read them from the .bad file in the output directory
		if(errVector.size()<=0)
		{
		    String outPath = null;
			// The slicing below splits this path at '/' characters.
			String fullFilePath = LogConfiger.formatFilePath(displayText[0]);
			String destDir = (String) BatchContext.getInstance().getProperites(
					Constants.PREPARE_OUTPUT_DIR);
	
			if (destDir == null)
				return;
	
			// When the configured output directory starts with NON_USER_DEFINED_DIR, the .bad file
			// is looked for beside the input file: '/in/sub/a.txt' gives outPath '/in/sub/'.
			if (destDir.startsWith(Constants.NON_USER_DEFINED_DIR)) {
				outPath = fullFilePath.substring(0, fullFilePath.lastIndexOf("/") + 1);
			} else {
				// Otherwise the file's subdirectory under INPUT_DIR is mirrored under
				// TOP_OUTPUT_DIR. With INPUT_DIR '/in/' and file '/in/sub/a.txt', len is 3 and
				// comparaPath becomes '/sub/a.txt', then '/sub/', so outPath '/out' becomes
				// '/out/sub/'.
				outPath = (String) BatchContext.getInstance().getProperites(
						Constants.TOP_OUTPUT_DIR);
				String inPath = (String) BatchContext.getInstance()
						.getProperites(Constants.INPUT_DIR);
				// Dropping a trailing '/' keeps the leading '/' on the relative part, so '/in' and
				// '/in/' give the same result.
				int len = inPath.endsWith("/") ? inPath.length() - 1 : inPath
						.length();
				String comparaPath = fullFilePath.substring(len);
				comparaPath = comparaPath.substring(0, comparaPath
						.lastIndexOf("/") + 1);
				outPath = outPath + comparaPath;
			}
			// The base name runs from after the last '/' to the last '.', so 'a.b.txt' gives 'a.b'
			// and the bad file is outPath + 'a.b.bad'.
			String fileName=fullFilePath.substring(fullFilePath.lastIndexOf("/")+1, fullFilePath.lastIndexOf("."));
			String badfile=outPath+fileName+".bad";
			File f=new File(badfile);
			// If the .bad file is missing, no rows are added; the table is still repainted below.
			if(f.exists()){
				// The reader is closed when reading ends or fails.
				try(BufferedReader bReader=new BufferedReader(new FileReader(badfile))){
					String line=null;
					// At most 1000 lines are read, and the rest of the file is ignored.
					int count=1000;
					while((line=bReader.readLine())!=null&&count>0){
						// Each line is split on the dash separator into at most three parts, and
						// any text after the second separator stays in the third part. A line
						// giving fewer than three parts is dropped by addDataRow but still counts
						// toward the 1000.
						model.addDataRow(line.split("--------",3));
						count--;
					}
					
				}catch(FileNotFoundException fe){
					// A read failure is printed to standard output and ends reading; rows already
					// added are kept.
					System.out.println(fe);
				}catch(IOException e1){
					System.out.println(e1);
				}
			}			
		}
		else{
		// Each in-memory error becomes one row: its position from c.line and c.row, its trace
		// followed by its message, and its code, level and value.
		for (int i = 0; i < errVector.size(); i++) {
			 c = (CUErrorData) errVector.get(i);
			model.addDataRow(new String[] {"第" + c.line + "行," + "第"+ c.row + "列",
					c.trace + c.errormsg,
					"错误码"+ c.errorcode + ",错误级别" + c.errorlevel + ",错误值" + c.errval });
		  }}
		tableStatus.repaint();		
	}

	/**
	 * Only a left-button double click opens the detail dialog. The dialog is modal, so show()
	 * blocks until it closes. With no row selected, the dialog opens with empty text.
	 */
	void jTable_mouse_clicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			if (e.getClickCount() == 2) {
				ErrorDetailInformation detail = new ErrorDetailInformation(this,
						"详细信息", true);
				int row = tableStatus.getSelectedRow();
				if (row != -1)
					detail.setDisplayText(model.getRowData(row));
				detail.show();
			}
		}
	}

	/**
	 * Closes and releases the dialog; it is reached through the action adapter attached to cmdOk.
	 */
	void cmdOk_actionPerformed(ActionEvent e) {
		this.dispose();
	}
}
