package com.weltevio.bustracker.activities;

import static com.weltevio.bustracker.activities.FavoritesActivityTest.click;
import static com.weltevio.bustracker.activities.FavoritesActivityTest.store;
import static com.weltevio.bustracker.activities.FavoritesActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.FrameLayout;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.FavoriteGroup;
import com.weltevio.bustracker.data.StopEntry;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.ArrivalState;
import com.weltevio.bustracker.widgets.StopListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassbyActivityTest {

    @Before
    public void daytime() throws Exception {
        TestServer.start().setClock(() -> FavoritesActivityTest.DAYTIME);
    }

    @After
    public void region() {
        System.clearProperty(AppConfig.REGION_SETTING);
    }

    /** The pass-by screen of a stop name in a box of +-0.005 degrees around lon, lat. */
    static PassbyActivity open(String stopName, double lon, double lat) throws InterruptedException {
        Intent intent = new Intent().putExtra("stopName", stopName)
                .putExtra("minLon", lon - 0.005).putExtra("maxLon", lon + 0.005)
                .putExtra("minLat", lat - 0.005).putExtra("maxLat", lat + 0.005);
        PassbyActivity activity = Robolectric.buildActivity(PassbyActivity.class, intent).setup().get();
        waitFor(() -> list(activity) != null || emptyShown(activity));
        return activity;
    }

    static StopListView list(PassbyActivity activity) {
        FrameLayout frame = activity.findViewById(R.id.frame_layout);
        return frame.getChildCount() > 0 ? (StopListView) frame.getChildAt(0) : null;
    }

    static boolean emptyShown(PassbyActivity activity) {
        return activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
    }

    /** The rows as "route/path/stop id" entries. */
    static String rows(PassbyActivity activity) {
        StringBuilder sb = new StringBuilder();
        StopListView list = list(activity);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            ArrivalInfo arrival = (ArrivalInfo) list.getAdapter().getItem(i);
            sb.append(arrival.getTrip().stopCode).append('/').append(arrival.getVehicle().routeNo)
                    .append('/').append(arrival.getVehicle().seq).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void showsLiveArrivalsOfEveryRouteAtTheStop() throws Exception {
        PassbyActivity activity = open("科博館", 120.6659, 24.1544);
        assertEquals("35/1/106 35/2/203 300/1/103 300/2/208 160/1/106 160/2/202", rows(activity));
        StopListView list = list(activity);
        int count = list.getAdapter().getCount();
        waitFor(() -> {
            for (int i = 0; i < count; i++)
                if (((ArrivalInfo) list.getAdapter().getItem(i)).state == ArrivalState.Loading) return false;
            return true;
        });
        for (int i = 0; i < count; i++) {
            // minutes from the server's estimate
            assertEquals(true, ((ArrivalInfo) list.getAdapter().getItem(i)).statusText.matches("\\d+分|進站中"));
        }

        shadowOf(activity).clickMenuItem(R.id.menu_passby_sort);
        for (int i = 1; i < count; i++) {
            ArrivalInfo before = (ArrivalInfo) list.getAdapter().getItem(i - 1);
            ArrivalInfo after = (ArrivalInfo) list.getAdapter().getItem(i);
            assertEquals(true, before.remainingSeconds <= after.remainingSeconds);
        }

        // a row opens the stop action menu
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("action_dialog_fragment")).getDialog());
    }

    @Test
    public void addAllSavesEveryRouteAsANewGroup() throws Exception {
        PassbyActivity activity = open("臺中車站", 120.6852, 24.1372);
        shadowOf(activity).clickMenuItem(R.id.menu_passby_addall);
        shadowOf(Looper.getMainLooper()).idle();
        click((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("addall_dialog_fragment"),
                DialogInterface.BUTTON_POSITIVE);

        FavoriteGroup group = (FavoriteGroup) store().getGroups().get(0);
        assertEquals("臺中車站", group.name);
        List<StopEntry> stops = group.stops;
        assertEquals(6, stops.size());
        assertEquals("臺中車站", stops.get(0).stopName);
        assertEquals(ShadowToast.getTextOfLatestToast(), activity.getString(R.string.favorites_toast_added));
    }

    @Test
    public void aDestinationKeepsTheNearestEntryOfEachRouteThatReachesIt() throws Exception {
        PassbyActivity activity = open("科博館", 120.6659, 24.1544);
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.menu_passby_destination);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(StopPickerActivity.class.getName(), picker.getComponent().getClassName());

        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("lon", 120.6639).putExtra("lat", 24.1412).putExtra("stopName", "國立美術館"));
        waitFor(() -> rows(activity).equals("35/1/106 160/2/202"));
        assertEquals("35/1/106 160/2/202", rows(activity));

        // a destination that no route from this stop reaches
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("lon", 120.6752).putExtra("lat", 24.1223).putExtra("stopName", "中興大學"));
        waitFor(() -> emptyShown(activity));
        assertEquals(true, emptyShown(activity));
    }

    @Test
    public void aStopNameOutsideTheBoxShowsTheEmptyView() throws Exception {
        PassbyActivity activity = open("科博館", 120.6852, 24.1372);
        assertEquals(true, emptyShown(activity));
    }

    @Test
    public void theTaiwanRegionAsksTheServer() throws Exception {
        System.setProperty(AppConfig.REGION_SETTING, "taiwan");
        PassbyActivity activity = open("科博館", 120.6659, 24.1544);
        assertEquals("300/1/103 300/2/208 35/1/106 35/2/203 160/1/106 160/2/202", rows(activity));
    }
}
