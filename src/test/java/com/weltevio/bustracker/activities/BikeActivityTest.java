/*
 * Tests BikeActivity against the shared server, with the server clock at MapScreens.DAYTIME and
 * the device placed by MapScreens.deviceAt. open builds the activity and waits until the split
 * pane is shown, which only happens once the stations have loaded. circle and row read list rows
 * through the adapter, so they need no layout pass. Tests may change the server property or clock:
 * backToTheServer restores the URL after each test, and TestServer.start resets the clock at the
 * next setUp.
 */
package com.weltevio.bustracker.activities;

import static com.weltevio.bustracker.activities.MapScreens.tap;
import static com.weltevio.bustracker.activities.MapScreens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.model2.StopInfo;
import com.weltevio.bustracker.widgets.SplitPaneLayout;
import com.weltevio.stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BikeActivityTest {
    StubServer server;

    @Before
    public void atTaichungStation() throws Exception {
        server = TestServer.start();
        server.setClock(() -> MapScreens.DAYTIME);
        MapScreens.deviceAt(24.13720, 120.68520);
    }

    @After
    public void backToTheServer() {
        // Restores the URL even when aFailedLoadIsTriedAgainAfterThreeSeconds stops partway
        // through.
        System.setProperty(AppConfig.SERVER_SETTING, server.getBaseUrl());
    }

    static BikeActivity open() throws Exception {
        BikeActivity activity = Robolectric.buildActivity(BikeActivity.class).setup().get();
        // The pane stays GONE while loading or after a failed load, so its visibility marks a
        // completed load.
        waitFor(() -> activity.splitPane.getVisibility() == View.VISIBLE);
        return activity;
    }

    static int circle(ListView list, int row, int id) {
        // getView with a null convertView inflates a fresh row; getCreatedFromResId reports which
        // drawable resource its background came from.
        View view = list.getAdapter().getView(row, null, list).findViewById(id);
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static int row(BikeActivity activity, String name) {
        // Linear search by station name; returns -1 when the name is absent.
        for (int i = 0; i < activity.stopList.size(); i++) if (activity.stopList.get(i).routeName.equals(name)) return i;
        return -1;
    }

    @Test
    public void showsTheStationsNearestFirstAndSelectsOne() throws Exception {
        BikeActivity activity = open();
        ListView list = activity.listView;
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("臺中車站", activity.stopList.get(0).routeName);
        // Each distance must be no greater than the next one, so equal distances are allowed.
        for (int i = 1; i < 8; i++) assertTrue(activity.stopList.get(i - 1).distanceMeters <= activity.stopList.get(i).distanceMeters);
        for (StopInfo stop : activity.stopList) assertEquals(Integer.toString(stop.routeId), stop.marker.getSnippet());
        assertEquals(16f, activity.mapFragment.getMap().getCameraPosition().zoom, 0f);

        // 臺中車站 18 bikes, 臺中公園 2, 科博館 8 free slots: green, red, purple
        assertEquals(R.drawable.circle_green, circle(list, 0, R.id.text_occupied));
        assertEquals(R.drawable.circle_red, circle(list, row(activity, "臺中公園"), R.id.text_occupied));
        assertEquals(R.drawable.circle_purple, circle(list, row(activity, "科博館"), R.id.text_free));

        // a row: the camera goes there and the station is selected
        StopInfo park = activity.stopList.get(row(activity, "臺中公園"));
        shadowOf(list).performItemClick(row(activity, "臺中公園"));
        assertSame(park, activity.selectedStop);
        // The selected station's marker is hidden, and it shows again once another station is
        // selected.
        assertFalse(park.marker.isVisible());
        CameraPosition camera = activity.mapFragment.getMap().getCameraPosition();
        assertEquals(park.longitude, camera.target.latitude, 1e-9);
        View selected = list.getAdapter().getView(row(activity, "臺中公園"), null, list);
        assertEquals(R.drawable.listitem_selected, shadowOf(selected.getBackground()).getCreatedFromResId());

        // a marker: its station is selected
        StopInfo museum = activity.stopList.get(row(activity, "科博館"));
        tap(activity.mapFragment, museum.marker.getPosition());
        assertSame(museum, activity.selectedStop);
        assertTrue(park.marker.isVisible());

        // my location: back to where the device is
        shadowOf(activity).clickMenuItem(R.id.menu_bike_navigate);
        // The menu entry recentres the map on the device latitude set in atTaichungStation.
        assertEquals(24.13720, activity.mapFragment.getMap().getCameraPosition().target.latitude, 1e-9);

        // 30 s later the counts are read again (an hour later at the server)
        server.setClock(() -> MapScreens.DAYTIME + 3600 * 1000L);
        int bikes = park.sequence;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> park.sequence != bikes);
        assertNotEquals(bikes, park.sequence);
    }

    @Test
    public void aLaterFixSortsTheListAgainAndLeavesTheCamera() throws Exception {
        BikeActivity activity = open();
        assertEquals("臺中車站", activity.stopList.get(0).routeName);
        // A second fix puts the device at another station: idle delivers it, the list is sorted
        // again with that station at 0 m, and the camera stays where the first fix put it.
        MapScreens.deviceAt(24.15630, 120.66500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("科博館", activity.stopList.get(0).routeName);
        assertEquals(0, activity.stopList.get(0).distanceMeters);
        assertEquals(24.13720, activity.mapFragment.getMap().getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void theLayerChoiceIsKept() throws Exception {
        BikeActivity activity = open();
        // The layer dialog starts on the occupied layer; checking the free layer sets displayLayer
        // to 1 and saves it, so a newly opened activity starts with 1.
        shadowOf(activity).clickMenuItem(R.id.menu_bike_toggle_layer);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("options_dialog_fragment");
        RadioGroup group = dialog.getDialog().findViewById(R.id.radio_layer);
        assertEquals(R.id.radio_layer_occupied, group.getCheckedRadioButtonId());
        group.check(R.id.radio_layer_free);
        assertEquals(1, activity.displayLayer);
        assertEquals(1, new AppPreferences(activity).getBikeDisplayLayer());
        assertEquals(1, open().displayLayer);
    }

    /** A drag that a parent takes over leaves no snapshot; positions set in code move the panes. */
    @Test
    public void theSplitterMovesOnlyWhenAsked() throws Exception {
        SplitPaneLayout split = open().splitPane;
        // Lets posted layout work run before the splitter position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int y = split.getSplitterPosition();
        // Presses on the splitter, drags it 50 px, then ends with the CANCEL that a parent sends
        // when it takes the gesture over.
        touch(split, MotionEvent.ACTION_DOWN, y);
        touch(split, MotionEvent.ACTION_MOVE, y + 50);
        touch(split, MotionEvent.ACTION_CANCEL, y + 50);
        // the splitter's snapshot (as wide as the pane, as high as the splitter) is drawn no more
        List<String> bitmaps = new ArrayList<>();
        // This Canvas records the width by height of each bitmap it is asked to draw instead of
        // drawing it; a splitter snapshot would measure pane width by splitter size.
        split.draw(new Canvas(Bitmap.createBitmap(split.getWidth(), split.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                bitmaps.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                bitmaps.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            }
        });
        assertFalse(bitmaps.contains(split.getWidth() + "x" + split.getSplitterSize()));

        split.setSplitterPositionPercent(0.25f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The first pane ends half a splitter above the split line: for a height of 1000 and a
        // splitter of 20, 0.25 gives 250 - 10 = 240, using integer division.
        assertEquals(split.getHeight() / 4 - split.getSplitterSize() / 2, split.getChildAt(0).getBottom());
        split.setSplitterPosition(split.getHeight() / 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(split.getHeight() / 3 - split.getSplitterSize() / 2, split.getChildAt(0).getBottom());
    }

    private static void touch(View view, int action, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with meta state 0, at the horizontal
        // centre of the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
    }

    @Test
    public void aFailedLoadIsTriedAgainAfterThreeSeconds() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the first load
        // fails.
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:1/");
        BikeActivity activity = Robolectric.buildActivity(BikeActivity.class).setup().get();
        // A null loadTask marks the attempt as finished; after the failure the pane stays hidden
        // and the progress bar stays up.
        waitFor(() -> activity.loadTask == null);
        assertEquals(View.GONE, activity.splitPane.getVisibility());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        System.setProperty(AppConfig.SERVER_SETTING, server.getBaseUrl());
        // The retry fires 3 s later on the main looper, by which time the property points at the
        // working server again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> activity.splitPane.getVisibility() == View.VISIBLE);
        assertEquals(8, activity.listView.getAdapter().getCount());
    }
}
