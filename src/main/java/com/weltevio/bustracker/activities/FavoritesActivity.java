/*
 * Shows the user's favourite stop groups as pages of a ViewPager, each page a StopListView of
 * arrival entries. Loading is split across three overrides. onPreLoad starts a fresh list.
 * loadData builds one FavoritePage per stored group, attaching each stop to a bus and an observer
 * and asking the route's tracker to refresh. onPostLoad creates the page views, swaps the list
 * into pages and restores the page index saved in preferences. onResume and dialog results reload
 * only when the number of groups, or the stop count of a group at the same position, differs from
 * pages, or when a dialog returns "refresh". Menu items open dialogs that act on the group of the
 * current page.
 */
package com.weltevio.bustracker.activities;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.MenuResources;
import com.weltevio.bustracker.activities.actions.ActionListActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.FavoriteGroup;
import com.weltevio.bustracker.data.FavoriteStore;
import com.weltevio.bustracker.data.StopEntry;
import com.weltevio.bustracker.dialog.FavoritesReorderDialog;
import com.weltevio.bustracker.dialog.GroupOrderDialog;
import com.weltevio.bustracker.dialog.MessageDialog;
import com.weltevio.bustracker.dialog.RemoveGroupDialog;
import com.weltevio.bustracker.dialog.RenameGroupDialog;
import com.weltevio.bustracker.dialog.ResultCallback;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.tracking.RouteTracker;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.widgets.EmptyView;
import com.weltevio.bustracker.widgets.IconType;
import com.weltevio.bustracker.widgets.StopDisplayMode;
import com.weltevio.bustracker.widgets.StopListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Show tab ui for the favorite stops of bus.
 */
public class FavoritesActivity extends ActionListActivity implements ResultCallback {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private ProgressBar progressBar;
    private EmptyView emptyView;

    /**
     * Results for loading favorite group data
     */
    List<FavoritePage> pages;

    /**
     * Data for loading favorite group
     */
    private List loadedPages;

    /**
     * The same observer is added to every ArrivalInfo created in loadData.
     */
    private Observer updateObserver = new FavoritesUpdateObserver(this);


    /*
     * Initialize all views of this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageView("Favorite");
        setContentView(LayoutResources.activity_favorites);
        setActionBarTitleRes(StringResources.favorites_title);

        viewPager = (ViewPager) findViewById(IdResources.view_pager);
        pagerAdapter = new FavoritesPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // The pager stays hidden and the progress bar shows until onPostLoad knows whether there
        // are any pages.
        viewPager.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(IdResources.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        emptyView = (EmptyView) findViewById(IdResources.empty_view);
        emptyView.setVisibility(View.GONE);
        emptyView.setContent(IconType.Heart, StringResources.favorites_emtpy_title, StringResources.favorites_empty_summary);

        styleTabStrip(IdResources.pager_tab_strip);
        buildActions(true, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen checks the stored groups against what is shown, so changes made
        // elsewhere trigger a reload.
        checkGroupsChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(viewPager != null){
            // The page on screen is saved so the next onPostLoad can reopen it.
            savePageIndex(viewPager.getCurrentItem());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuResources.favoites, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The moved-options dialog works with no pages. The other items need at least one page
        // because they act on the group of the current page.
        if (id == IdResources.menu_favorites_options_moved) {
            showOptionsMovedDialog();
        } else if (pages != null && pages.size() > 0) {
            FavoriteGroup group = pages.get(viewPager.getCurrentItem()).group;
            if (id == IdResources.menu_favorites_group_reorder) {
                showReorderDialog();
            } else if (id == IdResources.menu_favorites_group_rename) {
                showRenameGroupDialog(group);
            } else if (id == IdResources.menu_favorites_group_remove) {
                showRemoveGroupDialog(group);
            } else if (id == IdResources.menu_favorites_reorder) {
                showGroupOrderDialog(group);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Only counts are compared: the number of groups, then stops per group at the same index.
     * Groups with 3 and 5 stops against pages of 3 and 4 reload at index 1 and stop checking. A
     * change that keeps every count the same does not reload.
     */
    private void checkGroupsChanged() {
        if (pages == null) {
            startLoading();
        } else {
            FavoriteStore store = new FavoriteStore(this);
            List groups = store.getGroups();

            if (groups.size() == pages.size()) {
                for (int i = 0; i < groups.size(); i++) {
                    FavoriteGroup group = (FavoriteGroup) groups.get(i);
                    FavoritePage page = pages.get(i);

                    if (group.stops.size() != page.stops.size()) {
                        startLoading();
                        break;
                    }
                }

            } else {
                startLoading();
            }
        }
    }


    private int getSavedPageIndex() {
        SharedPreferences preference = getSharedPreferences("favorites", MODE_PRIVATE);
        // Defaults to 0, the first page, when nothing has been saved yet.
        return preference.getInt("favorites_page_index", 0);
    }

    private void savePageIndex(int index) {
        SharedPreferences preference = getSharedPreferences("favorites", MODE_PRIVATE);
        preference.edit().putInt("favorites_page_index", index).apply();
    }

    @Override
    public void onResult(Object result) {
        // "refresh" forces a reload. Any other result goes through the count check instead.
        if ("refresh".equals(result)) {
            // Reload data
            startLoading();
        } else {
            checkGroupsChanged();
        }
    }

    @Override
    protected void onPreLoad() {
        // Each load fills a new list, which onPostLoad then swaps in as pages.
        loadedPages = new ArrayList();
    }

    @Override
    protected void loadData() {

        FavoriteStore store = new FavoriteStore(this);
        List groups = store.getGroups();

        BusDatabase database = BusDatabase.getInstance();
        SQLiteDatabase db = database.openWritableDatabase(this);

        StopEntry stop;
        ArrivalInfo info;
        RouteTracker tracker;

        boolean isTaiwan = AppConfig.isTaiwan();
        try {
            for (int i = 0; i < groups.size(); i++) {
                FavoriteGroup fsg = (FavoriteGroup) groups.get(i);
                List stops = new ArrayList();

                for (int j = 0; j < fsg.stops.size(); j++) {

                    stop = fsg.stops.get(j);
                    Vehicle busStop = null;
                    // Outside Taiwan the stop is looked up in the bus database. In Taiwan, or when
                    // the lookup returns null, a Vehicle is built from the fields stored with the
                    // favourite.
                    if (!isTaiwan) {
                        // Load bus stop information from bus db
                        busStop = database.queryStop(db, stop.routeKey, stop.stopId);
                    }

                    if (busStop == null) {
                        busStop = new Vehicle();

                        busStop.set(stop.routeKey, stop.direction, stop.stopId, stop.stopName, 0);
                    }

                    // helper wraps the vehicle in an ArrivalInfo using the open database. Every
                    // stop gets an entry, valid or not.
                    info = helper.attachBus(db, busStop);
                    stops.add(info);

                    // Stops no longer valid are shown without asking their tracker to refresh.
                    // A route without a tracker is skipped.
                    if (stop.valid) {
                        tracker = helper.getTracker(stop.routeKey);
                        if (tracker != null) {
                            tracker.refreshBus(stop.stopId);
                        }
                    }
                    // Attached after the refresh, which clears the tracker's observers.
                    info.addObserver(updateObserver);
                }

                // Each page keeps its group so menu actions can find the group's id from the
                // current page.
                FavoritePage page = new FavoritePage(this);
                page.title = fsg.name;
                page.group = fsg;
                page.stops = stops;

                loadedPages.add(page);
            }
        } catch (Exception e) {
            // An exception ends the load early. Pages already added stay in loadedPages, so a
            // partial list can be shown. The database is closed either way.
            AppUtils.logDebug(e.toString());
        } finally {
            db.close();
        }
    }

    @Override
    protected void onPostLoad() {
        try {
            // The saved index is read before pages is replaced, so it refers to the layout from
            // the last pause.
            int savedIndex = getSavedPageIndex();

            for (int i = 0; i < loadedPages.size(); i++) {
                FavoritePage page = (FavoritePage) loadedPages.get(i);
                page.pageView = new StopListView(this);
                // Views are created here rather than in loadData, and each list gets its page
                // position.
                page.pageView.setEstimations(i, StopDisplayMode.Extended, page.stops);
            }

            pages = loadedPages;
            pagerAdapter.notifyDataSetChanged();

            // Index 0 is already the default, so only a saved index above 0 that still exists is
            // applied. A saved 3 with two pages is ignored.
            if (savedIndex > 0 && savedIndex < pages.size()) {
                viewPager.setCurrentItem(savedIndex);
            }

            progressBar.setVisibility(View.GONE);
            // With no groups the empty view shows and the pager hides. Otherwise it is the other
            // way round.
            emptyView.setVisibility(pages.size() > 0 ? View.GONE : View.VISIBLE);
            viewPager.setVisibility(pages.size() > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception exception) {
        }
    }

    /**
     * The reorder dialog needs no group, unlike the rename, remove and order dialogs below, which
     * get the current page's group or its id.
     */
    private synchronized void showReorderDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FavoritesReorderDialog newFragment = FavoritesReorderDialog.newInstance();
        // Show DialogFragment
        newFragment.show(fragmentManager, "fragment_dialog_group_reorder");
    }

    private synchronized void showRenameGroupDialog(FavoriteGroup group) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        RenameGroupDialog newFragment = RenameGroupDialog.newInstance(group.groupId);
        newFragment.show(fragmentManager, "fragment_dialog_group_rename");
    }

    private synchronized void showRemoveGroupDialog(FavoriteGroup group) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        RemoveGroupDialog newFragment = RemoveGroupDialog.newInstance(group.groupId);
        newFragment.show(fragmentManager, "fragment_dialog_group_remove");
    }

    private synchronized void showGroupOrderDialog(FavoriteGroup group) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        GroupOrderDialog newFragment = GroupOrderDialog.newInstance(group);
        newFragment.show(fragmentManager, "fragment_dialog_favorites_reorder");
    }

    private synchronized void showOptionsMovedDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String header = getString(StringResources.favorites_dialog_options_moved_title);
        String msg = getString(StringResources.favorites_dialog_options_moved_message);
        MessageDialog newFragment = MessageDialog.newInstance(header, msg);
        newFragment.show(fragmentManager, "fragment_dialog_show_options_moved");
    }
}
