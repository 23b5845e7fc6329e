/*
 * Passes every action event it receives to setDestDir_actionPerformed on the DataPrepare instance
 * given at construction.
 */
package com.talrelin.ecus.eft.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataPrepare_setDestDir_actionAdapter implements ActionListener {
    DataPrepare adaptee;

    DataPrepare_setDestDir_actionAdapter(DataPrepare adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.setDestDir_actionPerformed(e);
    }
}
