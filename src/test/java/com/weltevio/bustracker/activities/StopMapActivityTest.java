/*
 * Checks the stop map. With the device placed by MapScreens.deviceAt, the activity loads markers
 * for the stops around the camera, keeps them only at zoom 16 or closer, and opens the pass-by
 * list for a stop whose info window is tapped. Markers are read from the activity's stopMarkers
 * map, and waitFor polls until the asynchronous loading has updated it.
 */
package com.weltevio.bustracker.activities;

import static com.weltevio.bustracker.activities.MapScreens.tap;
import static com.weltevio.bustracker.activities.MapScreens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StopMapActivityTest {

    /**
     * Collects the marker titles from any map's values. Each value is cast to Marker, so a map
     * holding other types throws ClassCastException.
     */
    static Set<String> names(HashMap<?, ?> markers) {
        Set<String> names = new HashSet<>();
        for (Object marker : markers.values()) names.add(((Marker) marker).getTitle());
        return names;
    }

    @Test
    public void showsTheStopsInViewUpCloseAndOpensThePassbyList() throws Exception {
        // the device is at 臺中車站
        MapScreens.deviceAt(24.13720, 120.68520);

        StopMapActivity activity = Robolectric.buildActivity(StopMapActivity.class).setup().get();
        GoogleMap map = activity.mapFragment.getMap();
        waitFor(() -> !activity.stopMarkers.isEmpty());
        // The camera starts at zoom 18 on the device's position, and only the nearest stop gets a
        // marker.
        assertEquals(18f, map.getCameraPosition().zoom, 0f);
        assertEquals(Set.of("臺中車站"), names(activity.stopMarkers));

        // moving the camera to 科博館 brings its marker and drops the old ones
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(new LatLng(24.15440, 120.66590)).zoom(16).build()));
        waitFor(() -> names(activity.stopMarkers).contains("科博館"));
        assertFalse(names(activity.stopMarkers).contains("臺中車站"));

        // a tap shows the stop's window, a tap on the window opens the stop's pass-by list
        Marker marker = (Marker) activity.stopMarkers.values().stream()
                .filter(m -> ((Marker) m).getTitle().equals("科博館")).findFirst().get();
        // The first tap opens the marker's info window, and the second tap lands on that window.
        tap(activity.mapFragment, marker.getPosition());
        tap(activity.mapFragment, marker.getPosition());
        Intent passby = shadowOf(activity).getNextStartedActivity();
        assertEquals(PassbyActivity.class.getName(), passby.getComponent().getClassName());
        assertEquals("科博館", passby.getStringExtra("stopName"));
        // The pass-by bounds are the stop's coordinates widened by 0.005 degrees each way. For
        // example, the minimum longitude is 120.66590 - 0.005 = 120.66090.
        assertEquals(120.66590 - 0.005, passby.getDoubleExtra("minLon", 0), 1e-9);
        assertEquals(24.15440 + 0.005, passby.getDoubleExtra("maxLat", 0), 1e-9);

        // further out than zoom 16 the stops go away
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(new LatLng(24.15440, 120.66590)).zoom(15).build()));
        // Checked at once, without waitFor, so the markers must already be gone when the move to
        // zoom 15 returns.
        assertTrue(activity.stopMarkers.isEmpty());
    }
}
