/*
 * Progress bar driven by status strings pushed from an Observable. Each message starting with
 * CURRENT_TASK_DONE adds one to a private counter that becomes the bar's value. All_TASK_DONE
 * fills the bar to its maximum and resets the counter for the next batch. Other messages leave it
 * unchanged.
 */
package com.talrelin.ecus.eft.ui;

import com.talrelin.ecus.eft.Constants;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JProgressBar;

public class DealProgressBar extends JProgressBar implements Observer {

	private int process = 0;

	public synchronized void update(Observable ob, Object arg) {
		// The argument must be a non-null String; any other value fails here with a cast or
		// null-pointer exception.
		String dealingStatus = (String) arg;
		//全部任务都已经处理完
		if (dealingStatus.equals(Constants.All_TASK_DONE)) {
			int iMax = this.getMaximum();
			this.setValue(iMax);
			this.process = 0;
			return;
		}

		if (dealingStatus.startsWith(Constants.CURRENT_TASK_DONE)) {
			this.process++;
			this.setValue(process);
			return;
		}

		if (dealingStatus.startsWith(Constants.CURRENT_TASK_WAIT)) {
			return;
		}

		if (dealingStatus.startsWith(Constants.CURRENT_TASK_DOING)) {
			return;
		}

		if (dealingStatus.startsWith(Constants.CURRENT_TASK_ABORT)) {
			return;
		}

	}

}
