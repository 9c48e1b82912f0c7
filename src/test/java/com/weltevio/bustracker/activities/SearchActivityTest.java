/*
 * Robolectric tests for SearchActivity, which lists routes that match what is typed on one of two
 * on-screen keypads or in a SearchView, and manages favourite routes. launch() sets
 * AppConfig.REGION_SETTING before building the activity, and that region decides which keypad keys
 * exist and which routes match. press() finds a key by its label and clicks it, then idles the
 * main looper so the filtered routes are in activity.routes. Provider filtering is stored through
 * AppPreferences and in the BusDatabase singleton, which the @After method resets together with
 * the region. Favourites go through FavoriteStore, with removal confirmed by a dialog fragment
 * found through its tag.
 */
package com.weltevio.bustracker.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.FavoriteStore;
import com.weltevio.bustracker.model2.Trip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void resetRegion() {
        System.clearProperty(AppConfig.REGION_SETTING);
        // BusDatabase is a singleton that lives across tests, so a filter narrowed in one test
        // would otherwise narrow the search in later ones.
        BusDatabase.getInstance().setProviderFilter("''");
    }

    private SearchActivity launch(String region) {
        // Set before the activity is built, because the keypad and search are set up for the
        // region while the activity is being created.
        System.setProperty(AppConfig.REGION_SETTING, region);
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /** Presses the key with this label on either keypad (keypad, row, key). */
    private static void press(SearchActivity activity, String label) {
        // Each keypad is expected to hold rows, and each row only Buttons; the first key whose
        // label matches is clicked, and the other keypad is searched only if none is found.
        for (int id : new int[] { R.id.keyboard_view0, R.id.keyboard_view1 }) {
            ViewGroup keypad = activity.findViewById(id);
            for (int row = 0; row < keypad.getChildCount(); row++) {
                ViewGroup keys = (ViewGroup) keypad.getChildAt(row);
                for (int i = 0; i < keys.getChildCount(); i++)
                    if (((Button) keys.getChildAt(i)).getText().toString().equals(label)) {
                        keys.getChildAt(i).performClick();
                        // Runs the posted work the click triggers, so activity.routes and the list
                        // are updated when press() returns.
                        ShadowLooper.idleMainLooper();
                        return;
                    }
            }
        }
        // A missing label fails the test here instead of passing unnoticed.
        throw new AssertionError("no key " + label);
    }

    private static List<String> names(SearchActivity activity) {
        List<String> names = new ArrayList<>();
        for (Trip t : activity.routes) names.add(t.routeName);
        return names;
    }

    @Test
    public void taichungKeypadFiltersTheRoutes() {
        SearchActivity activity = launch("taichung");
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(View.GONE, list.getVisibility());

        press(activity, "3");
        // "3" matches routes whose names start with 3, such as "35" and "300"; the list becomes
        // visible once there are results.
        assertEquals(List.of("35", "300"), names(activity));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        press(activity, "0");
        // The typed text "30" keeps only "300", and the subtitle shows that text.
        assertEquals(List.of("300"), names(activity));
        assertEquals("30", activity.getSupportActionBar().getSubtitle().toString());
        // DEL removes the last character, which brings back the results for "3".
        press(activity, "DEL");
        assertEquals(List.of("35", "300"), names(activity));
        press(activity, "重設");
        assertTrue(activity.routes.isEmpty());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void eachRegionBuildsItsKeypad() {
        SearchActivity taipei = launch("taipei");
        // On the taipei keypad the 其他 key is reached through 更多, which the first press opens.
        press(taipei, "更多");
        press(taipei, "其他");
        assertEquals(List.of("160"), names(taipei));
        press(taipei, "客運");
        assertTrue(taipei.routes.isEmpty());

        SearchActivity yilan = launch("yilan");
        press(yilan, "1");
        assertEquals(List.of("160"), names(yilan));
        press(yilan, "紅");
        assertTrue(yilan.routes.isEmpty());
        assertEquals("紅", yilan.getSupportActionBar().getSubtitle().toString());

        SearchActivity taiwan = launch("taiwan");
        press(taiwan, "2");
        assertEquals(List.of("25"), names(taiwan));
        press(taiwan, "新竹");
        assertTrue(taiwan.routes.isEmpty());
    }

    @Test
    public void keywordFieldSearchesInsideNames() {
        SearchActivity activity = launch("taichung");
        Menu menu = shadowOf(activity).getOptionsMenu();
        MenuItem item = menu.findItem(R.id.menu_search_keyword);
        item.expandActionView();
        SearchView field = (SearchView) item.getActionView();
        // Submit is false, so the query is applied as it is typed; any route name containing "5"
        // matches. The names are sorted because their order is not what this test checks.
        field.setQuery("5", false);
        assertEquals(List.of("25", "35", "58"), sorted(names(activity)));
        assertEquals("5", activity.getSupportActionBar().getSubtitle().toString());
        // a blank field keeps the last results
        field.setQuery(" ", false);
        assertEquals(3, activity.routes.size());
        // Submitting a query with no match empties the results, hides the list and collapses the
        // search field.
        field.setQuery("X", true);
        assertTrue(activity.routes.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.list_view).getVisibility());
        assertFalse(item.isActionViewExpanded());
    }

    @Test
    public void providerFilterNarrowsTheSearch() {
        SearchActivity activity = launch("taiwan");
        press(activity, "縣市");
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("citiesfilter_dialog_fragment");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ListView cities = dialog.getListView();
        // The city list offers only 台中, so clicking position 0 picks it before OK.
        assertEquals(1, cities.getCount());
        assertEquals("台中", cities.getAdapter().getItem(0).toString());
        shadowOf(cities).performItemClick(0);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        // The stored filter holds the provider code in single quotes, and with it, pressing "3" in
        // the taiwan region finds nothing.
        assertEquals("'tcc'", new AppPreferences(activity).getProvidersFilter());
        press(activity, "3");
        assertTrue(activity.routes.isEmpty());
    }

    private static List<String> sorted(List<String> values) {
        // Sorts the given list in place and returns that same list.
        Collections.sort(values);
        return values;
    }

    private static CheckBox checkbox(ListView list, int position) {
        // Creates the row views first, because a Robolectric ListView lays out no children by
        // itself.
        shadowOf(list).populateItems();
        return list.getChildAt(position).findViewById(R.id.checkbox_favorite);
    }

    private static AlertDialog dialog(SearchActivity activity, String tag) {
        // Runs any pending fragment transactions, so a dialog just requested is attached before it
        // is looked up.
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) ((DialogFragment) fragment).getDialog();
    }

    @Test
    public void favouriteCheckboxAddsAndAsksBeforeRemoving() {
        SearchActivity activity = launch("taichung");
        ListView list = activity.findViewById(R.id.list_view);
        press(activity, "3");
        // Row 0 is "35" (route key 1002) and row 1 is "300" (1001); checking each one adds it to
        // the favourites at once.
        checkbox(list, 0).setChecked(true);
        checkbox(list, 1).setChecked(true);
        assertTrue(new FavoriteStore(activity).containsRoute(1002));
        assertTrue(new FavoriteStore(activity).containsRoute(1001));

        checkbox(list, 0).setChecked(false);
        // Cancelling the removal must check the box again and leave route 1002 in the store.
        click(dialog(activity, "fragment_dialog_remove_route"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(checkbox(list, 0).isChecked());
        assertTrue(new FavoriteStore(activity).containsRoute(1002));

        checkbox(list, 0).setChecked(false);
        // Confirming removes route 1002, leaving only 1001.
        click(dialog(activity, "fragment_dialog_remove_route"), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new FavoriteStore(activity).containsRoute(1002));
        assertEquals(List.of(1001), keys(new FavoriteStore(activity).getRoutes()));
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes a raw List and casts each element to Trip to read its routeKey.
     */
    private static List<Integer> keys(List routes) {
        List<Integer> keys = new ArrayList<>();
        for (Object t : routes) keys.add(((Trip) t).routeKey);
        return keys;
    }

    @Test
    public void reorderDialogSavesTheNewOrder() {
        SearchActivity activity = launch("taichung");
        FavoriteStore store = new FavoriteStore(activity);
        store.addRoute(1001, "tcc", 300, "300", "a");
        store.addRoute(1002, "tcc", 35, "35", "b");
        store.addRoute(1003, "tcc", 25, "25", "c");
        // A new activity is built so that it reads the three favourites added after the first one
        // was created; they are listed in the order they were added.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(List.of("300", "35", "25"), names(activity));

        shadowOf(activity).clickMenuItem(R.id.menu_search_reorder);
        AlertDialog dialog = dialog(activity, "reorder_dialog_fragment");
        RouteReorderDialog reorder = (RouteReorderDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("reorder_dialog_fragment");
        // Moves the third item to the top: [300, 35, 25] becomes [25, 300, 35], saved as keys
        // 1003, 1001, 1002 once OK is clicked.
        reorder.drop(2, 0);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(1003, 1001, 1002), keys(new FavoriteStore(activity).getRoutes()));
        assertEquals(List.of("25", "300", "35"), names(activity));
    }

    @Test
    public void tapOpensTheRouteAndLongPressItsInfoPage() {
        SearchActivity activity = launch("taichung");
        ListView list = activity.findViewById(R.id.list_view);
        press(activity, "3");
        press(activity, "0");
        shadowOf(list).populateItems();
        // "30" leaves only "300", so row 0 is route key 1001, which the started RouteActivity
        // receives.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1001, started.getIntExtra("routeKey", -1));

        // A long press is consumed (true) and opens an info dialog whose WebView loads
        // AppConfig.getBusInfoUrl for route 1001.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        AlertDialog info = dialog(activity, "fragment_dialog_routeinfo");
        WebView page = info.findViewById(R.id.web_view);
        assertEquals(AppConfig.getBusInfoUrl(1001), shadowOf(page).getLastLoadedUrl());

        SearchActivity taiwan = launch("taiwan");
        press(taiwan, "3");
        ListView taiwanList = taiwan.findViewById(R.id.list_view);
        shadowOf(taiwanList).populateItems();
        // In the taiwan region the long press is not consumed (false).
        assertFalse(taiwanList.getOnItemLongClickListener().onItemLongClick(taiwanList, taiwanList.getChildAt(0), 0, 0));
    }
}
