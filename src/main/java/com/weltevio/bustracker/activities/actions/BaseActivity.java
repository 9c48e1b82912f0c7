/*
 * Shared base for the app's screens. On creation it applies the theme and tints the action bar,
 * and on Lollipop and later the status bar, with the dark app colour. It tracks whether the screen
 * is resumed, reports resume and pause to OneSignal, and logs custom analytics events through
 * Answers. The rest are helpers for titles, colours, tab strip styling, a coordinate range check
 * and two alert dialogs.
 */
package com.weltevio.bustracker.activities.actions;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppPreferences;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate sets it, then true or false as the screen resumes and pauses.
     */
    private Boolean resumed = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set theme
        AppPreferences prefs = new AppPreferences(this);
        prefs.applyTheme();
        // Toolbar
        ColorDrawable toolbarBg = new ColorDrawable(prefs.getAppColorDark());
        ActionBar actionBar = getSupportActionBar();
        // Screens without an action bar get no toolbar styling.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setBackgroundDrawable(toolbarBg);
            actionBar.setSplitBackgroundDrawable(toolbarBg);
        }
        // Status Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // This flag lets the window draw the system bar background, which setStatusBarColor
            // needs to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(prefs.getAppColorDark());
        }

        resumed = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // OneSignal
        com.onesignal.OneSignal.onResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // OneSignal
        com.onesignal.OneSignal.onPaused();
    }

    /* Crashlytics */
    public void logAdProvider(String provider) {
        // Each logging method sends one named event with a single custom attribute holding the
        // given text.
        CustomEvent event = new CustomEvent("Advertisement");
        event.putCustomAttribute("Provider", provider);
        Answers.getInstance().logCustom(event);
    }

    public void logPageView(String pageName) {
        CustomEvent event = new CustomEvent("Page View");
        event.putCustomAttribute("View", pageName);
        Answers.getInstance().logCustom(event);
    }

    public void logCampaign(String action) {
        CustomEvent event = new CustomEvent("Campaign");
        event.putCustomAttribute("Action", action);
        Answers.getInstance().logCustom(event);
    }

    /* 常用函式式 */
    protected final int getColorRes(int id) {
        return ContextCompat.getColor(this, id);
    }

    public final boolean isActivityResumed() {
        // A null value counts as not resumed.
        return (resumed != null && resumed);
    }

    protected final void setActionBarTitleRes(int id) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(id);
        }
    }

    public final void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public final void setActionBarSubtitle(String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    // Style the ViewPager tab strip
    protected final void styleTabStrip(int viewId) {
        // The view with this id must be a PagerTabStrip; unselected tab titles are drawn at 67%
        // opacity.
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(viewId);
        pagerTabStrip.setTabIndicatorColor(Color.BLACK);
        pagerTabStrip.setDrawFullUnderline(true);
        pagerTabStrip.setNonPrimaryAlpha(0.67f);
    }

    /**
     * Both bounds are exclusive, so (121.5, 25.0) passes, while 122.0 as the first value or 26.0
     * as the second fails.
     */
    protected final boolean isWithinTaiwan(double longitude, double latitude) {
        if (longitude > 118 && longitude < 122) {
            if (latitude > 20 && latitude < 26) {
                return true;
            }
        }
        return false;
    }

    // Tell the user that Google Play services are not available.
    protected final void showGooglePlayFailedDialog() {
        // The dialog is cancelable, so back also closes it; the OK button only dismisses it.
        new AlertDialog.Builder(this)
                .setTitle(StringResources.dialog_googleplay_faied_title)
                .setMessage(StringResources.dialog_googleplay_faied_message)
                .setNegativeButton(StringResources.dialog_ok, new GooglePlayFailDismissListener(this))
                .setCancelable(true).create().show();
    }

    /**
     * Same form as the Google Play dialog, with the coordinate error title and message.
     */
    protected final void showCoordinateErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle(StringResources.dialog_coordinate_error_title)
                .setMessage(StringResources.dialog_coordinate_error_message)
                .setNegativeButton(StringResources.dialog_ok, new CoordinateErrorDismissListener(this))
                .setCancelable(true).create().show();
    }
}
