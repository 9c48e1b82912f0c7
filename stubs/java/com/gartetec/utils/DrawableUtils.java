// Stand-in for the WSAd SDK's DrawableUtils (com.gartetec.utils): the SDK's helpers for sizes, screen
// position, request URLs, times and ad backgrounds.
package com.gartetec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.gartetec.ads.models.AdSize;

import java.net.URI;
import java.sql.Timestamp;

public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static float dpToPx(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(int px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static AdSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new AdSize(metrics.widthPixels, metrics.heightPixels);
    }

    /** The URI without its query, whose pairs a request sends as parameters. */
    public static String toRequestUrl(URI uri) {
        return uri.getScheme() + "://" + uri.getRawAuthority() + uri.getRawPath();
    }

    public static long diffMillis(Timestamp later, Timestamp earlier) {
        return later.getTime() - earlier.getTime();
    }

    /** True when the view's middle lies in the upper half of the screen. */
    public static boolean isAlignedTop(Context context, View view, int heightPx) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] + heightPx / 2 < getScreenSize(context).getHeight() / 2;
    }

    public static Drawable createBackground(Context context, Bitmap picture) {
        return new BitmapDrawable(context.getResources(), picture);
    }
}
