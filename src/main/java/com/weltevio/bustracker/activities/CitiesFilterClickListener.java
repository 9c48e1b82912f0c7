/*
 * Settings preference handler that opens a new filter dialog on the fragment's fragment manager
 * each time the preference is clicked.
 */
package com.weltevio.bustracker.activities;

import android.support.v7.preference.Preference;

import com.weltevio.bustracker.dialog.FilterDialog;

class CitiesFilterClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;
	
	CitiesFilterClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		FilterDialog dialog = FilterDialog.newInstance();
		dialog.show(fragment.getFragmentManager(), "citiesfilter_dialog_fragment");
		
		// True tells the preference the click was handled.
		return true;
	}
}
