/*
 * Forwards each action event it receives to DetailInformation.cmdOk_actionPerformed, which
 * disposes that dialog.
 */
package com.talrelin.ecus.eft.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailInformation_cmdOk_actionAdapter implements ActionListener {
	DetailInformation adaptee;

	DetailInformation_cmdOk_actionAdapter(DetailInformation adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cmdOk_actionPerformed(e);
	}
}
