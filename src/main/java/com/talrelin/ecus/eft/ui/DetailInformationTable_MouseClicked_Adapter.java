package com.talrelin.ecus.eft.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks on the error table to jTable_mouse_clicked on the held DetailInformation.
 */
class DetailInformationTable_MouseClicked_Adapter extends MouseAdapter {
	DetailInformation adaptee;

	DetailInformationTable_MouseClicked_Adapter(DetailInformation adaptee) {
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e) {
		adaptee.jTable_mouse_clicked(e);
	}
}
