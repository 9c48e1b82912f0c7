/*
 * Shows train timetables in a ViewPager and reloads them when the device moves or the data goes
 * stale. update is the Observer callback passed to locationProvider.startTracking in onResume. The
 * first fix, or a move of more than 500 metres, sets lastLocation and loads today. loadDate sets
 * selectedDate, the action bar title and lastLoadedDate, then runs a TrainDataLoadTask. The menu
 * opens a date picker and a station picker. Picking a stop opens a timetable dialog for the
 * selected day and train.
 */
package com.weltevio.bustracker.activities;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.MenuResources;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.fragments.OnStopSelectedListener;
import com.weltevio.bustracker.model2.ArrivalView;
import com.weltevio.bustracker.model2.TimetableEntry2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class TrainActivity extends BaseActivity
        implements OnStopSelectedListener, Observer {

    /**
     * selectedDate is the day shown. lastLoadedDate records when the last load began and is used
     * for the ten-minute check in onResume.
     */
    Date selectedDate;
    private Date lastLoadedDate;

    ViewPager viewPager;
    TrainPagerAdapter pagerAdapter;
    ProgressBar progressBar;

    /**
     * routes is read as ArrivalView entries whose list index is the pager position.
     */
    List routes;
    LocationProvider locationProvider;
    Location lastLocation;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logPageView("Train");

        setContentView(LayoutResources.activity_train);
        setActionBarTitleRes(StringResources.train_title);

        AppPreferences preferences = new AppPreferences(this);
        if (preferences.isLockScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        locationProvider = new LocationProvider(this, false);

        routes = new ArrayList();

        viewPager = (ViewPager) findViewById(IdResources.view_pager);
        pagerAdapter = new TrainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The screen starts with the pager hidden and the progress bar visible.
        viewPager.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(IdResources.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        CacheUtils.cleanOldTrainFiles(this, false);

        styleTabStrip(IdResources.pager_tab_strip);
    }

    protected void onResume() {
        super.onResume();
        locationProvider.startTracking(this);

        Date now = new Date();
        // For example, coming back after 15 minutes with a known location reloads today. After 5
        // minutes, or before the first fix, nothing reloads here.
        if (lastLocation != null && lastLoadedDate != null &&
            now.getTime() - lastLoadedDate.getTime() > DateUtils.MINUTE_IN_MILLIS * 10L) {
            loadDate(now);
        }
    }

    protected void onPause() {
        super.onPause();
        // Paired with startTracking in onResume, so location tracking runs only while the screen
        // is resumed.
        locationProvider.stopTracking(this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResources.train, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuId = menuItem.getItemId();

        if (menuId == IdResources.menu_train_select_date) {
            TrainDatePickerFragment.newInstance().show(getSupportFragmentManager(), "date_picker_fragment");
        } else if (menuId == IdResources.menu_train_select_station) {
            StationPickerDialogFragment.newInstance().show(getSupportFragmentManager(), "station_picker_fragment");
        }

        return super.onOptionsItemSelected(menuItem);
    }

    public void update(Observable observable, Object data) {
        Location location = locationProvider.getLocation();
        // The first fix always loads. Later fixes load only after a move of more than 500 metres,
        // since distanceTo measures in metres; a 300-metre move does nothing.
        if (lastLocation == null || location.distanceTo(lastLocation) > 500F) {
            lastLocation = location;
            // Always loads today's date, even if another day was picked before.
            loadDate(new Date());
        }
    }

    public void onStopSelected(String stopName, TimetableEntry2 entry) {
        TimetableDialogFragment.newInstance(
            CacheUtils.formatDay(selectedDate),
            entry.trainId
        ).show(getSupportFragmentManager(), "train_dialog_fragment");
    }

    void loadDate(Date date) {
        selectedDate = date;
        lastLoadedDate = new Date();

        // The title shows the abbreviated month, the day of the month and the weekday, in the
        // default locale.
        String title = new SimpleDateFormat("MMM-dd EEE", Locale.getDefault()).format(date);
        setActionBarTitle(title);

        // The empty Void array means the task receives no arguments.
        new TrainDataLoadTask(this).execute(new Void[0]);
    }

    /**
     * Moves the pager to the first page whose nowView equals the given name. Without a match, the
     * current page is kept.
     */
    final void selectPageByName(String nowView) {
        for (int i = 0; i < routes.size(); i++) {
            if (((ArrivalView) routes.get(i)).nowView.equals(nowView)) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
