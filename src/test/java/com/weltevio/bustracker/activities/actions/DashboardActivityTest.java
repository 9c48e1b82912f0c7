/*
 * Launches the dashboard under Robolectric and checks that each section and toolbar button opens
 * its screen or a view intent, that location and storage permissions are requested at launch until
 * granted, that simple mode moves the toolbar into the options menu with items chosen by region,
 * that colours from the "settings" preferences paint the screen, and that an opened push
 * notification appears in a message dialog. Clicks are read back through opened(), which takes the
 * shadow's next started intent, and dialogs are found by fragment tag after the main looper is
 * idled. The region is a system property and is cleared after each test.
 */
package com.weltevio.bustracker.activities.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.activities.BikeActivity;
import com.weltevio.bustracker.activities.DirectionsActivity;
import com.weltevio.bustracker.activities.FavoritesActivity;
import com.weltevio.bustracker.activities.MetroActivity;
import com.weltevio.bustracker.activities.NearbyActivity;
import com.weltevio.bustracker.activities.PriceActivity;
import com.weltevio.bustracker.activities.SearchActivity;
import com.weltevio.bustracker.activities.SettingsActivity;
import com.weltevio.bustracker.activities.TrackerActivity;
import com.weltevio.bustracker.activities.TrainActivity;
import com.weltevio.bustracker.data.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Before
    public void server() throws Exception {
        TestServer.start();
    }

    @After
    public void defaultRegion() {
        System.clearProperty(AppConfig.REGION_SETTING);
    }

    private static DashboardActivity launch() {
        // setup() takes the activity through create, start and resume, so views, the options menu
        // and the permission request exist before any check.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** The screen or intent that a click on the view opens. */
    private static String opens(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent it returns, so every opens() call sees only
        // the intent started by its own click.
        return opened(activity);
    }

    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give their class name, and implicit ones give action and data joined by
        // a space, for example ACTION_VIEW followed by the homepage URL, which is the form the
        // assertions build.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void sectionAndToolbarButtonsOpenTheirScreens() {
        DashboardActivity activity = launch();
        assertEquals("首頁", activity.getSupportActionBar().getTitle());

        assertEquals(SearchActivity.class.getName(), opens(activity, R.id.button_search));
        assertEquals(NearbyActivity.class.getName(), opens(activity, R.id.button_nearby));
        assertEquals(DirectionsActivity.class.getName(), opens(activity, R.id.button_directions));
        assertEquals(FavoritesActivity.class.getName(), opens(activity, R.id.button_favorites));
        // The numbered buttons are checked one by one; button_3 is left out because it holds the
        // campaign.
        assertEquals(BikeActivity.class.getName(), opens(activity, R.id.button_1));
        assertEquals(PriceActivity.class.getName(), opens(activity, R.id.button_2));
        assertEquals(TrainActivity.class.getName(), opens(activity, R.id.button_4));
        assertEquals(TrackerActivity.class.getName(), opens(activity, R.id.button_5));
        assertEquals(Intent.ACTION_VIEW + " " + AppConfig.getHomepageUrl(), opens(activity, R.id.button_7));
        assertEquals(Intent.ACTION_VIEW + " https://www.facebook.com/examplepage", opens(activity, R.id.button_8));
        assertEquals(SettingsActivity.class.getName(), opens(activity, R.id.button_9));

        // button_6 starts no screen but opens the backup menu, so it is checked by counting that
        // dialog's rows.
        activity.findViewById(R.id.button_6).performClick();
        assertEquals(3, backupMenuRows(activity));
    }

    private static int backupMenuRows(DashboardActivity activity) {
        // Idling runs the fragment transaction posted by the click; without it findFragmentByTag
        // would return null.
        shadowOf(activity.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("action_dialog_fragment");
        // The three rows are the backup menu's backup, restore and share entries.
        return ((ListView) menu.getDialog().findViewById(R.id.list_view)).getAdapter().getCount();
    }

    /** Location and storage are asked for at the start while they are not granted. */
    @Test
    public void asksForLocationAndStorageUntilGranted() {
        String[] both = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // On the first launch neither permission is held, so both are requested together;
        // assertArrayEquals checks their order as well.
        assertArrayEquals(both, shadowOf(launch()).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(both);
        // Once both are granted, a new launch makes no request, so the last request is null.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void simpleModeMovesTheToolbarIntoTheMenuWithTheRegionsItems() {
        // The region decides which menu items show: here metro and bicycle are visible and price
        // is hidden.
        System.setProperty(AppConfig.REGION_SETTING, "taipei");
        // commit() writes synchronously, so the launch below already reads simple mode.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_dashboard_simple", true).commit();
        DashboardActivity activity = launch();

        assertFalse(activity.findViewById(R.id.panel_toolbar).isShown());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.menu_dashboard_metro).isVisible());
        assertTrue(menu.findItem(R.id.menu_dashboard_bicycle).isVisible());
        assertFalse(menu.findItem(R.id.menu_dashboard_price).isVisible());
        // In this setup button_2 opens the metro screen and not the price screen it opens by
        // default.
        assertEquals(MetroActivity.class.getName(), opens(activity, R.id.button_2));

        // items and screens are matched by index: clicking items[i] must open screens[i], so item
        // 0 (metro) opens MetroActivity.
        int[] items = { R.id.menu_dashboard_metro, R.id.menu_dashboard_bicycle, R.id.menu_dashboard_train,
                R.id.menu_dashboard_tracker, R.id.menu_dashboard_readme, R.id.menu_dashboard_facebook, R.id.menu_dashboard_settings };
        String[] screens = { MetroActivity.class.getName(), BikeActivity.class.getName(), TrainActivity.class.getName(),
                TrackerActivity.class.getName(), Intent.ACTION_VIEW + " " + AppConfig.getHomepageUrl(),
                Intent.ACTION_VIEW + " https://www.facebook.com/examplepage", SettingsActivity.class.getName() };
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i], opened(activity));
        }
        // The backup item opens the same three-row menu as button_6.
        shadowOf(activity).clickMenuItem(R.id.menu_dashboard_backup);
        assertEquals(3, backupMenuRows(activity));
    }

    @Test
    public void coloursFromTheSettingsPaintTheScreen() {
        // Colours live in the "settings" preferences file, not in the default preferences that
        // hold simple mode; each value is an opaque ARGB colour.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putInt("pref_app_color_dark", 0xff102030).putInt("pref_app_color_back_dark", 0xff112233)
                .putInt("pref_app_color_back_light", 0xff445566).putInt("pref_app_color_text", 0xffaabbcc).commit();
        DashboardActivity activity = launch();

        GradientDrawable background = (GradientDrawable) activity.findViewById(R.id.linear_layout).getBackground();
        // The order is checked: the light background comes first and the dark one second.
        assertArrayEquals(new int[] { 0xff445566, 0xff112233 }, background.getColors());
        assertEquals(0xffaabbcc, ((TextView) activity.findViewById(R.id.text_updatetext)).getCurrentTextColor());
        assertEquals(0xff102030, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void anOpenedPushNotificationShowsItsMessage() throws Exception {
        // The controller is kept so that the activity can be paused and resumed later.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity activity = controller.get();

        // Opened while the dashboard is in front, the notification is shown at once, titled from
        // its data.
        OneSignal.notificationOpened("Route 300 runs late", new JSONObject().put("title", "Notice"));
        assertMessage(activity, "Notice", "Route 300 runs late");

        // opened while the app is in the background: shown on the next resume, titled with the app's name
        controller.pause();
        // With no data there is no title, so the dialog falls back to the app's name.
        OneSignal.notificationOpened("New routes", null);
        controller.resume();
        assertMessage(activity, "公車動態", "New routes");
    }

    private static void assertMessage(DashboardActivity activity, String title, String message) {
        // Idles first so the dialog fragment has been added before it is looked up by tag.
        shadowOf(activity.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_message_dialog");
        assertEquals(title, ((TextView) dialog.getDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
        // Dismissing and idling removes this dialog, so the next assertMessage with the same tag
        // cannot find the old one.
        dialog.dismiss();
        shadowOf(activity.getMainLooper()).idle();
    }
}
