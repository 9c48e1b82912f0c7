/*
 * Drives the settings screen under Robolectric. Each test prepares the bundled database, builds
 * the activity and finds its preference fragment in the frame layout. It then acts on preferences
 * by key and checks what the rest of the app reads back: AppPreferences values, started intents,
 * dialogs, toasts, the locale, files and the database. open() can be called again in the middle of
 * a test to rebuild the screen, so values stored by the previous instance take effect on a fresh
 * one. click() drains the main looper after each click, so dialogs, fragment commits and started
 * activities are in place before the next assertion.
 */
package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.activities.actions.DashboardActivity;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: each entry, and that its value reaches what reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;
    /**
     * Reassigned by every open(). A test that reopens the screen must fetch preferences again
     * through pref() rather than keep Preference objects from the old fragment.
     */
    private ActivityController<SettingsActivity> controller;
    private PreferenceFragmentCompat fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The database is prepared before the activity is built, so the update-history text and
        // the route query later in the tests have data to read.
        BusDatabase.getInstance().prepareDatabase(app);
        open();
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible, so the fragment is
        // already attached when it is looked up on the next line.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        fragment = (PreferenceFragmentCompat) controller.get().getSupportFragmentManager()
                .findFragmentById(IdResources.frame_layout);
    }

    private Preference pref(String key) {
        Preference p = fragment.findPreference(key);
        // Failing with the key as the message makes a missing or renamed key show up here, instead
        // of as a later NullPointerException in the caller.
        assertNotNull(key, p);
        return p;
    }

    private void click(String key) {
        pref(key).performClick();
        // Clicks post work and commit fragments asynchronously. Idling the main looper runs that
        // work before the caller makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void entriesOpenTheFilterTheColoursTheHistoryAndTheRingtonePicker() {
        click("pref_data_provider");
        DialogFragment filter = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("citiesfilter_dialog_fragment");
        // unchecking a provider filters it out of the searches
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) filter.getDialog();
        android.widget.ListView providers = dialog.getListView();
        // Clicking the first row unchecks that provider. After OK, the stored filter is the single
        // quoted name of the provider that stays checked.
        providers.performItemClick(providers.getChildAt(0), 0, 0);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("'tcc'", new AppPreferences(app).getProvidersFilter());

        click("pref_color_theme");
        // getNextStartedActivity consumes the intent it returns, so each check sees only the
        // activity started by the click just before it.
        assertEquals(ColorActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        click("pref_show_update_history");
        // getLatestDialog returns the last dialog shown, here the history dialog. Its title and
        // message are compared with the string resource and with the database's update log.
        android.app.Dialog history = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(StringResources.pref_update_hisotry_title),
                ((TextView) history.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(BusDatabase.getInstance().getUpdateLogText(app),
                ((TextView) history.findViewById(android.R.id.message)).getText().toString());
        history.dismiss();

        click("pref_alarm_ringtone");
        Intent picker = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri picked = Uri.parse("content://media/internal/audio/media/12");
        // receiveResult hands the picker's result back to the activity as if a tone had been
        // chosen. AppPreferences then returns the string form of that URI.
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        assertEquals(picked.toString(), new AppPreferences(app).getAlarmRingtone());
    }

    @Test
    public void chosenValuesReachAppPreferences() {
        ((ListPreference) pref("pref_alarm_type")).setValue("1");
        ((ListPreference) pref("pref_alarm_duration")).setValue("60");
        ((ListPreference) pref("pref_frequency")).setValue("10");
        ((ListPreference) pref("pref_retry")).setValue("30");
        ((ListPreference) pref("pref_enable_autoupdate")).setValue("2");
        ((CheckBoxPreference) pref("pref_lock_screen")).setChecked(true);
        ((CheckBoxPreference) pref("pref_dashboard_simple")).setChecked(true);
        ((CheckBoxPreference) pref("pref_enable_increment_update")).setChecked(false);
        // The values above are set through the preference objects and go straight to storage
        // without a click. The asserts show AppPreferences turning the list strings into ints; for
        // example, "60" becomes a duration of 60.
        AppPreferences prefs = new AppPreferences(app);
        assertEquals(1, prefs.getAlarmType());
        assertEquals(60, prefs.getAlarmDuration());
        assertEquals(10, prefs.getFrequency());
        assertEquals(30, prefs.getRetry());
        assertEquals(2, prefs.getAutoUpdate());
        assertTrue(prefs.isLockScreen());
        assertTrue(prefs.isDashboardSimple());
        assertFalse(prefs.isIncrementUpdateEnabled());
    }

    /**
     * Returns the pixel text size of the row whose title is the data-provider title. If that row
     * is not among the laid-out children, it throws an AssertionError.
     */
    private float firstTitleSize() {
        RecyclerView list = fragment.getListView();
        // Measuring with spec 0 (unspecified) and laying out at 480x2000 makes the RecyclerView
        // create its rows without a real window.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && title.getText().toString().equals(app.getString(StringResources.pref_data_provider_title))) {
                return title.getTextSize();
            }
        }
        throw new AssertionError("no title");
    }

    @Test
    public void fontSizeEnlargesTheScreensText() {
        float normal = firstTitleSize();
        ((ListPreference) pref("pref_font_size")).setValue("1");
        // The font size is only applied when the screen is built, so open() follows each change.
        // The default, "1" and "2" must give strictly growing sizes.
        open();
        float large = firstTitleSize();
        ((ListPreference) pref("pref_font_size")).setValue("2");
        open();
        float huge = firstTitleSize();
        assertTrue(normal + " " + large + " " + huge, normal < large && large < huge);
    }

    @Test
    public void languageAndPushNotificationsApplyWhenTheScreenIsLeft() {
        final List<String> opened = new ArrayList<>();
        // The handler records every opened notification. The test can then tell whether a
        // notification was delivered or dropped.
        OneSignal.init(controller.get(), "project", "app", (message, data, active) -> opened.add(message));
        // The run starts in the Chinese locale, so the locale entry's title comes from the Chinese
        // resources.
        assertTrue(AppConfig.isChinese());
        assertEquals("語言", pref("pref_app_locale").getTitle().toString());

        ((ListPreference) pref("pref_app_locale")).setValue("1");
        ((CheckBoxPreference) pref("pref_accept_information")).setChecked(false);
        // The language and notification choices take effect only on pause. Pausing switches the
        // app configuration, the default locale and AppConfig's flag together, and shows the
        // restart toast.
        controller.pause();
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(Locale.ENGLISH.getLanguage(), Locale.getDefault().getLanguage());
        assertFalse(AppConfig.isChinese());
        assertEquals("Restart the app to apply the changes", ShadowToast.getTextOfLatestToast());
        OneSignal.notificationOpened("news", null);
        // With notifications turned off, an opened notification never reaches the handler.
        assertTrue(opened.isEmpty());

        // a screen opened now shows the resources' English texts
        open();
        assertEquals("Language", pref("pref_app_locale").getTitle().toString());
        ((CheckBoxPreference) pref("pref_accept_information")).setChecked(true);
        controller.pause();
        OneSignal.notificationOpened("news", null);
        // After turning the option back on and pausing again, exactly one call reaches the
        // handler.
        assertEquals(1, opened.size());
    }

    /**
     * Creates the directory if needed and writes a one-character file into it. A later test can
     * then see whether clear-data deleted that file.
     */
    private File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        new FileWriter(f).append("x").close();
        return f;
    }

    @Test
    public void clearDataResetsTheDatabaseAndTheCachesAndTheAppStartsAgain() throws Exception {
        // The seeded state covers three places: files in the files directory, a file in a
        // subdirectory of it, and one in the external cache. An ad-config timestamp and a
        // last-update version are added too, so clear-data has each kind of state to remove.
        File price = file(app.getFilesDir(), "tcc_prices_v2.zip");
        File metro = file(app.getFilesDir(), "tpc_metros.xml");
        File train = file(new File(app.getFilesDir(), "trains"), "20261216_schedule.json");
        File campaign = file(app.getExternalCacheDir(), "campaign.png");
        app.getSharedPreferences("adconf", 0).edit().putLong("last_date", 12345L).commit();
        new AppPreferences(app).setLastUpdateVersion(7);

        click("pref_clear_data");
        assertFalse(price.exists());
        assertFalse(metro.exists());
        assertFalse(train.exists());
        assertFalse(campaign.exists());
        // The timestamp reads 0, not the default -1, so the key is still present but reset to zero
        // rather than removed.
        assertEquals(0L, app.getSharedPreferences("adconf", 0).getLong("last_date", -1));
        assertEquals(app.getString(StringResources.dialog_ok), ShadowToast.getTextOfLatestToast());
        // the shipped database is back and answers
        BusDatabase db = BusDatabase.getInstance();
        // The route query needs a writable handle. Closing it in finally releases the handle even
        // when the assert fails.
        SQLiteDatabase sqlite = db.openWritableDatabase(app);
        try {
            assertEquals("300", db.queryRoute(sqlite, 1001).routeName);
        } finally {
            sqlite.close();
        }
        TestServer.start();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard is built with TestServer running. A dashboard that finished at once would
        // mean the app could not start again on the reset data.
        assertFalse(dashboard.isFinishing());
    }
}
