/*
 * Static helpers for views, parsing, number formatting, logging, URL encoding and device checks.
 * Each method stands alone and keeps no state. The view helpers pick an older API below a given
 * SDK level. The parse, URL and Play services helpers catch a failure and return a default or the
 * raw input.
 */
package com.weltevio.bustracker.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.weltevio.bustracker.data.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class AppUtils {

	public static void showToast(final Context context, final int textRes) {
		Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
	}

	public static int dpToPx(Resources resources, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				resources.getDisplayMetrics());
	}

	/**
	 * Text that is not an int, such as "12a" or null, returns defValue; "12" returns 12.
	 */
	public static int parseIntOrDefault(String value, int defValue) {
		int res = defValue;
		try {
			res = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// ignore
		}
		return res;
	}
	
	public static double parseDoubleOrDefault(String value, double defValue) {
		double res = defValue;
		try {
			res = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			// ignore
		}
		return res;
	}

	/**
	 * Draws a radial gradient centred on the view, with a radius equal to the screen width in
	 * pixels; color2 is at the centre and fades to color1.
	 */
	@SuppressLint("NewApi")
	public static void setGradientBackground(Context context, View view, int color1, int color2) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int radius = displayMetrics.widthPixels;

		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { color2, color1 });
		gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		gradientDrawable.setGradientRadius(radius);
		gradientDrawable.setGradientCenter(0.5f, 0.5f);

		// setBackground exists only from API 16; older levels use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			view.setBackgroundDrawable(gradientDrawable);
		} else {
			view.setBackground(gradientDrawable);
		}
	}

	public static void setViewAlpha(View v, float alpha) {
		// setAlpha exists from API 11; before it, a zero-length animation held with fillAfter
		// keeps the view at that alpha.
		if (Build.VERSION.SDK_INT < 11) {
		    AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
		    alphaAnimation.setDuration(0);
		    alphaAnimation.setFillAfter(true);
		    v.startAnimation(alphaAnimation);
		} else {
		    v.setAlpha(alpha);
		}
	}

	@SuppressLint("NewApi")
	public static void setViewBackground(View v, Drawable d) {
		if (Build.VERSION.SDK_INT < 16) {
			v.setBackgroundDrawable(d);
		} else {
			v.setBackground(d);
		}
	}

	/**
	 * A negative distance means unknown and prints a question mark; 1 to 999 prints whole metres.
	 * Both 0 and 1000 upward print kilometres to one decimal, so 1500 gives "1.5KM" and 0 gives
	 * "0.0KM".
	 */
	public static String formatDistance(int distance) {
		boolean isChinese = AppConfig.isChinese();
		if (distance < 0)
			return isChinese ? "? \u516c\u5c3a" : "? M";
		else if (distance > 0 && distance < 1000)
			return isChinese ? distance + "\u516c\u5c3a" : distance + "M";
		else
			return isChinese ? String.format("%.1f", distance / 1000.0) + "\u516c\u91cc" : String
				.format("%.1f", distance / 1000.0) + "KM";
	}

	public static void logDebug(String msg) {
		Log.d("bustracker", msg);
	}

	public static void logFormat(String format, Object... args) {
		logDebug(String.format(format, args));
	}

	public static String urlEncode(String raw) {
		try {
			// UTF-8 is a required charset, so the raw fallback is not expected to run.
			return URLEncoder.encode(raw, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return raw;
		}
	}

	public static String urlDecode(String raw) {
		if (raw == null) {
			return null;
		}
		try {
			return URLDecoder.decode(raw, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return raw;
		}
	}

	public static boolean isWifiConnected(Context c) {
		ConnectivityManager mgr = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When there is no Wi-Fi network info, it counts as not connected.
		NetworkInfo info = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
	
	public static boolean isGooglePlayAvailable(Context c) {
		boolean result = false;
		try {
			// Any exception from the check, as well as any result other than SUCCESS, gives false.
			if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(c) ==
					ConnectionResult.SUCCESS) {
				result = true;
			} 
		} catch(Exception e) {
			// ignore
		}
		return result;
	}
}
