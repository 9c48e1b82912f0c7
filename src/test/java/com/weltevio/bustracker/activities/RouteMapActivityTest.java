/*
 * Robolectric tests for RouteMapActivity, which draws the stops of one path of a route as map
 * markers and lets the user switch paths from a dialog. open() launches it with route, path and
 * stop extras and waits until the route has loaded and the path selector is shown. A path or stop
 * of -1 opens with no path or stop chosen. tapStop checks marker taps through MapScreens.tap with
 * its own listeners, and fragment() finds the SupportMapFragment that tap needs.
 */
package com.weltevio.bustracker.activities;

import static com.weltevio.bustracker.activities.MapScreens.tap;
import static com.weltevio.bustracker.activities.MapScreens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.data.BusDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RouteMapActivityTest {

    static RouteMapActivity open(int routeKey, int pathId, int stopId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteMapActivity.class)
                .putExtra("routeKey", routeKey).putExtra("pathId", pathId).putExtra("stopId", stopId);
        RouteMapActivity activity = Robolectric.buildActivity(RouteMapActivity.class, intent).setup().get();
        // Waits for both the loaded route and a visible selector, so the markers and camera can be
        // read as soon as this returns.
        waitFor(() -> activity.route != null && activity.stopSelectorView.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void showsTheStopsOfOnePathAndSwitchesPaths() throws Exception {
        RouteMapActivity activity = open(1001, 1, 103);
        assertEquals("300", activity.getSupportActionBar().getTitle());
        assertEquals("往靜宜大學", activity.stopSelectorView.getText().toString());
        assertEquals(10, activity.markerOptions.size());
        // the chosen stop (科博館, the third) is in the middle, up close, with its info window open
        CameraPosition camera = activity.map.getCameraPosition();
        // The target must equal the chosen stop's coordinates to within 1e-6 degrees, at the
        // close-up zoom of 18.
        assertEquals(24.15440, camera.target.latitude, 1e-6);
        assertEquals(120.66590, camera.target.longitude, 1e-6);
        assertEquals(18f, camera.zoom, 0f);
        // The chosen stop's info window is already open, so tapping that stop reaches the window
        // and not the marker.
        assertEquals("window 往靜宜大學\n科博館", tapStop(activity, 2));

        // the path picker lists both paths; the second one redraws the markers
        activity.stopSelectorView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Choosing the second entry makes the activity redraw the markers for the other path; the
        // wait follows because the selector text changes only after that.
        shadowOf(dialog.getListView()).performItemClick(1);
        waitFor(() -> "往臺中車站".equals(activity.stopSelectorView.getText().toString()));
        assertEquals(10, activity.markerOptions.size());
        // No info window is open on this path, so the tap reaches the first marker itself.
        assertEquals("往臺中車站\n靜宜大學", tapStop(activity, 0));
    }

    @Test
    public void withoutAPathFitsTheFirstPathAndGoesToMyLocation() throws Exception {
        // what the route screen's map item sends
        RouteMapActivity activity = open(1002, -1, -1);
        assertEquals("往國立美術館", activity.stopSelectorView.getText().toString());
        assertEquals(8, activity.markerOptions.size());
        CameraPosition fitted = activity.map.getCameraPosition();
        // With no stop chosen, the camera fits the first path: zoomed closer than 10 and centred
        // between latitudes 24.137 and 24.157.
        assertTrue(fitted.zoom > 10);
        assertTrue(fitted.target.latitude > 24.137 && fitted.target.latitude < 24.157);

        MapScreens.deviceAt(24.14, 120.68);
        shadowOf(activity).clickMenuItem(R.id.menu_routemap_navigate);
        CameraPosition camera = activity.map.getCameraPosition();
        // The navigate item moves the camera to the device's location, here matched to within 1e-9
        // degrees.
        assertEquals(24.14, camera.target.latitude, 1e-9);
        assertEquals(120.68, camera.target.longitude, 1e-9);
    }

    @Test
    public void aPathWithNoStopsShowsNoMarkers() throws Exception {
        BusDatabase database = BusDatabase.getInstance();
        SQLiteDatabase db = database.openWritableDatabase(RuntimeEnvironment.getApplication());
        // Adds path 9 with no stops to route 1002 in the local database.
        db.execSQL("insert into paths (route_key, path_id, path_name) values (1002, 9, '區間車')");
        db.close();
        RouteMapActivity activity = open(1002, 9, -1);
        assertEquals("區間車", activity.stopSelectorView.getText().toString());
        assertTrue(activity.markerOptions.isEmpty());
        // Without markers to fit, the camera is expected at zoom 2.
        assertEquals(2f, activity.map.getCameraPosition().zoom, 0f);
    }

    /** Taps the i-th stop: the snippet of the marker that the tap reaches, or of its open info window. */
    static String tapStop(RouteMapActivity activity, int i) {
        // A one-element array, because a lambda can only capture effectively final locals but
        // still needs to store the result; it stays null if no listener fires.
        String[] tapped = new String[1];
        // Returning true consumes the click, so the map takes no default action such as opening an
        // info window.
        activity.map.setOnMarkerClickListener(marker -> { tapped[0] = marker.getSnippet(); return true; });
        activity.map.setOnInfoWindowClickListener(marker -> tapped[0] = "window " + marker.getSnippet());
        tap(fragment(activity), activity.markerOptions.get(i).getPosition());
        return tapped[0];
    }

    static SupportMapFragment fragment(RouteMapActivity activity) {
        return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_map);
    }
}
