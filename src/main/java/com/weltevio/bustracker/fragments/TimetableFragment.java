/*
 * Fragment that shows one station's timetable for one day. newInstance packs the day, station and
 * direction labels into arguments, which onCreate unpacks. onCreateView builds the list, empty and
 * progress views with the progress bar visible. onResume starts a LoadTimetableTask if nothing is
 * loaded yet and restarts the delay refresh timer for known routes, and onPause cancels both. The
 * task, adapter, refresh task and runnable all read and write this fragment's package-private
 * fields directly. Tapping a row forwards the entry to the activity when the activity implements
 * OnStopSelectedListener.
 */
package com.weltevio.bustracker.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.model2.TimetableEntry2;
import com.weltevio.bustracker.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class TimetableFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * The day string from CacheUtils.formatDay. It picks the cache file and the URL, and
     * TimetableRefreshTask matches it against StopCode.routeId.
     */
    String date;
    String stationId;
    private String stationName;
    private String dir0;
    private String dir1;
    View emptyView;
    ListView listView;
    ProgressBar progressBar;
    /**
     * Stays null until a load succeeds or returns a 404, and onResume uses null to decide whether
     * to load. It holds TimetableEntry2 objects.
     */
    List timetable;
    private LoadTimetableTask loadTask;
    TimetableAdapter adapter;
    /**
     * Only known routes get realtime delay refreshes.
     */
    boolean isKnownRoute;
    boolean useLocalLanguage;
    SimpleDateFormat timeFormat;
    /**
     * Created in onCreateView on the UI thread, so RefreshRunnable posts through it land there.
     */
    Handler handler;
    /**
     * Null means no refresh is running. TimetableRefreshTask checks this field before it
     * reschedules itself, so setting it to null ends the chain.
     */
    Timer refreshTimer;
    /**
     * Index of the first entry later than the load time. It drives the "now" marker, the row
     * dimming and the initial scroll.
     */
    int nextIndex;

    /**
     * The Date is stored as a formatted day string, so the arguments hold only strings and survive
     * being recreated with the fragment.
     */
    public static TimetableFragment newInstance(Date date, String stationId, String name, String dir0, String dir1) {
        TimetableFragment fragment = new TimetableFragment();
        Bundle args = new Bundle();
        args.putString("date", CacheUtils.formatDay(date));
        args.putString("stationId", stationId);
        args.putString("stationName", name);
        args.putString("dir0", dir0);
        args.putString("dir1", dir1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment was built by newInstance; otherwise args is null.
        Bundle args = getArguments();
        date = args.getString("date");
        stationId = args.getString("stationId");
        stationName = args.getString("stationName");
        dir0 = args.getString("dir0");
        dir1 = args.getString("dir1");

        // Example: "1234" parses to 1234 and is known. "abc" gives -1 and "90000" fails the upper
        // bound, so both are not known.
        int numid = AppUtils.parseIntOrDefault(stationId, -1);
        isKnownRoute = numid >= 1000 && numid < 90000;
        
        useLocalLanguage = AppConfig.isChinese();

        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        this.nextIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.view_timetable, null);

        emptyView = view.findViewById(IdResources.text_view);
        listView = (ListView) view.findViewById(IdResources.list_view);
        progressBar = (ProgressBar) view.findViewById(IdResources.progress_bar);

        // Only the progress bar is visible until LoadTimetableTask.applyTimetable picks the list
        // or the empty view.
        this.emptyView.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);

        this.listView.setOnItemClickListener(this);

        View header = view.findViewById(IdResources.layout_header);
        AppPreferences prefs = new AppPreferences(getActivity());
        header.setBackgroundColor(prefs.getAppColorLight());

        this.handler = new Handler();

        // Direction labels are set only when they are non-empty, so the layout's default text
        // stays otherwise.
        if (this.dir0 != null && !this.dir0.equals("")) {
            TextView dirView = (TextView) view.findViewById(IdResources.text_dir0);
            dirView.setText(this.dir0);
        }
        if (this.dir1 != null && !this.dir1.equals("")) {
            TextView dirView = (TextView) view.findViewById(IdResources.text_dir1);
            dirView.setText(this.dir1);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A load cancelled by onPause before it finished leaves timetable null, so the next resume
        // starts a new load.
        if (this.timetable == null) {
            this.loadTask = new LoadTimetableTask(this);
            this.loadTask.execute();
        }
        
        // Any old timer is cancelled before a new one is made, so resuming twice never runs two
        // refresh chains.
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer.purge();
            this.refreshTimer = null;
        }
        // When a load is still pending, the timer is started by applyTimetable instead.
        if (this.timetable != null && this.isKnownRoute) {
            this.refreshTimer = new Timer();
            this.refreshTimer.schedule(new TimetableRefreshTask(this), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        
        if (this.loadTask != null) {
            // Passing false does not interrupt the running thread; the task notices through its
            // isCancelled checks.
            this.loadTask.cancel(false);
        }
        
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer.purge();
            this.refreshTimer = null;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        OnStopSelectedListener listener;
        FragmentActivity activity = getActivity();
        // Taps are ignored when the hosting activity does not implement the listener.
        if (activity instanceof OnStopSelectedListener) {
            listener = (OnStopSelectedListener) activity;
            listener.onStopSelected(this.date, (TimetableEntry2) this.timetable.get(position));
        }
    }
}
