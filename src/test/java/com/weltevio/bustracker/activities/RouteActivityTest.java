/*
 * Robolectric tests for RouteActivity, which shows one ViewPager tab per path of a route, each a
 * ListView of stops with arrival estimates and bus chips. Each test starts a TestServer whose time
 * is read from the shared clock, so a test can set the hour before launch or move time forward
 * afterwards. The screen is driven through launch or an ActivityController that finish() tears
 * down. The helper waitFor polls and then asserts, so a condition still false at the end of the
 * wait fails the test. tab() populates list rows before estimate() and chips() read them. Region
 * tests set AppConfig.REGION_SETTING, which finish() clears.
 */
package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.drawable.TextBadgeDrawable;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.stubserver.StubServer;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {
    /** The stand-in server's time (10:00 in Taiwan unless a test sets another). */
    static final AtomicLong clock = new AtomicLong();
    /**
     * Kept so that finish() can pause, stop and destroy the activity; a test that tears it down
     * itself sets this to null.
     */
    private ActivityController<RouteActivity> controller;

    /**
     * Today's date in Asia/Taipei at the given hour and minute, as epoch milliseconds. Taipei is
     * UTC+8, so taiwanTime(10, 0) is 02:00 UTC on that date.
     */
    static long taiwanTime(int hour, int minute) {
        return LocalDate.now(ZoneId.of("Asia/Taipei")).atTime(hour, minute)
                .atZone(ZoneId.of("Asia/Taipei")).toInstant().toEpochMilli();
    }

    @Before
    public void startServer() throws Exception {
        StubServer server = TestServer.start();
        clock.set(taiwanTime(10, 0));
        // The server reads the clock through clock::get on every call, so later clock.set or
        // addAndGet calls change its time while a test runs.
        server.setClock(clock::get);
    }

    @After
    public void finish() {
        // Null when no activity was launched, or when a test already destroyed its own; calling
        // pause() again on a destroyed activity would fail.
        if (controller != null) controller.pause().stop().destroy();
        System.clearProperty(AppConfig.REGION_SETTING);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // MapScreens.waitFor can return without the condition being met, so the condition is
        // checked one more time to fail the test with an assertion.
        MapScreens.waitFor(20, condition);
        assertTrue(condition.getAsBoolean());
    }

    RouteActivity launch(int routeKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("routeKey", routeKey);
        controller = Robolectric.buildActivity(RouteActivity.class, intent).setup();
        return controller.get();
    }

    static ListView tab(RouteActivity activity, int index) {
        ListView list = activity.tabs.get(index).view;
        // A Robolectric ListView gets no layout pass, so populateItems creates the child rows;
        // without it getChildAt would return null.
        shadowOf(list).populateItems();
        return list;
    }

    static String estimate(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_estimate)).getText().toString();
    }

    /**
     * Collects every view under each row's layout_busid across all populated rows, assuming each
     * of them is a TextView.
     */
    static List<TextView> chips(ListView list) {
        List<TextView> chips = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            LinearLayout buses = list.getChildAt(row).findViewById(R.id.layout_busid);
            for (int i = 0; i < buses.getChildCount(); i++) chips.add((TextView) buses.getChildAt(i));
        }
        return chips;
    }

    @Test
    public void showsOneTabPerPathWithLiveArrivals() throws Exception {
        // A refresh interval of "1" makes the screen poll every second, which the last wait in
        // this test depends on.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("pref_frequency", "1").commit();
        clock.set(taiwanTime(8, 0));
        RouteActivity activity = launch(1001);
        waitFor(() -> activity.tabs != null && activity.tabs.get(0).view.getCount() == 10
                && estimate(tab(activity, 0), 9).matches("\\d+分|進站中"));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("往靜宜大學", pager.getAdapter().getPageTitle(0));
        assertEquals("往臺中車站", pager.getAdapter().getPageTitle(1));
        assertEquals("300", activity.getSupportActionBar().getTitle().toString());
        waitFor(() -> ((TextView) activity.findViewById(R.id.text_counter)).getText().toString()
                .matches("於 \\d+ 秒前更新"));

        ListView list = tab(activity, 0);
        boolean lowFloor = false, full = false;
        for (TextView chip : chips(list)) {
            // A chip counts as low-floor when it has a left compound drawable, and as full when
            // its background layer drawable_badge is a TextBadgeDrawable; at least one chip of
            // each kind must appear.
            lowFloor |= chip.getCompoundDrawables()[0] != null;
            full |= ((LayerDrawable) chip.getBackground()).findDrawableByLayerId(R.id.drawable_badge)
                    instanceof TextBadgeDrawable;
        }
        assertTrue(lowFloor);
        assertTrue(full);
        // the fare buffer zone of the middle three stops
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.text_buffer_top).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(6).findViewById(R.id.text_buffer_bottom).getVisibility());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.text_buffer_top).getVisibility());

        // refreshed at the interval of the settings (1 s here)
        String before = estimate(list, 9);
        // Moves the server's time 7 minutes (420000 ms) forward, so its next answer gives a
        // different estimate for the last stop.
        clock.addAndGet(7 * 60000);
        waitFor(() -> !estimate(tab(activity, 0), 9).equals(before));
    }

    @Test
    public void rowsShowTheServersMessageAndMissingStops() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Opening and closing a writable database creates bus.sqlite with its schema before the
        // file is opened directly.
        BusDatabase.getInstance().openWritableDatabase(context).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("bus.sqlite").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Adds a ninth stop to route 1002 in the local database; the assertions below expect it to
        // be listed with the status 資料異動 and no buses.
        db.execSQL("INSERT INTO stops VALUES (1002, 1, 199, '新站', 99, 120.68, 24.14)");
        db.close();
        // At 04:00 the first stop shows a clock time (HH:MM) instead of minutes, which is what the
        // wait below looks for.
        clock.set(taiwanTime(4, 0));
        RouteActivity activity = launch(1002);
        waitFor(() -> activity.tabs != null && estimate(tab(activity, 0), 0).matches("\\d\\d:\\d\\d"));
        ListView list = tab(activity, 0);
        assertEquals(9, list.getCount());
        assertEquals("新站", ((TextView) list.getChildAt(8).findViewById(R.id.text_stopname)).getText().toString());
        assertEquals("資料異動", estimate(list, 8));
        assertTrue(chips(list).isEmpty());
    }

    @Test
    public void opensOnTheGivenPathAndStop() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("routeKey", 1001).putExtra("pathId", 2).putExtra("stopId", 204).putExtra("stopName", "朝馬");
        controller = Robolectric.buildActivity(RouteActivity.class, intent).setup();
        RouteActivity activity = controller.get();
        waitFor(() -> activity.tabs != null && tab(activity, 1).getSelectedItemPosition() == 3);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void aRouteNotInTheDatabaseShowsNoTabs() throws Exception {
        RouteActivity activity = launch(9999);
        waitFor(() -> activity.tabs != null);
        assertTrue(activity.tabs.isEmpty());
        assertEquals("[路線異動]", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void inTaiwanTheRouteComesFromTheServer() throws Exception {
        // With the taiwan region, route 1003 is loaded from the server rather than the local
        // database.
        System.setProperty(AppConfig.REGION_SETTING, "taiwan");
        RouteActivity activity = launch(1003);
        waitFor(() -> activity.tabs != null && activity.tabs.size() == 2
                && estimate(tab(activity, 1), 0).matches("\\d+分|進站中"));
        assertEquals(8, tab(activity, 1).getCount());
        assertEquals("[台中] 25", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void inTaiwanARouteTheServerDoesNotKnowLeavesTheScreenEmpty() throws Exception {
        System.setProperty(AppConfig.REGION_SETTING, "taiwan");
        RouteActivity activity = launch(9999);
        // Gives the background request time to answer; after idling the looper, tabs are still
        // null and the progress bar still shows.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(null, activity.tabs);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        // the screen keeps asking until it is left
        controller.pause();
        waitFor(() -> activity.tabs != null && activity.tabs.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        controller.stop().destroy();
        // The activity is already destroyed, so finish() must not tear it down a second time.
        controller = null;
    }

    @Test
    public void menuOpensTheMapTheInfoPageAndTheNearestStop() throws Exception {
        RouteActivity activity = launch(1001);
        waitFor(() -> activity.tabs != null && activity.tabs.size() == 2);
        shadowOf(activity).clickMenuItem(R.id.menu_route_map);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1001, map.getIntExtra("routeKey", -1));

        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_route_info).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_route_info);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_showrouteinfo"));

        shadowOf(activity).clickMenuItem(R.id.menu_route_nearby);
        // No location has been simulated yet, so the nearest-stop item shows the error toast.
        assertEquals(activity.getString(R.string.route_toast_nearby_error), ShadowToast.getTextOfLatestToast());
        SQLiteDatabase db = BusDatabase.getInstance().openWritableDatabase(activity);
        // The fourth stop (index 3) of path 2 on route 1001, read from the local database; its
        // coordinates are used below to place the device.
        Vehicle stop = (Vehicle) BusDatabase.getInstance().queryStopsOnPath(db, 1001, 2).get(3);
        db.close();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(stop.lat);
        here.setLatitude(stop.lng);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
        // Lets the location listener receive the simulated fix before the menu item is clicked
        // again.
        ShadowLooper.idleMainLooper();
        shadowOf(activity).clickMenuItem(R.id.menu_route_nearby);
        assertEquals(activity.getString(R.string.route_toast_nearby_success), ShadowToast.getTextOfLatestToast());
        // The nearest stop found must be selected in the second tab, which belongs to path 2.
        waitFor(() -> tab(activity, 1).getSelectedItemPosition() == 3);
    }
}
