package com.talrelin.ecus.eft.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks on the file table to tableFiles_mouseClicked on the held DataPrepare.
 */
class DataPrepare_tableFiles_mouseAdapter extends MouseAdapter {
    DataPrepare adaptee;

    DataPrepare_tableFiles_mouseAdapter(DataPrepare adaptee) {
        this.adaptee = adaptee;
    }
    public void mouseClicked(MouseEvent e) {
        adaptee.tableFiles_mouseClicked(e);
    }
}
