/*
 * Runs on a background thread to fetch the ad config text and cache it in the "adconf"
 * preferences. It then hands back to the UI thread through ConfigReloadTask so the owner parses
 * the result.
 */
package com.weltevio.bustracker.fragments;

import android.app.Activity;
import android.content.SharedPreferences;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.util.Downloader;

class ConfigDownloader implements Runnable {

	final BannerFragment owner;
	final SharedPreferences prefs;

	ConfigDownloader(BannerFragment owner, SharedPreferences prefs) {
		this.owner = owner;
		this.prefs = prefs;
	}

	@Override
	public void run() {
		String configUrl = AppConfig.getAdConfigUrl();
		try {
			String contents = Downloader.downloadText(configUrl);
			// A null or empty download leaves both the cached config and its timestamp untouched,
			// so the old config is parsed and the next launch fetches again.
			if (contents != null && contents.length() > 0) {
				prefs.edit().putString("conf", contents)
						.putLong("last_date", System.currentTimeMillis())
						.apply();
				BannerFragment.logDebug("adconf downloaded:\n" + contents);
			}
		} catch (Exception ex) {
			// On an error only the config is overwritten with "admob". Its timestamp is not
			// updated, so the next launch retries the download.
			prefs.edit().putString("conf", "admob").apply();
			AppUtils.logDebug(ex.toString());
		}

		// A detached fragment has no activity, and the parse is then skipped.
		Activity context = owner.getActivity();
		if (context != null) {
			context.runOnUiThread(new ConfigReloadTask(this));
		}
	}
}
