/*
 * Starts the ringtone picker through the fragment, so the picked ringtone comes back to that
 * fragment's onActivityResult rather than the activity's.
 */
package com.weltevio.bustracker.activities;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.preference.Preference;

import com.weltevio.bustracker.data.AppPreferences;

/**
 * Opens the system ringtone picker on the saved alarm ringtone. SettingsFragment.onActivityResult
 * stores the picked ringtone (request code 0). Returning true marks the click as handled.
 */
class AlarmRingtoneClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;
	
	AlarmRingtoneClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String current = new AppPreferences(fragment.getContext()).getAlarmRingtone();
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
		// The saved ringtone string is parsed into a Uri so the picker opens with it already
		// selected.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(current));
		// Request code 0 has to stay equal to the code the fragment checks when it stores the
		// result.
		fragment.startActivityForResult(intent, 0);
		
		return true;
	}
}
