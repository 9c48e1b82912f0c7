/*
 * Tests the favourites screen with groups seeded straight into FavoriteStore and stops read from
 * BusDatabase. Before each test, the server clock is fixed to MapScreens.DAYTIME. Screens opened
 * through open() are kept in OPENED and paused after each test. Dialog fragments are found by tag
 * after idling the main looper. Their buttons are clicked and the looper idled again, so effects
 * apply before the checks. Asynchronous changes are awaited with MapScreens.waitFor.
 */
package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static com.weltevio.bustracker.activities.MapScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.FavoriteGroup;
import com.weltevio.bustracker.data.FavoriteStore;
import com.weltevio.bustracker.data.StopEntry;
import com.weltevio.bustracker.dialog.FavoritesReorderDialog;
import com.weltevio.bustracker.dialog.GroupOrderDialog;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.ArrivalState;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.widgets.BetterEditText;
import com.weltevio.bustracker.widgets.StopListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {
    /** The screens a test opened: paused at its end, so that their trackers stop. */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void daytime() throws Exception {
        // Every request to the server sees the same clock time, so arrival states do not depend on
        // when the test runs.
        TestServer.start().setClock(() -> MapScreens.DAYTIME);
    }

    @After
    public void pauseScreens() {
        pauseAll();
    }

    static void pauseAll() {
        for (ActivityController<?> controller : OPENED) controller.pause();
        // Clearing the list keeps a controller from being paused again by a later test.
        OPENED.clear();
    }

    static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the screen through create, start and resume; the controller is kept so
        // pauseAll can pause it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    static Vehicle stop(int routeKey, int stopId) {
        BusDatabase database = BusDatabase.getInstance();
        // Opens a writable database for each lookup and closes it in finally, even when the query
        // throws.
        SQLiteDatabase db = database.openWritableDatabase(RuntimeEnvironment.getApplication());
        try {
            return database.queryStop(db, routeKey, stopId);
        } finally {
            db.close();
        }
    }

    static FavoriteStore store() {
        // A new FavoriteStore per call, so the test holds no store object between steps and reads
        // the groups each time it asks.
        return new FavoriteStore(RuntimeEnvironment.getApplication());
    }

    static FavoriteGroup group(int index) {
        // The index follows the order of getGroups(), which can differ from the pager's page
        // order.
        return (FavoriteGroup) store().getGroups().get(index);
    }

    static DialogFragment dialog(android.support.v4.app.FragmentActivity activity, String tag) {
        // Idles first so a fragment whose show is still pending is added before the lookup;
        // returns null if no fragment has the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void click(DialogFragment fragment, int button) {
        ((AlertDialog) fragment.getDialog()).getButton(button).performClick();
        // Idles so the button's handler has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FavoritesActivity open() throws InterruptedException {
        FavoritesActivity activity = open(FavoritesActivity.class, null);
        // pages is filled after the screen starts, so the test waits until it exists.
        waitFor(() -> activity.pages != null);
        return activity;
    }

    @Test
    public void showsOnePagePerGroupWithLiveArrivalsAndTheStopMenu() throws Exception {
        store().addGroupWithStops("home", Arrays.asList(stop(1001, 103), stop(1002, 103)));
        store().addGroupWithStops("work", Arrays.asList(stop(1003, 101)));

        FavoritesActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        // Although "home" was added first, page 0 is "work", so page index 1 is "home".
        assertEquals("work", pager.getAdapter().getPageTitle(0));
        assertEquals("home", pager.getAdapter().getPageTitle(1));

        List<ArrivalInfo> arrivals = activity.pages.get(1).stops;
        // Both stops of "home" must leave Loading before their states are checked.
        waitFor(20, () -> arrivals.get(0).state != ArrivalState.Loading && arrivals.get(1).state != ArrivalState.Loading);
        assertEquals(ArrivalState.OnTheWay, arrivals.get(0).state);
        assertEquals(ArrivalState.OnTheWay, arrivals.get(1).state);

        StopListView page = activity.pages.get(1).pageView;
        // Clicks position 0 with a view freshly created by the page's adapter.
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        AlertDialog menu = (AlertDialog) dialog(activity, "action_dialog_fragment").getDialog();
        TextView title = menu.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // The menu title is the name of the first stop of "home".
        assertEquals("科博館", title.getText().toString());

        // the menu's remove entry takes the stop off its page
        ListView entries = menu.findViewById(R.id.list_view);
        // Creates the list's child views so getChildAt can read the entry labels.
        shadowOf(entries).populateItems();
        int remove = 0;
        // The remove entry is found by its label instead of a fixed position.
        while (!activity.getString(R.string.action_remove_favorite).equals(
                ((TextView) entries.getChildAt(remove).findViewById(R.id.text_view)).getText().toString())) remove++;
        entries.performItemClick(entries.getChildAt(remove), remove, remove);
        click(dialog(activity, "fragment_dialog_removefavorite"), DialogInterface.BUTTON_POSITIVE);
        // Removal applies asynchronously, so the test waits for the page and then checks the
        // store. The one stop left is 一中街.
        waitFor(() -> activity.pages.get(1).stops.size() == 1);
        assertEquals(1, group(1).stops.size());
        assertEquals("一中街", ((ArrivalInfo) activity.pages.get(1).stops.get(0)).getVehicle().stopName);
    }

    @Test
    public void groupMenuRenamesReordersAndRemovesGroups() throws Exception {
        store().addGroupWithStops("home", Arrays.asList(stop(1001, 103), stop(1002, 103)));
        store().addGroupWithStops("work", Arrays.asList(stop(1003, 101)));
        FavoritesActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        shadowOf(activity).clickMenuItem(R.id.menu_favorites_options_moved);
        // Checks only that the options dialog opens.
        assertNotNull(dialog(activity, "fragment_dialog_show_options_moved").getDialog());

        // rename the group of the current (first) page
        shadowOf(activity).clickMenuItem(R.id.menu_favorites_group_rename);
        DialogFragment rename = dialog(activity, "fragment_dialog_group_rename");
        // The name field is the first child of the dialog's custom panel.
        BetterEditText field = (BetterEditText) ((ViewGroup) ((AlertDialog) rename.getDialog())
                .findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        field.setText("office");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        // The rename reaches the pager asynchronously.
        waitFor(() -> "office".equals(pager.getAdapter().getPageTitle(0)));
        assertEquals("office", pager.getAdapter().getPageTitle(0));

        // drag "home" in front of "office"
        shadowOf(activity).clickMenuItem(R.id.menu_favorites_group_reorder);
        FavoritesReorderDialog reorder = (FavoritesReorderDialog) dialog(activity, "fragment_dialog_group_reorder");
        // Moves the group at position 1 to position 0.
        reorder.drop(1, 0);
        click(reorder, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "home".equals(pager.getAdapter().getPageTitle(0)));
        assertEquals("home", pager.getAdapter().getPageTitle(0));

        // drag the first stop of "home" below the second
        shadowOf(activity).clickMenuItem(R.id.menu_favorites_reorder);
        GroupOrderDialog stops = (GroupOrderDialog) dialog(activity, "fragment_dialog_favorites_reorder");
        // Moves the first stop below the second.
        stops.drop(0, 1);
        click(stops, DialogInterface.BUTTON_POSITIVE);
        // stop(1002, 103) was second in "home", so after the move it leads the group at index 0.
        assertEquals(1002, ((StopEntry) group(0).stops.get(0)).routeKey);

        // remove both groups: the empty view shows
        for (int left = 1; left >= 0; left--) {
            shadowOf(activity).clickMenuItem(R.id.menu_favorites_group_remove);
            click(dialog(activity, "fragment_dialog_group_remove"), DialogInterface.BUTTON_POSITIVE);
            final int count = left;
            waitFor(() -> activity.pages.size() == count);
            assertEquals(left, store().getGroups().size());
        }
        // With no groups left, the empty view replaces the pager.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
    }

    @Test
    public void stopIdsThatTheRouteNoLongerHasAreRemappedByName() throws Exception {
        // 科博館 is stop 103 on the first path of route 300; 199 and 198 are not on the server.
        FavoriteStore store = store();
        FavoriteGroup group = store.createGroup("old");
        // Both entries carry stop ids the route does not have; only the first has a name found on
        // it.
        store.addStop(group, 1001, 1, 199, "科博館");
        store.addStop(group, 1001, 1, 198, "舊站");

        FavoritesActivity activity = open();
        // Waits for the screen to rewrite the stored id of 科博館 from 199 to 103.
        waitFor(20, () -> ((StopEntry) group(0).stops.get(0)).stopId == 103);
        List<StopEntry> saved = group(0).stops;
        assertEquals(103, saved.get(0).stopId);
        assertEquals(198, saved.get(1).stopId);
        // 舊站 keeps id 198 and is flagged invalid.
        assertFalse(saved.get(1).valid);

        ArrivalInfo remapped = (ArrivalInfo) activity.pages.get(0).stops.get(0);
        // Only the remapped stop gets live arrivals; the invalid one must not reach OnTheWay.
        waitFor(20, () -> remapped.state == ArrivalState.OnTheWay);
        assertEquals(ArrivalState.OnTheWay, remapped.state);
        assertNotEquals(ArrivalState.OnTheWay, ((ArrivalInfo) activity.pages.get(0).stops.get(1)).state);
    }
}
