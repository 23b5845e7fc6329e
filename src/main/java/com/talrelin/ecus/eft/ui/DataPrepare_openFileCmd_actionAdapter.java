/*
 * Passes every action event it receives to openFileCmd_actionPerformed on the DataPrepare instance
 * given at construction.
 */
package com.talrelin.ecus.eft.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataPrepare_openFileCmd_actionAdapter implements ActionListener {
    DataPrepare adaptee;

    DataPrepare_openFileCmd_actionAdapter(DataPrepare adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.openFileCmd_actionPerformed(e);
    }
}
