/*
 * Opens RouteActivity for route key 1001 against the shared server with a fixed clock, waits until
 * both path tabs exist, then taps the third stop of the first tab to open the action dialog and
 * drives its entries. The helpers build on each other: openMenu taps the stop and lays out the
 * menu, labels reads the entry texts, choose picks an entry by its string resource, and dialog
 * idles the main looper before finding a DialogFragment by tag. Results are checked through
 * FavoriteStore, the service and activity intents that Robolectric records, or the next dialog.
 * close tears the route activity down after each test.
 */
package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.FavoriteGroup;
import com.weltevio.bustracker.data.FavoriteStore;
import com.weltevio.bustracker.data.StopEntry;
import com.weltevio.bustracker.dialog.RemoveFavoriteDialog;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.services.AlarmService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The stop action menu (ActionListActivity) on the route screen. */
@RunWith(RobolectricTestRunner.class)
public class ActionMenuTest {
    private ActivityController<RouteActivity> controller;
    private RouteActivity activity;

    @Before
    public void openRoute() throws Exception {
        // Pinning the server clock keeps the arrivals, and so the stop in row 2, the same on every
        // run; the next TestServer.start resets it.
        TestServer.start().setClock(() -> RouteActivityTest.taiwanTime(10, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class)
                .putExtra("routeKey", 1001);
        controller = Robolectric.buildActivity(RouteActivity.class, intent).setup();
        activity = controller.get();
        // setup() returns before the data arrives; openMenu reads tab 0, so the test waits until
        // both tabs are built.
        RouteActivityTest.waitFor(() -> activity.tabs != null && activity.tabs.size() == 2);
    }

    @After
    public void close() {
        // Runs the rest of the lifecycle so the activity does not outlive the test.
        controller.pause().stop().destroy();
    }

    private AlertDialog dialog(String tag) {
        // show() commits its fragment transaction through the main looper, so without idling,
        // findFragmentByTag would still return null.
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    /** Taps the third stop of the first path and returns the menu's entries. */
    private ListView openMenu() {
        ListView stops = RouteActivityTest.tab(activity, 0);
        // getChildAt(2) needs at least three laid-out rows; the same row is read by thirdStop.
        stops.performItemClick(stops.getChildAt(2), 2, 2);
        ListView menu = dialog("action_dialog_fragment").findViewById(R.id.list_view);
        // A Robolectric ListView has no child rows until populateItems lays them out, and labels
        // reads children.
        shadowOf(menu).populateItems();
        return menu;
    }

    private static List<String> labels(ListView menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++)
            labels.add(((TextView) menu.getChildAt(i).findViewById(R.id.text_view)).getText().toString());
        return labels;
    }

    /**
     * Looking the entry up by its label keeps the tests independent of the menu order.
     */
    private void choose(int label) {
        ListView menu = openMenu();
        int position = labels(menu).indexOf(activity.getString(label));
        menu.performItemClick(menu.getChildAt(position), position, position);
        // Lets the chosen entry's dialog transaction or posted work run before the test checks the
        // result.
        ShadowLooper.idleMainLooper();
    }

    private Vehicle thirdStop() {
        // Same row that openMenu taps, so each result can be compared with that stop's id, name
        // and coordinates.
        return ((ArrivalInfo) activity.tabs.get(0).items.get(2)).getVehicle();
    }

    @Test
    public void menuOffersTheStopsActions() {
        // The list comparison also fixes the order of the seven entries.
        assertEquals(List.of(activity.getString(R.string.action_add_favorite),
                activity.getString(R.string.action_geton_alarm),
                activity.getString(R.string.action_getoff_alarm),
                activity.getString(R.string.action_statusbar_mode),
                activity.getString(R.string.action_show_routeinfo),
                activity.getString(R.string.action_show_stopname),
                activity.getString(R.string.action_show_stopmap)), labels(openMenu()));
    }

    @Test
    public void addToFavouritesMakesAGroupOrUsesOne() {
        Vehicle stop = thirdStop();
        // The first pass types a group name and confirms; the second picks the existing group from
        // the dialog's list. Adding the same stop twice leaves two entries in the group, not one.
        choose(R.string.action_add_favorite);
        AlertDialog add = dialog("fragment_dialog_addfavorite");
        ((EditText) add.findViewById(R.id.edit_group)).setText("上班");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A fresh FavoriteStore reads back what was saved rather than any state held by the
        // dialog.
        FavoriteGroup group = (FavoriteGroup) new FavoriteStore(activity).getGroups().get(0);
        assertEquals("上班", group.name);
        StopEntry entry = (StopEntry) group.stops.get(0);
        assertEquals(1001, entry.routeKey);
        assertEquals(stop.stopId, entry.stopId);
        assertEquals(stop.stopName, entry.stopName);

        choose(R.string.action_add_favorite);
        ListView groups = dialog("fragment_dialog_addfavorite").findViewById(R.id.list_view);
        shadowOf(groups).performItemClick(0);
        ShadowLooper.idleMainLooper();
        group = (FavoriteGroup) new FavoriteStore(activity).getGroups().get(0);
        assertEquals(2, group.stops.size());
    }

    @Test
    public void alarmsGoToTheAlarmService() {
        Vehicle stop = thirdStop();
        choose(R.string.action_geton_alarm);
        // Row 3 of the get-on choices yields a started service with 300 seconds (5 * 60).
        shadowOf(dialog("fragment_dialog_getonalarm").getListView()).performItemClick(3);
        // getNextStartedService removes the oldest recorded start, so each choose consumes the
        // intent it caused, in order.
        Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), timer.getComponent().getClassName());
        assertEquals(5 * 60, timer.getIntExtra("seconds", 0));
        assertEquals(stop.stopId, timer.getIntExtra("stopId", 0));

        choose(R.string.action_getoff_alarm);
        // Row 1 of the get-off choices yields a radius of 1000.
        shadowOf(dialog("fragment_dialog_getoffalarm").getListView()).performItemClick(1);
        Intent location = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(1000, location.getIntExtra("radius", 0));
        assertEquals(stop.lat, location.getDoubleExtra("lon", 0), 1e-9);

        // This entry starts a service directly, with no dialog to answer.
        choose(R.string.action_statusbar_mode);
        Intent statusBar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(-60, statusBar.getIntExtra("seconds", 0));
        assertEquals(1001, statusBar.getIntExtra("routeKey", 0));
    }

    @Test
    public void entriesOpenTheirScreens() {
        Vehicle stop = thirdStop();
        choose(R.string.action_show_routeinfo);
        // The route-info entry only opens a dialog; dialog() asserts that it exists.
        dialog("fragment_dialog_showrouteinfo");

        choose(R.string.action_show_stopname);
        Intent passby = shadowOf(activity).getNextStartedActivity();
        assertEquals(PassbyActivity.class.getName(), passby.getComponent().getClassName());
        assertEquals(stop.stopName, passby.getStringExtra("stopName"));
        assertEquals(stop.lat - 0.005, passby.getDoubleExtra("minLon", 0), 1e-9);

        choose(R.string.action_show_stopmap);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1, map.getIntExtra("pathId", 0));
        assertEquals(stop.stopId, map.getIntExtra("stopId", 0));
    }

    @Test
    public void theMenuOutlivesARotation() {
        Vehicle stop = thirdStop();
        openMenu();
        // recreate() destroys and rebuilds the activity as on a rotation, so the field must be
        // re-read; intents started from the restored dialog are recorded against the new instance.
        controller.recreate();
        activity = controller.get();
        AlertDialog menu = dialog("action_dialog_fragment");
        // The restored dialog still carries the stop's name as its title.
        assertEquals(stop.stopName, ((TextView) menu.findViewById(R.id.alertTitle)).getText().toString());
        ListView entries = menu.findViewById(R.id.list_view);
        shadowOf(entries).populateItems();
        int position = labels(entries).indexOf(activity.getString(R.string.action_show_stopname));
        entries.performItemClick(entries.getChildAt(position), position, position);
        Intent passby = shadowOf(activity).getNextStartedActivity();
        assertEquals(stop.stopName, passby.getStringExtra("stopName"));
        assertEquals(stop.lat - 0.005, passby.getDoubleExtra("minLon", 0), 1e-9);
    }

    @Test
    public void thePassbyScreensMenuGoesToTheRoute() throws Exception {
        Vehicle stop = thirdStop();
        choose(R.string.action_show_stopname);
        // Feeds the recorded intent into a real PassbyActivity so that screen's own action menu is
        // exercised.
        ActivityController<PassbyActivity> passby = Robolectric.buildActivity(PassbyActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        PassbyActivity screen = passby.get();
        // A one-element array lets the lambda store what it found, because locals captured by a
        // lambda must be effectively final.
        ListView[] rows = new ListView[1];
        // The list is only added to the frame once data has loaded, and find returns null until
        // then.
        RouteActivityTest.waitFor(() -> (rows[0] = find(screen.findViewById(R.id.frame_layout))) != null
                && rows[0].getCount() > 0);
        shadowOf(rows[0]).populateItems();
        rows[0].performItemClick(rows[0].getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        DialogFragment menu = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("action_dialog_fragment");
        ListView entries = menu.getDialog().findViewById(R.id.list_view);
        // Entry 0 of the passby menu leads back to RouteActivity, carrying the stop's name.
        shadowOf(entries).performItemClick(0);
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(stop.stopName, route.getStringExtra("stopName"));
        // This second activity has its own controller; close() only tears down the route activity.
        passby.pause().stop().destroy();
    }

    /**
     * Searches direct children only and returns the first ListView, or null if there is none.
     */
    private static ListView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof ListView) return (ListView) group.getChildAt(i);
        return null;
    }

    @Test
    public void removingAFavouriteThatIsNotThereChangesNothing() {
        // Stores a different stop (route 1002) in group 0, then asks to remove route 1001's third
        // stop from that group; the stored stop must remain.
        FavoriteStore store = new FavoriteStore(activity);
        store.addStop(store.createGroup("上班"), 1002, 1, 101, "臺中車站");
        RemoveFavoriteDialog.newInstance(0, thirdStop())
                .show(activity.getSupportFragmentManager(), "remove");
        dialog("remove").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        FavoriteGroup group = (FavoriteGroup) new FavoriteStore(activity).getGroups().get(0);
        assertEquals(1, group.stops.size());
    }
}
