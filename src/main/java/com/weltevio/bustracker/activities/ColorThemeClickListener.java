/*
 * Opens the color activity from the settings screen when the color theme preference is clicked,
 * using the fragment's context.
 */
package com.weltevio.bustracker.activities;

import android.content.Intent;
import android.support.v7.preference.Preference;

class ColorThemeClickListener implements Preference.OnPreferenceClickListener {
	final SettingsFragment fragment;
	
	ColorThemeClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(fragment.getContext(), ColorActivity.class);
		fragment.startActivity(intent);
		
		// Click reported as handled.
		return true;
	}
}
