/*
 * Clears the app's stored data when its settings preference is clicked. The bus database is reset
 * and rebuilt, and cached price, metro and train files are removed. The ad schedule and campaign
 * cache are reset, and a toast confirms the result.
 */
package com.weltevio.bustracker.activities;

import android.content.Context;
import android.support.v7.preference.Preference;

import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.fragments.BannerFragment;
import com.weltevio.bustracker.services.MetroService;
import com.weltevio.bustracker.util.AppUtils;

import java.io.File;

class ClearDataClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;
	
	ClearDataClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Context context = fragment.getContext();
		
		// reset bus database
		BusDatabase database = BusDatabase.getInstance();
		database.resetDatabase(context);
		// Reset is followed at once by prepare, so the database is set up again before any other
		// step runs.
		database.prepareDatabase(context);
		
		// delete stored price files
		String[] cacheFiles = {"tcc_prices_v2.tmp", "tcc_prices_v2.zip", "tcc_prices_v2.mp3"};
		
		for (String resourceName : cacheFiles) {
			File resourceFile = context.getFileStreamPath(resourceName);
			
			// Only files that exist are deleted; a missing file is skipped.
			if (resourceFile.exists()) {
				resourceFile.delete();
			}
		}
		
		BannerFragment.resetAdSchedule(context);
		
		// clear metro data
		MetroService.deleteMetroFiles(context, "tpc");
		MetroService.deleteMetroFiles(context, "khc");
		
		CacheUtils.cleanOldTrainFiles(context, true);
		
		CampaignActivity.clearCache(context);
		
		AppUtils.showToast(context, StringResources.dialog_ok);
		
		return true;
	}
}
