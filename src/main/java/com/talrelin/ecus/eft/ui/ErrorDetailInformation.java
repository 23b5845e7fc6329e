/*
 * Small dialog that shows one error-table row as a single wrapped, read-only text. setDisplayText
 * joins the row's three parts, and the OK button disposes the dialog. DetailInformation opens it
 * modally on a double-click, passing itself as the owner.
 */
package com.talrelin.ecus.eft.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ErrorDetailInformation extends JDialog {
	
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JButton cmdOk = new JButton();

	JTextArea textAreaStatus = new JTextArea();
	JScrollPane scrollPane1 = new JScrollPane(textAreaStatus,
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Exceptions from jbInit are printed and swallowed, so construction always completes.
	 */
	public ErrorDetailInformation(JDialog parent, String title, boolean modal) {
		super(parent, title, modal);
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public ErrorDetailInformation() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		jPanel2.setOpaque(true);
		getContentPane().setLayout(borderLayout1);
		cmdOk.setFont(new java.awt.Font("Dialog", 0, 14));
		cmdOk.setText("确定");
		cmdOk.addActionListener(new ErrorDetailInformation_cmdOk_actionAdapter(
				this));
		jPanel2.setLayout(gridBagLayout1);
		textAreaStatus.setText("");
		textAreaStatus.setFont(new java.awt.Font("Dialog", 0, 12));
		textAreaStatus.setTabSize(8);
		
		textAreaStatus.setLineWrap(true);
		textAreaStatus.setEditable(false);
		scrollPane1.setFont(new java.awt.Font("Dialog", 0, 10));
		jPanel3.add(cmdOk, null);
		// As the only cell, with fill BOTH and nonzero weights, the scroll pane takes the whole
		// centre panel apart from its insets.
		jPanel2.add(scrollPane1, new GridBagConstraints(1, 2, 1, 1, 1.0, 10.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 0, 0, 19), 0, 0));

		// setToCenter reads this size, so it must come first; for example, 300x200 on a 1280x1024
		// screen lands at (490, 412).
		this.setSize(300,200);
		this.setToCenter();
	}

	public void setToCenter() {
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = this.getSize();
		this.setBounds((scrSize.width - size.width) / 2,
				(scrSize.height - size.height) / 2, size.width, size.height);
		this.getContentPane().add(jPanel3, BorderLayout.SOUTH);
		this.getContentPane().add(jPanel2, BorderLayout.CENTER);
	}

	/**
	 * displayText={位置，描述，值}
	 * 
	 */

	public void setDisplayText(String[] displayText) {
		// Null keeps the current text; otherwise at least three entries are needed. They are
		// joined with no separator, so 'A', 'B', 'C' shows as 'ABC'.
		if (displayText == null)
			return;
		StringBuffer sb = new StringBuffer();
		sb.append(displayText[0]).append(displayText[1]).append(displayText[2]);

		this.textAreaStatus.setText(sb.toString());
	}

	void cmdOk_actionPerformed(ActionEvent e) {
		this.dispose();
	}
}
