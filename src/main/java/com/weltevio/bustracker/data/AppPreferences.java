/*
 * Reads and writes app settings held in two preference stores. The default shared preferences hold
 * the user's settings: numbers are kept as strings, and anything missing falls back to resource
 * defaults. A private "settings" store holds app state such as the update schedule, last-used
 * alarm values, per-city metro options, bike layout, theme colours and place-picker bounds.
 * Getters read the store on every call and nothing is cached. Setters write with apply(), which
 * saves in the background.
 */
package com.weltevio.bustracker.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.weltevio.bustracker.BoolResources;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IntegerResources;
import com.weltevio.bustracker.StyleResources;

import java.util.Calendar;

public class AppPreferences {

	private Context context;
	/**
	 * Taken once at construction and used for every resource default below.
	 */
	private Resources resources;

	public AppPreferences(Context context) {
		this.context = context;
		this.resources = context.getResources();
	}

	/**
	 * Looked up on each call instead of being kept in a field.
	 */
	private SharedPreferences defaultPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The numeric settings are stored as strings. A missing key reads as "", and "" or any
	 * non-numeric text makes parseInt throw, so the resource default is returned. For example, "2"
	 * gives 2 and "abc" gives defaultValue.
	 */
	private int readIntPref(String key, int defaultValue) {
		String val = defaultPreferences().getString(key, "");
		try {
			defaultValue = Integer.parseInt(val);
		} catch (NumberFormatException ex) {
			// ignore
		}
		return defaultValue;
	}

	public boolean isChineseLocale() {
		// Follows the mapping in getLocale, so a stored 0 means Chinese.
		return getLocale().equals("zh");
	}

	// default

	public boolean isInformationAccepted() {
		return defaultPreferences().getBoolean("pref_accept_information", resources.getBoolean(BoolResources.default_accept_information_enabled));
	}

	public boolean isDashboardSimple() {
		return defaultPreferences().getBoolean("pref_dashboard_simple", resources.getBoolean(BoolResources.default_dashboard_simple));
	}

	public String getLocale() {
		// Only 0 maps to "zh"; every other number, including 1, maps to "en".
		return readIntPref("pref_app_locale", resources.getInteger(IntegerResources.default_app_locale)) == 0 ? "zh" : "en";
	}

	public int getFontSize() {
		return readIntPref("pref_font_size", resources.getInteger(IntegerResources.default_font_size));
	}

	public boolean isLockScreen() {
		return defaultPreferences().getBoolean("pref_lock_screen", resources.getBoolean(BoolResources.default_lock_screen));
	}

	public int getAlarmType() {
		return readIntPref("pref_alarm_type", resources.getInteger(IntegerResources.default_alarm_type));
	}

	public int getAlarmDuration() {
		return readIntPref("pref_alarm_duration", resources.getInteger(IntegerResources.default_alarm_duration));
	}

	public int getAutoUpdate() {
		return readIntPref("pref_enable_autoupdate", resources.getInteger(IntegerResources.default_autoupdate_enabled));
	}

	public boolean isIncrementUpdateEnabled() {
		return defaultPreferences().getBoolean("pref_enable_increment_update", resources.getBoolean(BoolResources.default_increment_update_enabled));
	}

	public int getFrequency() {
		return readIntPref("pref_frequency", resources.getInteger(IntegerResources.default_frequency));
	}

	public int getRetry() {
		return readIntPref("pref_retry", resources.getInteger(IntegerResources.default_retry));
	}

	public void applyTheme() {
		int fontSize = getFontSize();
		// 1 selects Large and 2 selects Huge. Anything else, including 0 or a value that fell back
		// to the resource default, selects Normal.
		switch (fontSize) {
		case 1:
			context.setTheme(StyleResources.Theme_BusTracker_Large);
			break;
		case 2:
			context.setTheme(StyleResources.Theme_BusTracker_Huge);
			break;
		default:
			context.setTheme(StyleResources.Theme_BusTracker_Normal);
			break;
		}
	}

	// settings

	private SharedPreferences settingsPreferences() {
		// A separate private file from the default preferences, so these keys never appear among
		// the user-facing settings.
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public Calendar getNextUpdateDate() {
		Calendar last = Calendar.getInstance();
		// If nothing was ever scheduled the stored 0 yields the epoch, which is always in the
		// past.
		last.setTimeInMillis(settingsPreferences().getLong("sets_next_update_date", 0));
		return last;
	}

	public void scheduleNextUpdate() {
		Calendar next = Calendar.getInstance();
		// Math.random() is below 1, so the added delay is 3600 to 7199 seconds. For example, 0.5
		// gives 3600 + 1800 = 5400 s, which is 1.5 hours from now.
		next.add(java.util.Calendar.SECOND, 3600 + (int) (Math.random() * 3600));
		settingsPreferences().edit().putLong("sets_next_update_date", next.getTimeInMillis()).apply();
	}

	public void clearNextUpdateDate() {
		// Afterwards getNextUpdateDate returns the epoch again.
		settingsPreferences().edit().remove("sets_next_update_date").apply();
	}

	public int getLastUpdateVersion() {
		return settingsPreferences().getInt("sets_last_update_version", 0);
	}

	public void setLastUpdateVersion(int version) {
		settingsPreferences().edit().putInt("sets_last_update_version", version).apply();
	}

	public String getAlarmRingtone() {
		// When nothing is stored, returns the system default alarm tone as a URI string. The key
		// starts with "pref_" but is read from the settings store, not the default one.
		return settingsPreferences().getString("pref_alarm_ringtone",
			RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
	}

	public void setAlarmRingtone(String uri) {
		settingsPreferences().edit().putString("pref_alarm_ringtone", uri).apply();
	}

	public int getLastGetonMinutes() {
		// Defaults to 2 until a value is saved.
		return settingsPreferences().getInt("sets_last_geton_minutes", 2);
	}

	public void setLastGetonMinutes(int minutes) {
		settingsPreferences().edit().putInt("sets_last_geton_minutes", minutes).apply();
	}

	public int getLastGetoffMeters() {
		// Defaults to 500 until a value is saved.
		return settingsPreferences().getInt("sets_last_getoff_meters", 500);
	}

	public void setLastGetoffMeters(int meters) {
		settingsPreferences().edit().putInt("sets_last_getoff_meters", meters).apply();
	}

	public String getCurrentDbLang() {
		return settingsPreferences().getString("sets_current_db_lang", "zh");
	}

	public void setCurrentDbLang(String lang) {
		settingsPreferences().edit().putString("sets_current_db_lang", lang).apply();
	}

	public boolean isProvidersFilterSet() {
		// The flag is kept apart from the filter string, because an empty filter cannot tell
		// "never set" from "set to empty".
		return settingsPreferences().getBoolean("pref_providers_filter_set", false);
	}

	public void setProvidersFilterSet(boolean set) {
		settingsPreferences().edit().putBoolean("pref_providers_filter_set", set).apply();
	}

	public String getProvidersFilter() {
		return settingsPreferences().getString("pref_providers_filter", "");
	}

	public void setProvidersFilter(String filter) {
		settingsPreferences().edit().putString("pref_providers_filter", filter).apply();
	}

	public String getMetroCity() {
		return settingsPreferences().getString("pref_metro_city", "");
	}

	public void setMetroCity(String city) {
		settingsPreferences().edit().putString("pref_metro_city", city).apply();
	}

	public long getMetroUpdateDate(String city) {
		// One key per city, made by appending the city name; for city "x" the key is
		// "pref_metro_update_date_x". Returns 0 when never stored.
		return settingsPreferences().getLong("pref_metro_update_date_" + city, 0);
	}

	public void setMetroUpdateDate(String city, long time) {
		settingsPreferences().edit().putLong("pref_metro_update_date_" + city, time).apply();
	}

	public int getMetroDisplayType(String city) {
		// Per-city key built the same way; 0 when never stored.
		return settingsPreferences().getInt("pref_metro_display_type_" + city, 0);
	}

	public void setMetroDisplayType(String city, int type) {
		settingsPreferences().edit().putInt("pref_metro_display_type_" + city, type).apply();
	}

	public boolean isMetroDisplayLayer(String city) {
		return settingsPreferences().getBoolean("pref_metro_display_layer_" + city, false);
	}

	public void setMetroDisplayLayer(String city, boolean isLayer) {
		settingsPreferences().edit().putBoolean("pref_metro_display_layer_" + city, isLayer).apply();
	}

	public int getBikeDisplayLayer() {
		return settingsPreferences().getInt("pref_bike_display_layer", 0);
	}

	public void setBikeDisplayLayer(int layer) {
		settingsPreferences().edit().putInt("pref_bike_display_layer", layer).apply();
	}

	public float getBikeSplitterPosition() {
		return settingsPreferences().getFloat("pref_bike_splitter_position", 0.6f);
	}

	public void setBikeSplitterPosition(float value) {
		settingsPreferences().edit().putFloat("pref_bike_splitter_position", value).apply();
	}

	public void clearAppColors() {
		// All five keys are removed in one edit, so every colour getter falls back to its resource
		// colour.
		settingsPreferences().edit()
			.remove("pref_app_color_dark")
			.remove("pref_app_color_light")
			.remove("pref_app_color_back_dark")
			.remove("pref_app_color_back_light")
			.remove("pref_app_color_text")
			.apply();
	}

	public int getAppColorDark() {
		// Each colour getter returns the stored int, or the matching resource colour when the key
		// is absent.
		return settingsPreferences().getInt("pref_app_color_dark", resources.getColor(ColorResources.app_color_primary_dark));
	}

	public void setAppColorDark(int color) {
		settingsPreferences().edit().putInt("pref_app_color_dark", color).apply();
	}

	public int getAppColorLight() {
		return settingsPreferences().getInt("pref_app_color_light", resources.getColor(ColorResources.app_color_primary));
	}

	public void setAppColorLight(int color) {
		settingsPreferences().edit().putInt("pref_app_color_light", color).apply();
	}

	public int getAppColorBackDark() {
		return settingsPreferences().getInt("pref_app_color_back_dark", resources.getColor(ColorResources.app_color_back_dark));
	}

	public void setAppColorBackDark(int color) {
		settingsPreferences().edit().putInt("pref_app_color_back_dark", color).apply();
	}

	public int getAppColorBackLight() {
		return settingsPreferences().getInt("pref_app_color_back_light", resources.getColor(ColorResources.app_color_back_light));
	}

	public void setAppColorBackLight(int color) {
		settingsPreferences().edit().putInt("pref_app_color_back_light", color).apply();
	}

	public int getAppColorText() {
		return settingsPreferences().getInt("pref_app_color_text", resources.getColor(ColorResources.app_color_text));
	}

	public void setAppColorText(int color) {
		settingsPreferences().edit().putInt("pref_app_color_text", color).apply();
	}

	public void setPlacePickerBounds(LatLngBounds bounds) {
		// SharedPreferences has no double type. Each coordinate is therefore stored as its raw
		// 64-bit pattern, which longBitsToDouble turns back into exactly the same value.
		double minLongitude = bounds.southwest.longitude;
		double minLatitude = bounds.southwest.latitude;
		double maxLongitude = bounds.northeast.longitude;
		double maxLatitude = bounds.northeast.latitude;

		// The created flag goes in the same edit as the four coordinates, so a reader that sees
		// the flag also sees the bounds.
		settingsPreferences().edit()
			.putBoolean("placepicker_created", true)
			.putLong("placepicker_minlon", Double.doubleToLongBits(minLongitude))
			.putLong("placepicker_minlat", Double.doubleToLongBits(minLatitude))
			.putLong("placepicker_maxlon", Double.doubleToLongBits(maxLongitude))
			.putLong("placepicker_maxlat", Double.doubleToLongBits(maxLatitude))
			.apply();
	}

	public LatLngBounds getPlacePickerBounds() {
		SharedPreferences pref = settingsPreferences();
		// Returns null until setPlacePickerBounds has been called once. The stored minimum and
		// maximum become the southwest and northeast corners.
		if (pref.getBoolean("placepicker_created", false)) {
			double minLongitude = Double.longBitsToDouble(pref.getLong("placepicker_minlon", 0));
			double minLatitude = Double.longBitsToDouble(pref.getLong("placepicker_minlat", 0));
			double maxLongitude = Double.longBitsToDouble(pref.getLong("placepicker_maxlon", 0));
			double maxLatitude = Double.longBitsToDouble(pref.getLong("placepicker_maxlat", 0));
			return new LatLngBounds(new LatLng(minLatitude, minLongitude), new LatLng(maxLatitude, maxLongitude));
		}
		return null;
	}
}
