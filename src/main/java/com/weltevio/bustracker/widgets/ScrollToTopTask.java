/*
 * Runnable that selects the first row of the FileBrowser's list, scrolling it to the top. reload
 * posts it.
 */
package com.weltevio.bustracker.widgets;

class ScrollToTopTask implements Runnable {
	
	final FileBrowser browser;
	ScrollToTopTask(FileBrowser browser)
	{
		this.browser = browser;
	}
	
	@Override
	public void run() {
		browser.listView.setSelection(0);
	}

}
