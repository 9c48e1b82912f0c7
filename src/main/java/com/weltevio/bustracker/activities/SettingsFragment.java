/*
 * Settings screen that wires click handlers to its preferences and applies changes when it pauses.
 * Notification and locale values are read at creation and compared with the stored ones on each
 * pause. A notification change is passed to OneSignal. A locale change reapplies the app locale,
 * prepares the database again and asks for a restart. A picked alarm ringtone is saved from the
 * activity result.
 */
package com.weltevio.bustracker.activities;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.weltevio.bustracker.XmlResources;
import com.weltevio.bustracker.BusTrackerApp;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.util.AppUtils;

public class SettingsFragment extends PreferenceFragmentCompat {
	/**
	 * Values seen at creation or at the last pause; onPause compares them with the stored
	 * preferences to detect a change.
	 */
	private boolean notificationsEnabled;
	private String locale;
	
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		Context context = getContext();
		AppPreferences prefs = new AppPreferences(context);
		
		// Read before the preference XML is inflated, so the snapshot holds the values stored when
		// the screen opened.
		notificationsEnabled = prefs.isInformationAccepted();
		locale = prefs.getLocale();
		
		addPreferencesFromResource(XmlResources.preferences);
		
		Preference pref = findPreference("pref_data_provider");
		// Each handler is attached only if its key exists in the preference XML; a missing entry
		// is skipped.
		if (pref != null) {
			pref.setOnPreferenceClickListener(new CitiesFilterClickListener(this));
		}
		
		pref = findPreference("pref_color_theme");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new ColorThemeClickListener(this));
		}
		
		pref = findPreference("pref_alarm_ringtone");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new AlarmRingtoneClickListener(this));
		}
		
		pref = findPreference("pref_show_update_history");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new UpdateHistoryClickListener(this));
		}
		
		pref = findPreference("pref_clear_data");
		if (pref != null) {
			pref.setOnPreferenceClickListener(new ClearDataClickListener(this));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		Context context = getContext();
		AppPreferences prefs = new AppPreferences(context);
		
		// notify OneSignal after notification preference is changed
		if (notificationsEnabled != prefs.isInformationAccepted()) {
			// Updated first, so the next pause does not send the same value again.
			notificationsEnabled = prefs.isInformationAccepted();
			
			com.onesignal.OneSignal.setSubscription(notificationsEnabled);
		}
		
		// locale is never null here: onCreatePreferences always runs before onPause.
		if (!locale.equals(prefs.getLocale())) {
			// Re-synced so a later pause doesn't rebuild the database again.
			locale = prefs.getLocale();
			
			BusTrackerApp app = (BusTrackerApp) getActivity().getApplication();
			app.applySavedLocale();
			
			// reinitialize database
			BusDatabase database = BusDatabase.getInstance();
			database.prepareDatabase(context);
			
			// show a toast asking for a restart
			AppUtils.showToast(getContext(), StringResources.settings_toast_restart);
		}
		
		// Runs on every pause, whether or not anything changed.
		AppConfig.init(context);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// alarm ringtone selected
		if (requestCode == 0 && data != null) {
			// Only request code 0 with a result intent is handled; a null picked URI leaves the
			// stored ringtone unchanged.
			Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			
			if (uri != null) {
				AppPreferences prefs = new AppPreferences(getContext());
				prefs.setAlarmRingtone(uri.toString());
			}
		}
	}
}
