/*
 * Builds every data server URL by joining getServerUrl with a path, adding the language from lang
 * where a URL carries one. The language is either the cached chinese flag, which init fills from
 * AppPreferences, or an explicit argument for the train calls. So init must run first for the
 * cached calls to follow the user's choice. Region checks compare getRegion with fixed names and
 * feed getMapCenter and the bike URL. File names also come from this class, so every reader and
 * writer uses one name.
 */
package com.weltevio.bustracker.data;

import android.content.Context;

/**
 * What differs between builds and servers: the region (taichung, taipei, taiwan or yilan), the
 * data server's address, its URLs and the names of the app's files. The server and the region are
 * read from the settings bustracker.server and bustracker.region (Java system properties), so
 * that a run can point the app at its own server and choose its region.
 */
public final class AppConfig {

	public static final String SERVER_SETTING = "bustracker.server";
	public static final String REGION_SETTING = "bustracker.region";

	/**
	 * Starts true, so calls made before init build Chinese URLs.
	 */
	private static boolean chinese = true;

	private AppConfig() {}

	/** Caches the app's language; called at start and after the settings change. */
	public static void init(Context context) {
		chinese = new AppPreferences(context).isChineseLocale();
	}

	public static boolean isChinese() {
		return chinese;
	}

	public static String getRegion() {
		// Read on every call, so a property set later takes effect at once; an unset property
		// gives taichung.
		return System.getProperty(REGION_SETTING, "taichung");
	}

	/** The data server's base URL, ending in a slash. */
	public static String getServerUrl() {
		String url = System.getProperty(SERVER_SETTING, "http://127.0.0.1:8080/");
		// A value without a trailing slash gets one, so every builder below can append a path
		// directly.
		return url.endsWith("/") ? url : url + "/";
	}

	public static boolean isTaiwan() {
		// These compare exactly and are case-sensitive, so a region of Taipei matches none of
		// them.
		return getRegion().equals("taiwan");
	}

	public static boolean isTaipei() {
		return getRegion().equals("taipei");
	}

	public static boolean isTaichung() {
		return getRegion().equals("taichung");
	}

	public static boolean isYilan() {
		return getRegion().equals("yilan");
	}

	/** Whether a campaign's comma-separated list of regions covers this one. */
	public static boolean isRegionListed(String regions) {
		// Each entry is trimmed, so a list of taipei, yilan with a space after the comma still
		// matches yilan.
		for (String region : regions.split(",")) {
			if (region.trim().equals(getRegion())) {
				return true;
			}
		}
		return false;
	}

	/** Latitude, longitude and radius in metres of the region. */
	public static double[] getMapCenter() {
		// Any region other than taipei, taiwan or yilan, taichung included, gets the last center.
		if (isTaipei()) {
			return new double[] { 25.0478, 121.5170, 20000 };
		} else if (isTaiwan()) {
			return new double[] { 23.7000, 120.9600, 200000 };
		} else if (isYilan()) {
			return new double[] { 24.7570, 121.7530, 20000 };
		}
		return new double[] { 24.1477, 120.6736, 20000 };
	}

	private static String lang(boolean chinese) {
		return chinese ? "zh" : "en";
	}

	// the data server

	public static String getMd5Url() {
		return getServerUrl() + "routes/md5";
	}

	public static String getRouteUrl(int routeKey) {
		return getServerUrl() + "routes/" + routeKey;
	}

	public static String getBusServerXmlUrl(int routeKey) {
		return getServerUrl() + "estimates/" + routeKey;
	}

	public static String getBusInfoUrl(int routeKey) {
		// Uses the cached flag, unlike the train builders, which take the language as an argument.
		return getServerUrl() + "routes/" + routeKey + "/info?lang=" + lang(chinese);
	}

	/** Format: the URL-encoded bus plate. */
	public static String getBusApiUrl() {
		return getServerUrl() + "bus?plate=%s";
	}

	/** Format: token, longitude, latitude and the half size of the box in degrees. */
	public static String getNearbyApiUrl() {
		// String.format fills these patterns in placeholder order. The caller must pass values of
		// matching types: an integer for %d and a floating-point number for %f.
		return getServerUrl() + "nearby?token=%d&lon=%f&lat=%f&d=%f";
	}

	/** Format: token, URL-encoded stop name, then the box's lower and upper longitude and latitude. */
	public static String getStopNameApiUrl() {
		return getServerUrl() + "stops?token=%d&name=%s&lon1=%f&lat1=%f&lon2=%f&lat2=%f";
	}

	public static String getDataListUrl() {
		return getServerUrl() + "data/key";
	}

	public static String getDataVersionUrl(String key) {
		return getServerUrl() + "data/" + key + "/version";
	}

	public static String getVersionArchiveUrl(String key) {
		return getServerUrl() + "data/" + key + "/bus?lang=" + lang(chinese);
	}

	public static String getDataArchiveUrl() {
		return getServerUrl() + "data/bus?lang=" + lang(chinese);
	}

	public static String getCampaignUrl() {
		return getServerUrl() + "campaign/campaign.xml";
	}

	public static String getCampaignFileUrl(String image) {
		return getServerUrl() + "campaign/" + image;
	}

	public static String getBikeServerUrl() {
		// The bike URL ends in the region name itself, for example bike/yilan when the region is
		// yilan.
		return getServerUrl() + "bike/" + getRegion();
	}

	public static String getMetrosZipUrl(String city) {
		return getServerUrl() + "metro/" + city + "_metros.zip";
	}

	public static String getMetroHtmlUrl(String city, String stationId, boolean chinese) {
		return getServerUrl() + "metro/" + city + "/" + stationId + "?lang=" + lang(chinese);
	}

	public static String getTrainDataUrl(boolean chinese) {
		return getServerUrl() + "train/data?lang=" + lang(chinese);
	}

	public static String getTrainUrl(boolean chinese, String day, String stationId) {
		return getServerUrl() + "train/timetable?lang=" + lang(chinese) + "&date=" + day + "&station=" + stationId;
	}

	public static String getTrainInfoUrl(boolean chinese, String trainId) {
		return getServerUrl() + "train/info?lang=" + lang(chinese) + "&train=" + trainId;
	}

	/** Format: the station id. */
	public static String getTrainRealtimeApiUrl() {
		return getServerUrl() + "train/realtime?station=%s";
	}

	public static String getAdConfigUrl() {
		return getServerUrl() + "ads/config";
	}

	public static String getHomepageUrl() {
		return getServerUrl();
	}

	// ids of outside services

	public static String getMapApiKey() {
		// Every id getter in this group returns the same fixed string.
		return "bustracker";
	}

	public static String getServiceId() {
		return "bustracker";
	}

	public static String getPartnerId() {
		return "bustracker";
	}

	public static String getConfigId() {
		return "bustracker";
	}

	public static String getAppKey() {
		return "bustracker";
	}

	public static String getInstanceId() {
		return "bustracker";
	}

	public static String getAdUnitId() {
		return "bustracker";
	}

	public static String getTrackingId() {
		return "bustracker";
	}

	// the app's files

	public static String getTrackerFileName() {
		return "trackers.xml";
	}

	public static String getFavoritesFileName() {
		return "favorites.xml";
	}

	public static String getStopHistoryFileName() {
		return "stops.xml";
	}

	public static String getBusDataFileName() {
		return "bustracker.xml";
	}

	public static String getCampaignFileName() {
		return "campaign.xml";
	}

	public static String getTrainDataFileName(boolean chinese) {
		// Gives train_zh.xml or train_en.xml.
		return "train_" + lang(chinese) + ".xml";
	}

	/** Starts with the day (yyyyMMdd), so that old files can be told by their name. */
	public static String getTrainFileName(boolean chinese, String day, String stationId) {
		// For day D, English and station S the name is D_en_S.xml, so the same day and station in
		// the other language is a separate file.
		return day + "_" + lang(chinese) + "_" + stationId + ".xml";
	}
}
