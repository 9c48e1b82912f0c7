/*
 * Robolectric tests of the nearby-stops screen. moveTo feeds GPS fixes through the shadow
 * LocationManager, and ShadowAddressGeocoder gives every place one address. The server's clock is
 * fixed at MapScreens.DAYTIME, location permission is granted and GPS is switched on before each
 * test. Each test opens the screen through FavoritesActivityTest.open, moves the device, then
 * polls with waitFor until the stop list or the empty view shows, and reads the rows back as
 * "name: routes" lines. Afterwards the region property is cleared and
 * FavoritesActivityTest.pauseAll runs.
 */
package com.weltevio.bustracker.activities;

import static com.weltevio.bustracker.activities.MapScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.AppConfig;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The Config makes every Geocoder in this class's tests use ShadowAddressGeocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearbyActivityTest.ShadowAddressGeocoder.class)
public class NearbyActivityTest {
    /** A Geocoder that knows one address for every place (Robolectric's knows none). */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.TAIWAN);
            // The line starts with a postal code and the country name. The screen is expected to
            // strip both.
            address.setAddressLine(0, "404台灣台中市北區館前路1號");
            return Collections.singletonList(address);
        }
    }

    /** The routes at 科博館 (within 500 m of it), by category and number. */
    static final String ALL = "科博館: 35, 300, 160\n";
    /**
     * The shadow of the app's LocationManager, kept so moveTo can feed fixes.
     */
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        // A fixed daytime clock gives the server's answers the same buses on every run.
        TestServer.start().setClock(() -> MapScreens.DAYTIME);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled once here, so every moveTo fix arrives from an active provider.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void region() {
        System.clearProperty(AppConfig.REGION_SETTING);
        FavoritesActivityTest.pauseAll();
    }

    private void moveTo(double lon, double lat) {
        // past the update interval (2 s) since the last fix
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // moveTo takes longitude first, then latitude. Both the wall-clock time and the
        // elapsed-realtime stamp are set to now, so the fix is current by either clock.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locations.simulateLocation(location);
    }

    /** The listed stops as "name: routes" lines, once the list has loaded. */
    static String rows(NearbyActivity activity) {
        // A screen with no rows gives the empty string, which the tests compare against when
        // nothing is in reach.
        StringBuilder sb = new StringBuilder();
        LinearLayout list = activity.stopListLayout;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            sb.append(((TextView) row.findViewById(R.id.text_stopname)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.text_routename)).getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void listsTheStopsAroundTheDeviceAndOpensTheRoutesPassingOne() throws Exception {
        NearbyActivity activity = FavoritesActivityTest.open(NearbyActivity.class, null);
        // no location yet: nothing is searched
        assertEquals(0, activity.stopListLayout.getChildCount());
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        moveTo(120.6659, 24.1544);
        waitFor(() -> activity.stopListLayout.getChildCount() > 0);
        assertEquals(ALL, rows(activity));
        // The address is waited for separately because it can arrive after the stop list.
        waitFor(() -> activity.addressView.getText().length() > 0);
        // the postal code and country that lead the Geocoder's first line are cut off
        assertEquals("台中市北區館前路1號", activity.addressView.getText().toString());

        activity.stopListLayout.getChildAt(0).performClick();
        Intent passby = shadowOf(activity).getNextStartedActivity();
        assertEquals(PassbyActivity.class.getName(), passby.getComponent().getClassName());
        assertEquals("科博館", passby.getStringExtra("stopName"));
        // The midpoint of the latitude box passed to PassbyActivity equals the device's latitude,
        // 24.1544, so the box is centred on it.
        assertEquals(24.1544, (passby.getDoubleExtra("minLat", 0) + passby.getDoubleExtra("maxLat", 0)) / 2, 1e-6);

        // no stops around Taipei's station
        moveTo(121.5170, 25.0478);
        // The empty view, not merely the absence of rows, shows that the search around the new
        // point finished with no result.
        waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("", rows(activity));
    }

    @Test
    public void aDestinationKeepsOnlyTheRoutesThatReachIt() throws Exception {
        NearbyActivity activity = FavoritesActivityTest.open(NearbyActivity.class, null);
        moveTo(120.6659, 24.1544);
        waitFor(() -> activity.stopListLayout.getChildCount() > 0);

        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.menu_nearby_destination);
        // The destination picker is started for a result, and the test answers it itself below.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(StopPickerActivity.class.getName(), picker.getComponent().getClassName());

        // A destination at 國立美術館 drops route 300, which does not reach it, and keeps 35 and 160.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("lon", 120.6639).putExtra("lat", 24.1412).putExtra("stopName", "國立美術館"));
        waitFor(() -> rows(activity).equals("科博館: 35, 160\n"));
        assertEquals("科博館: 35, 160\n", rows(activity));
        // The action bar's subtitle names the destination after "到 ".
        assertEquals("到 國立美術館", activity.getSupportActionBar().getSubtitle().toString());

        // a destination that no route from here reaches
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("lon", 120.6752).putExtra("lat", 24.1223).putExtra("stopName", "中興大學"));
        // With no route reaching 中興大學, the list empties and the empty view shows.
        waitFor(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("", rows(activity));

        // a reset lists every route again
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("reset", true));
        // An intent carrying only reset=true removes the destination filter, so all three routes
        // come back.
        waitFor(() -> rows(activity).equals(ALL));
        assertEquals(ALL, rows(activity));
    }

    @Test
    public void aPickedPlaceReplacesTheDeviceLocationUntilReset() throws Exception {
        NearbyActivity activity = FavoritesActivityTest.open(NearbyActivity.class, null);
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.menu_nearby_location);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // The intent is resolved through the package manager, so it need not name
        // PlacePickerActivity directly.
        assertEquals(PlacePickerActivity.class.getName(),
                activity.getPackageManager().resolveActivity(picker, 0).activityInfo.name);

        // part of a name lists the stops that match; a tap returns one
        PlacePickerActivity places = Robolectric.buildActivity(PlacePickerActivity.class, new Intent(picker)).setup().get();
        ((EditText) places.findViewById(R.id.stop_edit)).setText("車站");
        ListView list = places.findViewById(R.id.list_view);
        // The text 車站 matches two stops. Waiting for a count of 2 lets the background search
        // finish; the second item is 臺中車站.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("臺中車站", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        // Picking an item finishes the picker with its result intent, which is then handed to the
        // nearby screen.
        assertTrue(places.isFinishing());

        shadow.receiveResult(picker, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        waitFor(() -> activity.stopListLayout.getChildCount() > 0);
        // The rows now come from the picked stop, so 臺中車站 lists routes 35, 58 and 300, and the
        // address shows the stop's name.
        assertEquals("臺中車站: 35, 58, 300\n", rows(activity));
        assertEquals("臺中車站", activity.addressView.getText().toString());

        // the reset row goes back to the device: the next fix lists the stops around it
        PlacePickerActivity reset = Robolectric.buildActivity(PlacePickerActivity.class, new Intent(picker)).setup().get();
        // The reset row's result returns the screen to the device's location. Only the next GPS
        // fix then triggers a new search.
        reset.findViewById(R.id.layout_reset).performClick();
        shadow.receiveResult(picker, Activity.RESULT_OK, shadowOf(reset).getResultIntent());
        moveTo(120.6659, 24.1544);
        // The picked name starts with 臺 and the geocoded address with 台. Waiting for "台中"
        // therefore waits for the geocoder's answer, not the stale picked name.
        waitFor(() -> rows(activity).equals(ALL) && activity.addressView.getText().toString().startsWith("台中"));
        assertEquals(ALL, rows(activity));
        assertEquals("台中市北區館前路1號", activity.addressView.getText().toString());

        shadow.clickMenuItem(R.id.menu_nearby_map);
        // The map item opens StopMapActivity.
        assertEquals(StopMapActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTaiwanRegionAsksTheServer() throws Exception {
        System.setProperty(AppConfig.REGION_SETTING, "taiwan");
        // With the local stop renamed, rows named 科博館 can only come from the server in the Taiwan
        // region.
        PassbyActivityTest.renameLocally("科博館");
        NearbyActivity activity = FavoritesActivityTest.open(NearbyActivity.class, null);
        moveTo(120.6659, 24.1544);
        waitFor(() -> activity.stopListLayout.getChildCount() > 0);
        assertEquals(ALL, rows(activity));
    }
}
