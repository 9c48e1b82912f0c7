/*
 * Robolectric tests of the metro map screen against the local TestServer, with the region forced
 * to "taipei" through a system property that tearDown clears. The screen cannot draw until
 * MetroService has downloaded the city files, so runDownload starts the service the activity
 * requested and waits for the progress bar to disappear. Then it sizes the map's surface to 1000 x
 * 1000, so touch pixels equal coordinates in the downloaded SVG. station reads a station's
 * coordinates from that SVG, tap touches them, and overlay re-draws the map's overlay into a
 * Recorder canvas that keeps the texts and the inner circles. The tests cover taps, the spinners,
 * the station page, saved choices per city, rotation, and leaving while the map loads.
 */
package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.activities.actions.DashboardActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.services.MetroService;
import com.weltevio.bustracker.util.Downloader;
import com.weltevio.bustracker.widgets.MetroView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MetroActivityTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        // The server runs for every test, because the download and the station page are both
        // fetched from it.
        TestServer.start();
        System.setProperty(AppConfig.REGION_SETTING, "taipei");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The region is a JVM-wide property, so leaving it set would change the region for later
        // tests.
        System.clearProperty(AppConfig.REGION_SETTING);
    }

    /** Dashboard "metro": the map waits for the download, then taps, spinners, the station page. */
    @Test
    public void metroMapFromDashboard() throws Exception {
        // the device stands near 中山 (R11)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix is stamped with the current time and placed close to 中山, the station the overlay
        // should mark as nearest.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0530);
        here.setLongitude(121.5204);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);

        // button_2 on the dashboard opens the metro screen. The intent it started is reused to
        // build MetroActivity exactly as the dashboard launched it.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(IdResources.button_2).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MetroActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MetroActivity> controller = Robolectric.buildActivity(MetroActivity.class, intent).setup();
        MetroActivity metro = controller.get();

        // files missing: the map waits behind the progress bar until the download ends
        Thread.sleep(1200);
        // Robolectric does not run the requested service by itself, so after the wait the city
        // files are still absent and the progress bar must still show.
        idle();
        assertFalse(MetroService.hasMetroFiles(metro, "tpc"));
        assertEquals(View.VISIBLE, metro.findViewById(IdResources.progress_bar).getVisibility());
        MetroView map = runDownload(metro);

        // the station nearest to the device is highlighted (blue)
        float[] zhongshan = station("中山");
        // Exactly one inner circle means only the nearest station is marked while nothing is
        // selected.
        Recorder overlay = overlay(map);
        assertEquals(1, overlay.circles.size());
        assertCircle(overlay.circles.get(0), zhongshan, 0x0000FF);

        // a tap on 台北車站 names it in the bottom bar, which leaves the map's size as it was,
        // and draws the fares from it
        float[] main = station("台北車站");
        // The height is taken before the tap so the test can show that the bottom bar appearing
        // does not resize the map.
        int height = map.getHeight();
        // Because of the 1000 x 1000 surface, the SVG coordinates of 台北車站 are also its touch
        // coordinates.
        tap(map, main[0], main[1]);
        TextView bottom = (TextView) metro.findViewById(IdResources.text_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(height, map.getHeight());
        assertEquals(AppConfig.isChinese() ? "台北車站" : "Taipei Main Station", bottom.getText().toString());
        overlay = overlay(map);
        // The selected station is the second circle, in red; the first is still the blue nearest
        // station.
        assertCircle(overlay.circles.get(1), main, 0xFF0000);
        // Comparing as sets ignores the drawing order and repeated fares. Fares from 台北車站 show
        // here as "20" and "25".
        assertEquals(new TreeSet<>(Arrays.asList("20", "25")), new TreeSet<>(overlay.texts));

        // the type spinner switches to travel times, the layer spinner shows the building line
        select(metro, IdResources.spinner_type, 3);
        assertEquals(new TreeSet<>(Arrays.asList("3", "5", "7")), new TreeSet<>(overlay(map).texts));
        assertFalse(map.isLayerVisible("興建中"));
        // Layer position 1 makes the layer named 興建中 visible; it was hidden before.
        select(metro, IdResources.spinner_layer, 1);
        assertTrue(map.isLayerVisible("興建中"));

        // tapping the bar opens the station's page from the server
        bottom.performClick();
        // The idle lets the dialog fragment transaction commit, so the fragment can be found by
        // its tag.
        idle();
        DialogFragment dialog = (DialogFragment) metro.getSupportFragmentManager()
                .findFragmentByTag("fragment_dialog_showmetroinfo");
        WebView web = (WebView) dialog.getDialog().findViewById(IdResources.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // The tapped 台北車站 is asked for under the code R10 of city "tpc", in the app's current
        // language.
        assertEquals(AppConfig.getMetroHtmlUrl("tpc", "R10", AppConfig.isChinese()), url);
        // Fetching the same URL from the test server proves the page exists and belongs to R10.
        assertTrue(Downloader.downloadText(url).contains("(R10)"));

        // the choices are kept for the city
        controller.pause().stop().destroy();
        // The second screen is built without an intent, so its spinner positions can only come
        // from the choices saved when the first was destroyed.
        MetroActivity again = Robolectric.buildActivity(MetroActivity.class).setup().get();
        assertEquals(3, ((Spinner) again.findViewById(IdResources.spinner_type)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(IdResources.spinner_layer)).getSelectedItemPosition());
    }

    /** A tap beside every station clears the selection; the bar then opens nothing. */
    @Test
    public void tapOnNoStation() throws Exception {
        MetroActivity metro = Robolectric.buildActivity(MetroActivity.class).setup().get();
        MetroView map = runDownload(metro);
        float[] main = station("台北車站");
        tap(map, main[0], main[1]);
        TextView bottom = (TextView) metro.findViewById(IdResources.text_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // The point (5, 5) is in a corner, away from every station circle, so the tap clears the
        // selection and hides the bar.
        tap(map, 5, 5);
        assertEquals(View.GONE, bottom.getVisibility());
        assertTrue(overlay(map).circles.isEmpty());
        // With nothing selected, a click on the hidden bar must not add the station dialog.
        bottom.performClick();
        idle();
        assertNull(metro.getSupportFragmentManager().findFragmentByTag("fragment_dialog_showmetroinfo"));
    }

    /** Taiwan: the menu picks the city; khc puts the student fare at position 2 (type 4). */
    @Test
    public void eachCitySpinnerMapping() throws Exception {
        // This overrides the "taipei" region from setUp; the Taiwan region offers the city menu.
        System.setProperty(AppConfig.REGION_SETTING, "taiwan");
        AppPreferences prefs = new AppPreferences(app);
        // Display types are stored per city: "tpc" keeps type 2 and "khc" type 4.
        prefs.setMetroDisplayType("tpc", 2);
        prefs.setMetroDisplayType("khc", 4);

        ActivityController<MetroActivity> controller = Robolectric.buildActivity(MetroActivity.class).setup();
        MetroActivity metro = controller.get();
        assertNotNull(shadowOf(metro).getOptionsMenu().findItem(IdResources.menu_metro_kaohsiung));
        Spinner type = (Spinner) metro.findViewById(IdResources.spinner_type);
        // "tpc" has four types, and its stored type 2 appears at position 2.
        assertEquals(4, type.getCount());
        assertEquals(2, type.getSelectedItemPosition());

        shadowOf(metro).clickMenuItem(IdResources.menu_metro_kaohsiung);
        idle();
        type = (Spinner) metro.findViewById(IdResources.spinner_type);
        // After the switch the spinner is rebuilt with five entries for "khc". Its stored type 4
        // also shows at position 2, so position and type differ for this city.
        assertEquals(5, type.getCount());
        assertEquals(2, type.getSelectedItemPosition());
        // Position 3 in the "khc" spinner is saved as type 2 on pause. The "tpc" value stays 2,
        // and the current city "khc" is saved too.
        select(metro, IdResources.spinner_type, 3);
        controller.pause();
        assertEquals(2, prefs.getMetroDisplayType("khc"));
        assertEquals(2, prefs.getMetroDisplayType("tpc"));
        assertEquals("khc", prefs.getMetroCity());
    }

    /** A rotation leaves one city map in the frame: the restored one is replaced, not covered. */
    @Test
    public void rotationKeepsOneMap() {
        ActivityController<MetroActivity> controller = Robolectric.buildActivity(MetroActivity.class).setup();
        // recreate destroys the screen and restores it from saved state, the way a rotation does.
        controller.recreate();
        idle();
        // The frame must hold only one map: the restored one is replaced, not stacked.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(IdResources.frame_layout)).getChildCount());
    }

    /** Leaving the screen while the timer thread loads the downloaded map ends quietly. */
    @Test
    public void leavingWhileTheMapLoads() throws Exception {
        // The first screen runs the download, so the files already exist when the second screen
        // resumes and starts its loader.
        runDownload(Robolectric.buildActivity(MetroActivity.class).setup().get());
        ActivityController<MetroActivity> controller = Robolectric.buildActivity(MetroActivity.class).create().start();
        MetroView map = (MetroView) controller.get().findViewById(IdResources.metro_view);
        Throwable[] crash = new Throwable[1];
        Thread loader = null;
        // Holding the map's monitor stalls the loader once it needs the map, so the screen can be
        // torn down while the loader is in the middle of its work.
        synchronized (map) {
            // the loader reads the files, then waits for the map, which the screen is holding
            controller.resume();
            // Polls up to 100 times at 50 ms, about 5 s, for a BLOCKED thread whose stack mentions
            // MetroRefreshTask.
            for (int i = 0; i < 100 && loader == null; i++) {
                Thread.sleep(50);
                for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
                    if (thread.getKey().getState() == Thread.State.BLOCKED
                            && Arrays.toString(thread.getValue()).contains("MetroRefreshTask")) loader = thread.getKey();
            }
            assertNotNull(loader);
            // The handler is set before the lock is released, so any exception the loader throws
            // afterwards is kept in crash.
            loader.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
            // The screen is destroyed while the loader is still blocked. Leaving the synchronized
            // block then lets the loader run on against a destroyed screen.
            controller.pause().stop().destroy();
        }
        // The loader gets 5 s to end; it must stop and must not have thrown.
        loader.join(5000);
        assertFalse(loader.isAlive());
        assertNull(crash[0]);
    }

    /**
     * Other services may have been started first, so started-service intents are drained until one
     * names MetroService. startCommand runs the download. The progress bar is then polled up to
     * 100 times at 100 ms, about 10 s, with the looper idled so the screen sees the result.
     */
    private MetroView runDownload(MetroActivity metro) throws Exception {
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(MetroService.class.getName()));
        Robolectric.buildService(MetroService.class, service).create().startCommand(0, 1);
        View progress = metro.findViewById(IdResources.progress_bar);
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        MetroView map = (MetroView) metro.findViewById(IdResources.metro_view);
        // the surface: 1000 x 1000 pixels, as large as the map's document, so pixels are map units
        map.surfaceChanged(map.getHolder(), PixelFormat.RGB_565, 1000, 1000);
        return map;
    }

    /** A station's circle in the downloaded map. */
    private float[] station(String name) throws Exception {
        // The download writes tpc_metros.svg into the app's files directory, and the station
        // coordinates are read from that file.
        String svg = new String(Files.readAllBytes(new File(app.getFilesDir(), "tpc_metros.svg").toPath()),
                StandardCharsets.UTF_8);
        // The pattern needs the attributes in the order id="S" + name, then cx, then cy, each
        // separated by one space. Coordinates are digits with an optional point.
        Matcher m = Pattern.compile("id=\"S" + name + "\" cx=\"([\\d.]+)\" cy=\"([\\d.]+)\"").matcher(svg);
        assertTrue(m.find());
        return new float[] { Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)) };
    }

    /**
     * The up event comes 50 ms after the down. idleFor then moves the main looper's clock 1 s
     * forward, so delayed tap handling also runs before the caller checks.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void select(MetroActivity metro, int spinnerId, int position) {
        ((Spinner) metro.findViewById(spinnerId)).setSelection(position);
        // The idle delivers the spinner's selection callback before the caller asserts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Positions may differ by up to 0.01 map units. The colour, stored as a float, is cast back to
     * an int and compared as RGB.
     */
    private static void assertCircle(float[] circle, float[] at, int rgb) {
        assertEquals(at[0], circle[0], 0.01);
        assertEquals(at[1], circle[1], 0.01);
        assertEquals(rgb, (int) circle[2]);
    }

    private static Recorder overlay(MetroView map) {
        Recorder canvas = new Recorder();
        // A scale of 1 keeps the recorded positions in map units, the same units station returns.
        map.drawOverlay(canvas, 1f);
        return canvas;
    }

    /** Keeps what the overlay draws: texts, and circles as x, y and colour (inner circles only). */
    private static class Recorder extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<float[]> circles = new ArrayList<>();

        Recorder() {
            // A Canvas needs a backing bitmap. The overrides below never pass their calls to it,
            // so a tiny 8 x 8 bitmap is enough.
            super(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            // Only circles painted with alpha 150 count as inner circles. Masking with 0xFFFFFF
            // drops the alpha and keeps the RGB value, for example 0x0000FF for blue.
            if (paint.getAlpha() == 150) {
                circles.add(new float[] { x, y, paint.getColor() & 0xFFFFFF });
            }
        }
    }
}
