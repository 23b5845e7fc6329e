/*
 * File-chooser filter that always accepts directories and tests other files on the text after the
 * last dot, ignoring case: mode 0 keeps txt, mode 1 keeps enc or zip, and any other mode keeps
 * every file. A name with no dot, such as 'readme', is tested as a whole.
 */
package com.talrelin.ecus.eft.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CheckFileFilter extends FileFilter {
	int fileFilter;

	public CheckFileFilter(int fileFilter) {
		this.fileFilter = fileFilter;
	}

	public boolean accept(File pathname) {
		if (pathname == null)
			return false;

		if (pathname.isDirectory())
			return true;

		String suffix = pathname.getName().substring(pathname.getName().lastIndexOf(".") + 1);
		if (this.fileFilter == 0) {
			if (!suffix.equalsIgnoreCase("txt"))
				return false;
		} else if (this.fileFilter == 1) {
			if (!suffix.equalsIgnoreCase("enc") && !suffix.equalsIgnoreCase("zip"))
				return false;
		}

		return true;

	}

	public String getDescription() {
		return "credit information filter";
	}

}
