/*
 * Static helpers shared across the app: date formatting and parsing, route caches used to colour
 * and shorten route names, and management of the train files under the app's "trains" directory.
 * Each format helper returns a new SimpleDateFormat, because those objects are not thread-safe and
 * must not be shared. Train files carry a yyyyMMdd day prefix, which cleanOldTrainFiles uses to
 * decide their age.
 */
package com.weltevio.bustracker.data;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.SparseArray;
import android.view.View;

import com.weltevio.bustracker.model2.Notice;
import com.weltevio.bustracker.util.AppUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CacheUtils {

	//
	// General
	//

	public static SimpleDateFormat dayFormat() {
		return new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	}
	public static SimpleDateFormat dateTimeFormat() {
		return new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
	}
	public static SimpleDateFormat timeFormat() {
		return new SimpleDateFormat("HH:mm", Locale.getDefault());
	}
	public static String formatDay(Date date) {
		return dayFormat().format(date);
	}
	public static String formatTime(Date date) {
		return timeFormat().format(date);
	}

	public static Date parseDate(SimpleDateFormat fmt, String value) {
		// falls back to the epoch when the value can't be parsed
		Date date;
		try {
			date = fmt.parse(value);
		} catch (ParseException e) {
			// A caller can detect the failure by checking for a getTime() of 0.
			date = new Date();
			date.setTime(0);
		}
		return date;
	}

	//
	// Route
	//

	public static List busList;
	public static List stopList;
	/**
	 * Static, and null until assigned; the route helpers below do nothing with route names until
	 * it is set.
	 */
	public static HashMap routeInfos;
	public static HashMap routeIndex;
	/**
	 * One ShapeDrawable is cached per colour and reused for every view that shows that colour.
	 */
	private static SparseArray colorDrawables;

	public static void applyRouteColor(View view, String routeName) {
		// If the route is unknown or no route info is loaded, the view's background is left as it
		// was.
		if (routeInfos != null && routeInfos.get(routeName) != null) {
			// The colour comes from the Notice's level field.
			int color = ((Notice) routeInfos.get(routeName)).level;
			if (colorDrawables == null) {
				colorDrawables = new SparseArray();
			}
			ShapeDrawable drawable = (ShapeDrawable) colorDrawables.get(color);
			if (drawable == null) {
				drawable = new ShapeDrawable(new OvalShape());
				drawable.getPaint().setColor(color);
				colorDrawables.put(color, drawable);
			}
			AppUtils.setViewBackground(view, drawable);
		}
	}

	public static String shortRouteName(String routeName, boolean chinese) {
		if (routeInfos != null && routeInfos.containsKey(routeName)) {
			String fullName = ((Notice)routeInfos.get(routeName)).body;
			// Returns the first character of the full name in Chinese, otherwise the first two.
			return fullName.substring(0, chinese ? 1 : 2);
		} else {
			return routeName;
		}
	}


	//
	// Train
	//

	public static void cleanOldTrainFiles(Context context, boolean includingData) {
		File root = new File(context.getFilesDir(), "trains");
		if (root.exists()) {
			Date expired = new Date();
			// 48 × 3600 × 1000 = 172,800,000 ms, which fits in an int.
			expired.setTime(expired.getTime() - (48 * 3600 * 1000));
			SimpleDateFormat sdf = dayFormat();
			for (File file: root.listFiles()) {
				String fileName = file.getName();
				// Only names longer than 8 characters are checked, and their first 8 characters
				// are parsed as yyyyMMdd. Names that fail to parse are kept.
				if (fileName.length() > 8) {
					try {
						Date day = sdf.parse(fileName.substring(0, 8));
						// The day parses as midnight, so a file for day D is deleted once now is
						// past D 00:00 plus 48 hours. With includingData, every dated file is
						// deleted regardless of age.
						if (includingData || day.compareTo(expired) < 0) {
							file.delete();
						}
					} catch (ParseException e) {
						// ignore
					}
				}
			}
			if (includingData) {
				// The data file for the current language is removed as well.
				boolean chinese = AppConfig.isChinese();
				File file = new File(context.getFilesDir(), AppConfig.getTrainDataFileName(chinese));
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	public static File getDataFile(Context context) {
		boolean chinese = AppConfig.isChinese();
		return new File(context.getFilesDir(), AppConfig.getTrainDataFileName(chinese));
	}

	public static File getTrainFile(Context context, String day, String trainCode) {
		boolean chinese = AppConfig.isChinese();
		File root = new File(context.getFilesDir(), "trains");
		// The directory is created on demand, so callers can write the returned file straight
		// away.
		if (!root.exists()) {
			root.mkdir();
		}
		return new File(root, AppConfig.getTrainFileName(chinese, day, trainCode));
	}

	public static boolean isFileFresh(File file) {
		// Fresh only if it exists and was modified less than one hour ago; for example, a file
		// modified at 10:00 is fresh until 11:00.
		return file.exists() && new Date().getTime() < file.lastModified() + (3600 * 1000);
	}
}
