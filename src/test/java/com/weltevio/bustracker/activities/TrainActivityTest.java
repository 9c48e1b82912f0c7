/*
 * Tests the train screen from the dashboard's train button through to station pages. The pages
 * start at the station nearest the device and follow the station picker and the date picker.
 * deviceAtStationAtNoon starts the server, simulates a network location and sets a default time
 * zone in which the local hour is 12. It hands back the old zone, which tearDown restores after
 * pausing, stopping and destroying the activity. waitFor polls through MapScreens and then
 * asserts, so a condition that is never met fails the test rather than passing silently.
 */
package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.activities.actions.DashboardActivity;
import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.fragments.TimetableFragment;
import com.weltevio.bustracker.model2.ArrivalView;

import java.io.File;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrainActivityTest {
    /**
     * The default zone from before setUp changed it, restored in tearDown.
     */
    private TimeZone zone;
    /**
     * Assigned inside the test, and tearDown expects it to be set.
     */
    private ActivityController<TrainActivity> controller;

    @Before
    public void setUp() throws Exception {
        zone = deviceAtStationAtNoon();
    }

    /**
     * Starts the stand-in server and puts the device at Taichung station with a clock that reads
     * about noon (a zone other than Taiwan's); returns the zone to give back afterwards.
     */
    public static TimeZone deviceAtStationAtNoon() throws Exception {
        TestServer.start();
        TimeZone zone = TimeZone.getDefault();
        // Picks the offset that turns the current UTC hour into 12. For example, at 03 UTC the
        // offset is +9, so the local clock reads 12 with the same minutes. Every UTC hour gives an
        // offset from +12 to -11, which stays within ZoneOffset's range.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(24.1380);
        here.setLongitude(120.6860);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The simulated location is stamped with the current time, and the activity's location
        // lookup finds it here.
        shadowOf(manager).simulateLocation(here);
        return zone;
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        TimeZone.setDefault(zone);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        MapScreens.waitFor(done);
        // MapScreens.waitFor returns when its wait ends. The re-check then fails the test if the
        // condition still does not hold.
        assertTrue(done.getAsBoolean());
    }

    static TimetableFragment page(TrainActivity activity) {
        // Asks the adapter for the item at the pager's current position, which is the page on
        // screen.
        return (TimetableFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, activity.viewPager.getCurrentItem());
    }

    @Test
    public void stationPagesStartAtTheNearestStationAndFollowTheStationAndDatePickers() throws Exception {
        // the dashboard's train button opens the screen
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(IdResources.button_4).performClick();
        Intent train = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TrainActivity.class.getName(), train.getComponent().getClassName());
        controller = Robolectric.buildActivity(TrainActivity.class, train).setup();
        TrainActivity activity = controller.get();
        // The pager becomes visible once station data has loaded, and the progress bar is hidden
        // at the same time.
        waitFor(() -> activity.viewPager.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals("3300", ((ArrivalView) activity.routes.get(0)).nowView);
        assertEquals("3280", ((ArrivalView) activity.routes.get(1)).nowView);
        // Page 0 belongs to the station nearest the simulated location.
        assertEquals(0, activity.viewPager.getCurrentItem());
        // the metadata is kept for an hour
        File data = CacheUtils.getDataFile(activity);
        assertTrue(CacheUtils.isFileFresh(data));
        // Loading writes the metadata file, which counts as fresh, and leaves four route infos
        // cached in CacheUtils.
        assertEquals(4, CacheUtils.routeInfos.size());

        // the station picker: regions, stars by level, a picked station's page
        shadowOf(activity).clickMenuItem(IdResources.menu_train_select_station);
        shadowOf(Looper.getMainLooper()).idle();
        StationPickerDialogFragment picker = (StationPickerDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("station_picker_fragment");
        ExpandableListView list = (ExpandableListView) picker.getDialog().findViewById(IdResources.list_view);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Group 0 is expanded so its child views can be built. Child 8 gets the accent star, child
        // 6 the primary star and child 1 no icon.
        list.expandGroup(0);
        View changhua = list.getExpandableListAdapter().getChildView(0, 8, false, null, list);
        assertEquals("3360", ((ArrivalView) list.getExpandableListAdapter().getChild(0, 8)).nowView);
        assertSame(picker.accentStarIcon, ((ImageView) changhua.findViewById(IdResources.image_view)).getDrawable());
        View xinwuri = list.getExpandableListAdapter().getChildView(0, 6, false, null, list);
        assertSame(picker.primaryStarIcon, ((ImageView) xinwuri.findViewById(IdResources.image_view)).getDrawable());
        View tanzi = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertNull(((ImageView) tanzi.findViewById(IdResources.image_view)).getDrawable());
        // The click position is 9, one past child index 8, because the expanded group's header row
        // occupies position 0.
        list.performItemClick(changhua, 9, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a station dismisses the dialog and moves the pager to that station's page.
        assertFalse(picker.isAdded());
        assertEquals("3360", ((ArrivalView) activity.routes.get(activity.viewPager.getCurrentItem())).nowView);

        // the date picker: a day 20 days ahead, past the 14 days of timetables the server has out
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 20);
        shadowOf(activity).clickMenuItem(IdResources.menu_train_select_date);
        shadowOf(Looper.getMainLooper()).idle();
        TrainDatePickerFragment dates = (TrainDatePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("date_picker_fragment");
        // onDateSet is called directly with Calendar's fields. Calendar.MONTH is zero-based, which
        // is what date-set callbacks receive.
        dates.onDateSet(null, later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        // The page counts as switched once its date argument equals the chosen day and its message
        // view is visible.
        waitFor(() -> CacheUtils.formatDay(later.getTime()).equals(page(activity).getArguments().getString("date"))
                && page(activity).getView() != null && page(activity).getView().findViewById(IdResources.text_view).getVisibility() == View.VISIBLE);
        // With no timetable for that day, the list view is hidden.
        assertEquals(View.GONE, page(activity).getView().findViewById(IdResources.list_view).getVisibility());
        // The action bar title shows the chosen date in the device locale as MMM-dd EEE.
        assertEquals(new SimpleDateFormat("MMM-dd EEE", Locale.getDefault()).format(later.getTime()), activity.getSupportActionBar().getTitle());
    }
}
