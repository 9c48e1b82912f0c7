/*
 * Calls the owning BannerFragment's parseConfig on the UI thread after a config download.
 */
package com.weltevio.bustracker.fragments;

class ConfigReloadTask implements Runnable {
	final ConfigDownloader task;

	ConfigReloadTask(ConfigDownloader task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.owner.parseConfig();
	}
}
