/*
 * Shows the database's update log text in an alert dialog when the update history preference is
 * clicked. The close button dismisses it through a separate listener.
 */
package com.weltevio.bustracker.activities;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;

import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.BusDatabase;

class UpdateHistoryClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;
	
	UpdateHistoryClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Context context = fragment.getContext();
		
		// query update log text and show it in a dialog
		BusDatabase database = BusDatabase.getInstance();
		// The text is read before the dialog is built and is fetched again on every click.
		String updateLog = database.getUpdateLogText(context);
		
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(StringResources.pref_update_hisotry_title)
				.setMessage(updateLog)
				.setPositiveButton(StringResources.dialog_close, new UpdateHistoryDismissListener(this))
				.create();
		
		dialog.show();
		
		// Click reported as handled.
		return true;
	}
}
