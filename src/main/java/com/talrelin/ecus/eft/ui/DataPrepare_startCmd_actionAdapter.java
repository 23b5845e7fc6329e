/*
 * Passes every action event it receives to startCmd_actionPerformed on the DataPrepare instance
 * given at construction.
 */
package com.talrelin.ecus.eft.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataPrepare_startCmd_actionAdapter implements ActionListener {
    DataPrepare adaptee;

    DataPrepare_startCmd_actionAdapter(DataPrepare adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.startCmd_actionPerformed(e);
    }
}
