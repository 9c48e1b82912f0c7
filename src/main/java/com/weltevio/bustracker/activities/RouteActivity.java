/*
 * Shows one route's stops as a pager with one tab per segment. onCreate looks the route up in
 * BusDatabase by the intent's routeKey. loadData fills pendingTabs from the API or the local
 * database, and onPostLoad turns each pending tab into a StopListView, publishes the list as tabs
 * and selects the tab and stop named by the intent. The menu opens a map, an info dialog or a
 * nearest-stop search. These actions need the loaded route, and the search reads tabs by segment
 * index.
 */
package com.weltevio.bustracker.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.MenuResources;
import com.weltevio.bustracker.activities.actions.ActionListActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusApiClient;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.CityNames;
import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.dialog.WebViewDialog;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.RouteSegment;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.widgets.StopDisplayMode;
import com.weltevio.bustracker.widgets.StopListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one route with a pager tab of stops per segment; loading runs through startLoading,
 * onPreLoad, loadData and then onPostLoad.
 */
public class RouteActivity extends ActionListActivity {

  /**
   * Created in onResume and set to null in onPause, so it is non-null only while the activity is
   * resumed.
   */
  private LocationProvider locationProvider;
  private ProgressBar progressBar;
  TextView counterText;
  ViewPager pager;
  private PagerAdapter pagerAdapter;
  /**
   * Raw list of RouteTab, filled between onPreLoad and onPostLoad and then handed over as tabs.
   */
  private List pendingTabs;
  /**
   * Stays null when the intent has no routeKey or the query throws; menu actions run only when it
   * is set.
   */
  private Trip route;

  /**
   * Index i holds the tab for route.segments index i, because each loader adds exactly one tab per
   * segment, in order.
   */
  List<RouteTab> tabs;
  /**
   * The first stop attached during loading; it carries the RouteTitleObserver.
   */
  ArrivalInfo currentStop;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    logPageView("Route");

    setContentView(LayoutResources.activity_route);

    // configure counter view
    AppPreferences preferences = new AppPreferences(this);
    this.counterText = (TextView) this.findViewById(IdResources.text_counter);
    this.counterText.setBackgroundColor(preferences.getAppColorDark());

    // configure pager view
    this.pager = (ViewPager) this.findViewById(IdResources.view_pager);
    this.pagerAdapter = new RoutePagerAdapter(this);
    this.pager.setAdapter(this.pagerAdapter);
    // The pager stays hidden until onPostLoad has tabs to show.
    this.pager.setVisibility(View.GONE);

    // configure progress view
    this.progressBar = (ProgressBar) this.findViewById(IdResources.progress_bar);
    this.progressBar.setVisibility(View.GONE);

    // obtain route object for initialization
    BusDatabase busDatabase = BusDatabase.getInstance();
    SQLiteDatabase db = busDatabase.openWritableDatabase(this);
    // -1 is the missing-extra value, and route is then never queried and stays null. An exception
    // during the query is dropped and also leaves route null; the database is closed either way.
    int routeKey = -1;
    try {
      routeKey = getIntent().getIntExtra("routeKey", -1);
      if (routeKey != -1) {
        this.currentStop = null;
        this.route = busDatabase.queryRoute(db, routeKey);
      }
    } catch (Exception e) {
    } finally {      
      db.close();
    }

    // configure pager tab strip
    styleTabStrip(IdResources.pager_tab_strip);

    // configure action bar
    buildActions(false, true, false);
    
    // start loading to GUI
    startLoading();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A new provider is made and started on every resume and stopped in onPause.
    this.locationProvider = new LocationProvider(this, false);
    this.locationProvider.startTracking(null);
  }

  @Override
  protected void onPause() {
    // Clearing it makes findNearbyStop do nothing while the activity is paused.
    this.locationProvider.stopTracking(null);
    this.locationProvider = null;
    super.onPause();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuResources.route, menu);
    // The info item is shown only for these provider values; every other route hides it.
    if (this.route != null && (
        route.provider.equals("thb") ||
        route.provider.equals("klc") ||
        route.provider.equals("tpc") ||
        route.provider.equals("ntc") ||
        route.provider.equals("tcc") ||
        route.provider.equals("khc") ||
        route.provider.equals("ylc"))) { 
      menu.findItem(IdResources.menu_route_info).setVisible(true);
    } else {
      menu.findItem(IdResources.menu_route_info).setVisible(false);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // With no route, every item skips its action but still goes to the superclass.
    if (this.route != null) {
      if (id == IdResources.menu_route_map) {
        openRouteMap();
      } else if (id == IdResources.menu_route_info) {
        showRouteInfo();
      } else if (id == IdResources.menu_route_nearby) {
        findNearbyStop();
      }
    }
    return super.onOptionsItemSelected(item);
  }

  private void showRouteInfo() {
    String url = AppConfig.getBusInfoUrl(this.route.routeKey);
    FragmentManager manager = this.getSupportFragmentManager();
    WebViewDialog.newInstance(
      this.route.routeName, 
      url).show(manager, "fragment_dialog_showrouteinfo");
  }
  
  private void openRouteMap() {
    Intent intent = new Intent(this, RouteMapActivity.class);
    intent.putExtra("routeKey", this.route.routeKey);
    startActivity(intent);
  }

  private void findNearbyStop() {
    if (this.locationProvider != null) {
      Location location = this.locationProvider.getLocation();
      if (location != null) {
        try {
          // Each segment is handled separately: every stop is scanned for the smallest distance
          // from the current fix, and the nearest counts only if it is under 1000 m. For example,
          // nearest stops at 300 m and 1500 m on two segments set the first tab's target with a
          // success toast and then show a no-stop toast for the second.
          float shortest = Float.MAX_VALUE;
          float meters[] = new float[1];
          double longitude = location.getLongitude();
          double latitude = location.getLatitude();
          for (int pathIndex = 0; pathIndex < this.route.segments.size(); ++pathIndex) {
            RouteSegment path = (RouteSegment) this.route.segments.get(pathIndex);
            int nearestIndex = -1;
            shortest = Float.MAX_VALUE;
            for (int stopIndex = 0; stopIndex < path.stops.size(); stopIndex++) {
              Vehicle next = (Vehicle) path.stops.get(stopIndex);
              Location.distanceBetween(latitude, longitude, next.lng, next.lat, meters);
              if (meters[0] < shortest) {
                nearestIndex = stopIndex;
                shortest = meters[0];
              }
            }
            if (nearestIndex >= 0 && nearestIndex < path.stops.size() && shortest < 1000) {
              Vehicle stop = (Vehicle) path.stops.get(nearestIndex);
              // Uses the tab at the segment's index. If tabs is still null because loading has not
              // ended, the exception goes to the catch and the error toast shows.
              RouteTab tab = this.tabs.get(pathIndex);
              tab.view.setTarget(stop.stopId, stop.stopName);
              AppUtils.showToast(this, StringResources.route_toast_nearby_success);
            } else {
              AppUtils.showToast(this, StringResources.route_toast_nearby_nostop);
            }
          }
        } catch (Exception e) {
          AppUtils.showToast(this, StringResources.route_toast_nearby_error);
        }
      } else {
        // There is no fix yet, so no distance can be measured.
        AppUtils.showToast(this, StringResources.route_toast_nearby_error);
      }
    }
  }

  @Override
  protected void onPreLoad() {
    this.progressBar.setVisibility(View.VISIBLE);
    // A new list for each load, so addTab calls from loadData never mix with tabs already shown.
    this.pendingTabs = new ArrayList();
  }

  @Override
  protected void loadData() {
    BusDatabase busDatabase = BusDatabase.getInstance();
    SQLiteDatabase db = busDatabase.openWritableDatabase(this);
    
    try {
      // When AppConfig.isTaiwan is true, stops come from the API; otherwise they come from the
      // local database. Exceptions are dropped, and the database is closed in both cases.
      if (AppConfig.isTaiwan()) {
        loadStopsOnline(db);
      } else {
        loadStopsOffline(busDatabase, db);
      }
    } catch (Exception e) {
    } finally {
      db.close();
    }
  }

  @Override
  protected void onPostLoad() {
    try {
      // stop spin & prepare views
      this.progressBar.setVisibility(View.GONE);
      for (int pathIndex = 0; pathIndex < this.pendingTabs.size(); ++pathIndex) {
        RouteTab tab = (RouteTab) this.pendingTabs.get(pathIndex);
        // Each view is built here from the items gathered during loading, with its pager index as
        // the first argument.
        tab.view = new StopListView(this);
        tab.view.setEstimations(pathIndex, StopDisplayMode.Normal, tab.items);
      }

      // show pager view
      this.tabs = this.pendingTabs;
      this.pagerAdapter.notifyDataSetChanged();
      this.pager.setVisibility(View.VISIBLE);

      // resume state from intent
      Intent intent = this.getIntent();
      // pathId is matched against segment pathId and stopId against stop stopId; -1 matches
      // nothing, leaving the first tab.
      int segmentEndIndex = intent.getIntExtra("pathId", -1);
      int stopId = intent.getIntExtra("stopId", -1);
      String stopCode = intent.getStringExtra("stopName");

      // find & select tab to show
      int segmentIndex = 0;
      // The pager moves only for the segment whose pathId equals the extra. Within that segment,
      // the first stop with a matching stopId becomes the target, labelled with the stopName
      // extra.
      for (segmentIndex = 0; segmentIndex < this.route.segments.size(); ++segmentIndex) {
        RouteSegment path = (RouteSegment) this.route.segments.get(segmentIndex);
        StopListView view = this.tabs.get(segmentIndex).view;
        if (path.pathId == segmentEndIndex) {
          this.pager.setCurrentItem(segmentIndex);
          for (int stopIndex = 0; stopIndex < path.stops.size(); ++stopIndex) {
            Vehicle stop = (Vehicle) path.stops.get(stopIndex);
            if (stop.stopId == stopId) {
              view.setTarget(stop.stopId, stopCode);
              break;
            }
          }
          break;
        }
      }
      
      // display path chooser if route is long enough
      if (this.route != null && route.segments.size() > 4) {
        showPathChooser();
      }

      // set action bar title
      if (this.route != null) {
        // When AppConfig.isTaiwan is true, the title is prefixed with the provider's city name in
        // brackets before the route name.
        if (AppConfig.isTaiwan()) {
          setActionBarTitle(String.format("[%s] %s",
              CityNames.getCityName(this.route.provider),
              this.route.routeName
              ));
        } else {
          setActionBarTitle(this.route.routeName);
        }
      }

    } catch (Exception e) {
    }
  }

  private void showPathChooser() {
    if (this.route != null) {
      List paths = this.route.segments;
      CharSequence[] labels = new CharSequence[paths.size()];
      // Labels follow segment order, so a chosen position is a segment index; position 0 is
      // preselected.
      for (int pathIndex = 0; pathIndex < labels.length; ++pathIndex) {
        RouteSegment path = (RouteSegment) paths.get(pathIndex);
        labels[pathIndex] = path.name;
      }
      new android.support.v7.app.AlertDialog.Builder(this)
        .setTitle("選擇路徑")
        .setSingleChoiceItems(
            labels,
            0,
            new RouteChooserListener(this))
         .create().show();
    }
  }

  /**
   * Appends to pendingTabs, so it works only after onPreLoad has created that list.
   */
  private void addTab(String name, List items) {
    RouteTab tab = new RouteTab(this);
    tab.title = name;
    tab.items = items;
    this.pendingTabs.add(tab);
  }

  private void loadStopsOffline(BusDatabase busDatabase, SQLiteDatabase db) {
    for (int pathIndex = 0; pathIndex < this.route.segments.size(); ++pathIndex) {
      RouteSegment path = (RouteSegment) this.route.segments.get(pathIndex);
      // Stops are read per segment by routeKey and pathId and stored back on the segment, where
      // findNearbyStop and onPostLoad later scan them.
      path.stops = busDatabase.queryStopsOnPath(db, route.routeKey, path.pathId);
      List children = new ArrayList();
      for (Vehicle item : (List<Vehicle>) path.stops) {
        ArrivalInfo stop = helper.attachBus(db, item);
        children.add(stop);
        // Loading never clears currentStop, so only the first stop attached ever receives the
        // observer.
        if (this.currentStop == null) {
          this.currentStop = stop;
          this.currentStop.addObserver(new RouteTitleObserver(this));
        }
      }
      addTab(path.name, children);
    }
  }

  private void loadStopsOnline(SQLiteDatabase db) {
    BusApiClient api = new BusApiClient();
    Trip trip = null;

    // Retries once a second until a non-null trip arrives or the activity is no longer resumed. If
    // no trip arrives, segments stay as they were and no tabs are added.
    while (trip == null && this.isActivityResumed()) {
      try {
        trip = api.fetchRoute(this.route.routeKey);
      } catch (Exception e) {
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ie) {
        }
      }
    }
    
    if (trip != null) {
      // The fetched segments replace the ones from the database, so later loops over
      // route.segments walk these.
      this.route.segments = trip.segments;
      for (int pathIndex = 0; pathIndex < this.route.segments.size(); ++pathIndex) {
        RouteSegment path = (RouteSegment) this.route.segments.get(pathIndex);
        List children = new ArrayList();
        for (Vehicle item : (List<Vehicle>) path.stops) {
          ArrivalInfo stop = helper.attachBus(db, item);
          // Only stops whose pathId equals the segment pathId enter the tab; path.stops keeps
          // them all.
          if (item.pathId == path.pathId) {
            children.add(stop);
          }
          // Set before the pathId filter, so currentStop may be a stop that no tab lists.
          if (this.currentStop == null) {
            this.currentStop = stop;
            this.currentStop.addObserver(new RouteTitleObserver(this));
          }
        }
        addTab(path.name, children);
      }      
    }
  }
}
