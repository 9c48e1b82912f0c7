/*
 * Helpers shared by the map screens' Robolectric tests: a polling wait that drives the main
 * looper, a simulated GPS fix, and a tap on a map fragment. waitFor lets background work finish
 * while main-thread callbacks still run. deviceAt feeds one fix through the shadow
 * LocationManager. tap first moves the camera onto the point, so a touch at the view's centre
 * lands on it.
 */
package com.weltevio.bustracker.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * What the map screens' tests share: waiting for background work, the device's place, and a finger
 * on the map.
 */
final class MapScreens {
    /** 10:00 Taiwan time, when the buses run. */
    static final long DAYTIME = 1781402400000L;

    private MapScreens() {}

    /** 04:00 Taiwan time, before the first bus. */
    static final long NIGHT = DAYTIME - 6 * 3600 * 1000L;

    /** Runs the main looper until done holds, for at most 10 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(10, done);
    }

    static void waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
        // Each pass idles the looper and then sleeps 50 ms, so the bound seconds * 20 gives about
        // that many seconds: 10 means up to 200 passes. done is checked before each pass. Running
        // out of time is not an error here; the caller's own assertions report it.
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs whatever the final pass posted. It also runs when done held at the
        // very first check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts the device at the point: GPS on, with a fix there from now. */
    static void deviceAt(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched on before the fix is simulated, which gives the "GPS on, with a fix"
        // state the doc comment describes. The fix's time is now.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    /** Moves the camera onto the point, keeping the zoom, and taps the middle of the map's view. */
    static void tap(SupportMapFragment fragment, LatLng point) {
        GoogleMap map = fragment.getMap();
        // Only the target changes and the current zoom is kept, so the given point comes to the
        // centre of the view.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(point).zoom(map.getCameraPosition().zoom).build()));
        View view = fragment.getView();
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // A view that has not been laid out reports width or height 0. Then the screen's size
        // stands in: a 1080-pixel-wide screen gives x = 540.
        float x = (view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels) / 2f;
        float y = (view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant and spot make a tap. The idle afterwards runs any
        // map-click work posted to the main looper.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
