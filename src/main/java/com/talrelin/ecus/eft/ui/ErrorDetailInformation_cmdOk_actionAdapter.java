package com.talrelin.ecus.eft.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog when the OK button is pressed.
 */
class ErrorDetailInformation_cmdOk_actionAdapter implements ActionListener {
	ErrorDetailInformation adaptee;

	ErrorDetailInformation_cmdOk_actionAdapter(ErrorDetailInformation adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cmdOk_actionPerformed(e);
	}
}
