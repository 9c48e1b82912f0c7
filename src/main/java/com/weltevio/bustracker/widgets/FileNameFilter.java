/*
 * Keeps every folder and any name containing the browser's nameFilter. For example, with ".db" it
 * keeps bus.db and drops notes.txt.
 */
package com.weltevio.bustracker.widgets;

import java.io.File;
import java.io.FilenameFilter;

class FileNameFilter implements FilenameFilter {
	final FileBrowser browser;
	
	FileNameFilter(FileBrowser browser)
	{
		this.browser = browser;
	}
	
	@Override
	public boolean accept(File dir, String filename) {
		final File target = new File(dir, filename);
		return filename.contains(browser.nameFilter) || target.isDirectory();
	}

}
