/*
 * Swing change listener that keeps a DataPrepare reference passed in at construction; each state
 * change it receives only prints 1 to standard output.
 */
package com.talrelin.ecus.eft.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 添加进度条处理事件<br>
 * <br>
 *
 */
class process_data_progress_event implements ChangeListener
{
    /**
     * 构造函数
     *
     * @param adaptee
     */
    process_data_progress_event(DataPrepare adaptee)
    {
        this.adaptee = adaptee;
    }

    public void stateChanged(ChangeEvent e)
    {
        System.out.println(1);
    }

    DataPrepare adaptee;
}
