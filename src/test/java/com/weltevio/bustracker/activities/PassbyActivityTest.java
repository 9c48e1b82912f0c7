/*
 * Robolectric tests of the screen that lists live arrivals of every route passing one stop name
 * inside a latitude/longitude box. open builds the box, opens the screen through
 * FavoritesActivityTest.open, and waits until either a StopListView sits in the frame or the empty
 * view shows. rows reads each row's ArrivalInfo back as "route/path/stop" entries. The server's
 * clock is fixed at daytime before each test. Afterwards the region property is cleared and all
 * activities are paused.
 */
package com.weltevio.bustracker.activities;

import static com.weltevio.bustracker.activities.FavoritesActivityTest.click;
import static com.weltevio.bustracker.activities.FavoritesActivityTest.dialog;
import static com.weltevio.bustracker.activities.MapScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.FavoriteGroup;
import com.weltevio.bustracker.data.StopEntry;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.ArrivalState;
import com.weltevio.bustracker.widgets.StopListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassbyActivityTest {

    @Before
    public void daytime() throws Exception {
        // The daytime clock gives the server's estimates buses that are running, so rows leave the
        // Loading state.
        TestServer.start().setClock(() -> MapScreens.DAYTIME);
    }

    @After
    public void region() {
        System.clearProperty(AppConfig.REGION_SETTING);
        FavoritesActivityTest.pauseAll();
    }

    /** The pass-by screen of a stop name in a box of +-0.005 degrees around lon, lat. */
    static PassbyActivity open(String stopName, double lon, double lat) throws InterruptedException {
        // For latitude 24.1544 the box runs from 24.1494 to 24.1594; longitude is handled the same
        // way.
        Intent intent = new Intent().putExtra("stopName", stopName)
                .putExtra("minLon", lon - 0.005).putExtra("maxLon", lon + 0.005)
                .putExtra("minLat", lat - 0.005).putExtra("maxLat", lat + 0.005);
        PassbyActivity activity = FavoritesActivityTest.open(PassbyActivity.class, intent);
        // Either outcome ends the wait, so open returns both for stops found and for an empty
        // result.
        waitFor(() -> list(activity) != null || emptyShown(activity));
        return activity;
    }

    static StopListView list(PassbyActivity activity) {
        FrameLayout frame = activity.findViewById(R.id.frame_layout);
        // The list is the frame's first child and is only there once the stops are loaded; until
        // then this returns null.
        return frame.getChildCount() > 0 ? (StopListView) frame.getChildAt(0) : null;
    }

    static boolean emptyShown(PassbyActivity activity) {
        return activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
    }

    /** The rows as "route/path/stop id" entries. */
    static String rows(PassbyActivity activity) {
        StringBuilder sb = new StringBuilder();
        StopListView list = list(activity);
        // When the list is absent the loop never runs, and the result is the empty string.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            ArrivalInfo arrival = (ArrivalInfo) list.getAdapter().getItem(i);
            sb.append(arrival.getTrip().routeName).append('/').append(arrival.getVehicle().pathId)
                    .append('/').append(arrival.getVehicle().stopId).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void showsLiveArrivalsOfEveryRouteAtTheStop() throws Exception {
        PassbyActivity activity = open("科博館", 120.6659, 24.1544);
        // The unsorted order is grouped by route: 35, 300 and 160, each with path 1 and then path
        // 2.
        assertEquals("35/1/106 35/2/203 300/1/103 300/2/208 160/1/106 160/2/202", rows(activity));
        StopListView list = list(activity);
        // Waits up to 20 s until none of the six rows is still in the Loading state.
        waitFor(20, () -> {
            for (int i = 0; i < 6; i++)
                if (((ArrivalInfo) list.getAdapter().getItem(i)).state == ArrivalState.Loading) return false;
            return true;
        });
        shadowOf(activity).clickMenuItem(R.id.menu_passby_sort);
        for (int i = 0; i < 6; i++) {
            ArrivalInfo arrival = (ArrivalInfo) list.getAdapter().getItem(i);
            // minutes from the server's estimate, soonest first
            assertTrue(arrival.statusText.matches("\\d+分|進站中"));
            // After sorting, each row's remainingSeconds is at least the one before it, so the
            // soonest bus comes first.
            assertTrue(i == 0 || ((ArrivalInfo) list.getAdapter().getItem(i - 1)).remainingSeconds <= arrival.remainingSeconds);
        }

        // a row opens the stop action menu
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNotNull(dialog(activity, "action_dialog_fragment").getDialog());

        // add all: a new favourites group named after the stop
        shadowOf(activity).clickMenuItem(R.id.menu_passby_addall);
        // Confirming the add-all dialog creates a group named after the stop, holding all six
        // stops.
        click(dialog(activity, "addall_dialog_fragment"), DialogInterface.BUTTON_POSITIVE);
        FavoriteGroup group = FavoritesActivityTest.group(0);
        assertEquals("科博館", group.name);
        assertEquals(6, group.stops.size());
        // Index 5 is the last of the six entries added.
        assertEquals("科博館", ((StopEntry) group.stops.get(5)).stopName);
        assertEquals(activity.getString(R.string.favorites_toast_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStopNameOutsideTheBoxShowsTheEmptyView() throws Exception {
        // The point lies 0.0193 degrees east of the stop's longitude 120.6659, beyond the 0.005
        // half-width, so no stop is in the box.
        PassbyActivity activity = open("科博館", 120.6852, 24.1372);
        assertTrue(emptyShown(activity));
    }

    @Test
    public void sortingBeforeTheFirstAnswerDoesNothing() throws Exception {
        // the server does not answer: the screen keeps asking
        System.setProperty(AppConfig.REGION_SETTING, "taiwan");
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:1/");
        try {
            PassbyActivity activity = FavoritesActivityTest.open(PassbyActivity.class, new Intent()
                    .putExtra("stopName", "科博館").putExtra("minLon", 120.66).putExtra("maxLon", 120.67)
                    .putExtra("minLat", 24.15).putExtra("maxLat", 24.16));
            shadowOf(activity).clickMenuItem(R.id.menu_passby_sort);
            // Sorting with no answer yet neither crashes nor creates the list.
            assertNull(list(activity));
        } finally {
            // The test server is restarted with the daytime clock whether or not the assertions
            // passed.
            TestServer.start().setClock(() -> MapScreens.DAYTIME);
        }
    }

    /** Renames the stops of that name in the local database: only the server's answers still hold it. */
    static void renameLocally(String stopName) {
        SQLiteDatabase db = BusDatabase.getInstance().openWritableDatabase(RuntimeEnvironment.getApplication());
        // The quoted '?' is a literal text, not a parameter. Only the unquoted ? is bound to
        // stopName, so matching stops are renamed to the single character "?".
        db.execSQL("update stops set stop_name='?' where stop_name=?", new Object[] { stopName });
        db.close();
    }

    @Test
    public void theTaiwanRegionAsksTheServer() throws Exception {
        System.setProperty(AppConfig.REGION_SETTING, "taiwan");
        renameLocally("科博館");
        PassbyActivity activity = open("科博館", 120.6659, 24.1544);
        // Rows from the server come in the server's order, with route 300 first, unlike the local
        // order.
        assertEquals("300/1/103 300/2/208 35/1/106 35/2/203 160/1/106 160/2/202", rows(activity));
    }
}
