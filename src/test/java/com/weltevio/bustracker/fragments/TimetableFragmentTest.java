/*
 * Robolectric tests that open timetable pages, wait for each to finish loading, and then check the
 * departure list, the row views, the realtime delays and the train dialog that a tap opens. setUp
 * prepares the device through TrainActivityTest and keeps the zone it returns. tearDown winds down
 * whichever controller the test built and restores that zone as the default, so every test must
 * assign controller. waitFor runs the main looper while it polls a condition, and page uses it to
 * find a loaded fragment by station id.
 */
package com.weltevio.bustracker.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevio.bustracker.AppResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.activities.TrainActivityTest;
import com.weltevio.bustracker.activities.TrainActivity;
import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.model2.TimetableEntry2;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TimetableFragmentTest {
    /**
     * Zone returned by the device setup helper; tearDown makes it the default time zone again
     * after each test.
     */
    private TimeZone zone;
    /**
     * Assigned by each test; tearDown pauses, stops and destroys it unconditionally.
     */
    private ActivityController<? extends FragmentActivity> controller;

    @Before
    public void setUp() throws Exception {
        zone = TrainActivityTest.deviceAtStationAtNoon();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        TimeZone.setDefault(zone);
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 100 ms between checks, so it
     * waits about ten seconds at most. The sleep lets background loads finish in real time, and
     * the idle runs what they posted to the main thread. A final idle and assertion fail the test
     * if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * A fragment counts as loaded only once its progress bar exists and is GONE. If several
     * fragments match, the last one in the manager's list wins. The one-element array carries the
     * result out of the lambda, which cannot assign a local variable.
     */
    private static TimetableFragment page(FragmentActivity activity, String stationId) throws InterruptedException {
        TimetableFragment[] found = new TimetableFragment[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof TimetableFragment && stationId.equals(((TimetableFragment) f).stationId)
                        && ((TimetableFragment) f).progressBar != null && ((TimetableFragment) f).progressBar.getVisibility() == View.GONE)
                    found[0] = (TimetableFragment) f;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Each row holds two sets of views: an entry whose lineNo is "0" is shown in the id0 view, and
     * any other entry in the id1 view.
     */
    private static TextView text(View row, TimetableEntry2 entry, int id0, int id1) {
        return (TextView) row.findViewById(entry.lineNo.equals("0") ? id0 : id1);
    }

    @Test
    public void departuresOfTheDayMarkTheNextDimThePastShowDelaysAndOpenTheTrain() throws Exception {
        // Runs create, start and resume on TrainActivity; the test then waits for its page for
        // station 3300.
        controller = Robolectric.buildActivity(TrainActivity.class).setup();
        FragmentActivity activity = controller.get();
        TimetableFragment page = page(activity, "3300");
        List<TimetableEntry2> rows = page.timetable;
        assertEquals(View.VISIBLE, page.listView.getVisibility());
        // Without an explicit day, the page shows today, formatted the way CacheUtils formats
        // days.
        assertEquals(CacheUtils.formatDay(new Date()), page.date);

        // the next departure is marked and the ones before it are dimmed
        long now = System.currentTimeMillis();
        int next = page.nextIndex;
        // nextIndex must be the first departure after now. Because the check reads next - 1, it
        // also needs at least one earlier departure today.
        assertTrue(rows.get(next).time.getTime() > now && rows.get(next - 1).time.getTime() <= now);
        View nextRow = page.adapter.getView(next, null, page.listView);
        assertEquals(View.VISIBLE, nextRow.findViewById(IdResources.text_now).getVisibility());
        // The next row is drawn fully opaque, while rows that have left are dimmed to 0.6 alpha.
        assertEquals(1f, nextRow.getAlpha(), 0.001);
        View pastRow = page.adapter.getView(next - 1, null, page.listView);
        assertEquals(View.GONE, pastRow.findViewById(IdResources.text_now).getVisibility());
        assertEquals(0.6f, pastRow.getAlpha(), 0.001);
        assertEquals(CacheUtils.formatTime(rows.get(next).time), text(nextRow, rows.get(next), IdResources.text_time_0, IdResources.text_time_1).getText());

        // the realtime delays of the trains that leave from 10 minutes ago to 2 hours ahead, today
        waitFor(() -> rows.get(next).delay.startsWith("("));
        // Integer division truncates toward zero, so a train 9.5 minutes gone gives -9 and is not
        // checked. Each edge of the window gets a minute of slack in which nothing is asserted, so
        // the time since now was read cannot fail the test. For example, a train 130 minutes ahead
        // gives 130 and must have an empty delay.
        for (TimetableEntry2 e : rows) {
            long minutes = (e.time.getTime() - now) / 60000;
            if (minutes > -9 && minutes < 119) assertTrue(e.code, e.delay.matches("\\(.+\\)"));
            if (minutes < -11 || minutes > 121) assertEquals(e.code, "", e.delay);
        }
        // A running refresh timer shows that the page keeps polling delays.
        assertTrue(page.refreshTimer != null);
        // The row is built again because the earlier view was made before the delay arrived.
        nextRow = page.adapter.getView(next, null, page.listView);
        assertEquals(rows.get(next).delay, text(nextRow, rows.get(next), IdResources.text_delay_0, IdResources.text_delay_1).getText());
        // The time's background must come from the delay drawable.
        assertEquals(AppResources.text_train_delay, shadowOf(text(nextRow, rows.get(next), IdResources.text_time_0,
                IdResources.text_time_1).getBackground()).getCreatedFromResId());

        // tapping a row opens that train's stops
        page.listView.performItemClick(nextRow, next, next);
        // The idle runs the transaction that adds the dialog fragment, so the lookup by tag can
        // find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("train_dialog_fragment");
        // The dialog loads the train's stops by itself, so the test waits for its progress bar to
        // hide.
        waitFor(() -> dialog.getDialog().findViewById(IdResources.progress_bar).getVisibility() == View.GONE);
        assertTrue(((TextView) dialog.getDialog().findViewById(IdResources.text_name)).getText().toString().contains(" ("));
        assertTrue(((TextView) dialog.getDialog().findViewById(IdResources.text_remark)).getText().length() > 0);
        ListView stops = (ListView) dialog.getDialog().findViewById(IdResources.list_view);
        int count = stops.getAdapter().getCount();
        View last = stops.getAdapter().getView(count - 1, null, stops);
        // The entry's name must equal the last stop in the dialog's list.
        assertEquals(rows.get(next).name, ((TextView) last.findViewById(IdResources.text_stationame)).getText());
        // Some stop must depart at this station's shown time, which ties the dialog to this very
        // train.
        boolean here = false;
        for (int i = 0; i < count; i++) {
            View stop = stops.getAdapter().getView(i, null, stops);
            if (((TextView) stop.findViewById(IdResources.text_deptime)).getText().equals(CacheUtils.formatTime(rows.get(next).time))) here = true;
        }
        assertTrue(here);
    }

    @Test
    public void anUnknownStationShowsNoTrainsAndAHighSpeedRailStationGetsNoDelays() throws Exception {
        // A plain FragmentActivity hosts two pages added directly. commitNow attaches both before
        // the waits begin.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TimetableFragment.newInstance(new Date(), "9999", "?", "", ""))
                .add(android.R.id.content, TimetableFragment.newInstance(new Date(), "90040", "高鐵臺中", "", ""))
                .commitNow();
        TimetableFragment unknown = page(activity, "9999");
        // With no entries, the empty view takes the place of the list.
        assertEquals(0, unknown.timetable.size());
        assertEquals(View.VISIBLE, unknown.emptyView.getVisibility());
        assertEquals(View.GONE, unknown.listView.getVisibility());

        TimetableFragment rail = page(activity, "90040");
        assertEquals(View.VISIBLE, rail.listView.getVisibility());
        assertTrue(rail.timetable.size() > 10);
        // This station never gets a refresh timer, and every delay stays the empty string.
        assertNull(rail.refreshTimer);
        for (TimetableEntry2 e : (List<TimetableEntry2>) rail.timetable) assertEquals("", e.delay);
    }
}
