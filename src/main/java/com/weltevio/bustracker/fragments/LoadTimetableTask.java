/*
 * Loads the timetable for the fragment's date and station on a background thread and then shows it
 * in the fragment's list on the UI thread. The background step downloads the cached XML file only
 * when it is stale, with up to five attempts. It then parses the file into the fragment's
 * timetable field and works out the index of the next departure. The UI step builds a
 * TimetableAdapter, chooses between the list and the empty view, hides the progress bar and, for
 * known routes, starts the delay refresh timer. All state is shared through fields on the
 * TimetableFragment passed in.
 */
package com.weltevio.bustracker.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.model2.TimetableEntry2;
import com.weltevio.bustracker.parser.TimetableXmlHandler;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.util.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

class LoadTimetableTask extends AsyncTask<Void, Void, Void> {

    /**
     * The fragment whose date, station and view fields this task reads and writes; it supplies all
     * of the task's input and output.
     */
    final TimetableFragment fragment;
    
    LoadTimetableTask(TimetableFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * True after a successful parse, or after a 404, which shows an empty timetable. Without it,
     * applyTimetable changes nothing and the progress bar stays visible.
     */
    private boolean loaded = false;
    
    @Override
    protected Void doInBackground(Void... args) {
        // call the background routine
        return loadTimetable(args);
    }
    
    @Override
    protected void onPostExecute(Void result) {
        // call the ui thread routine
        applyTimetable(result);
    }
    
    /**
     * Runs off the UI thread, so it writes only data fields (timetable, nextIndex, loaded) and
     * leaves every view alone.
     */
    protected Void loadTimetable(Void... args) {
        if (!this.isCancelled()) {
            File file = CacheUtils.
                    getTrainFile(this.fragment.getActivity(),
                    this.fragment.date, 
                    this.fragment.stationId);

            // A fresh cache file needs no download, so the loop runs zero times. A stale or
            // missing file gets five attempts, because retry-- > 0 is true for 5, 4, 3, 2 and 1.
            int retry = CacheUtils.isFileFresh(file) ? 0 : 5;
            // Cancellation is checked before every attempt, so onPause stops further retries but
            // not a download that is already running.
            while (!this.isCancelled() && retry-- > 0) {
                try {
                    // call the web service
                    String url = AppConfig.getTrainUrl(this.fragment.useLocalLanguage,
                            this.fragment.date, 
                            this.fragment.stationId);
                    // The download is atomic, so a failed attempt cannot leave a half-written
                    // cache file for the parser below.
                    Downloader.downloadFileAtomically(this.fragment.getActivity(),
                            url, file);
                    // Setting retry to zero ends the loop after the first successful download.
                    retry = 0;
                } catch (FileNotFoundException ex) {
                    // download failed
                    this.fragment.timetable = new ArrayList();
                    this.loaded = true;
                    retry = 0;
                } catch (Exception ex) {
                    // retry after 3 seconds
                    if (retry > 0) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException inner) {
                            // ignore
                        }
                    }
                }
            }

            // parse the xml file if it exists
            if (file.exists()) {
                // A parse failure leaves loaded unchanged, so the progress bar stays visible
                // unless the 404 branch already set it.
                try {
                    TimetableXmlHandler handler = new TimetableXmlHandler();
                    // The cache file is stored compressed and is read through this SAX-style
                    // handler, which collects its entries in handler.timetables.
                    Downloader.parseCompressedXml(handler, new FileInputStream(file));
                    this.fragment.timetable = handler.timetables;
                    this.loaded = true;
                } catch (Exception ex) {
                    // ignore
                }

                // find the scroll position
                Date currentTime = new Date();
                // Picks the first entry whose time is later than now. For example, with entries at
                // 08:00, 09:00 and 10:00 and the clock at 08:30, nextIndex becomes 1. If every
                // entry is already past, nextIndex keeps its earlier value, which starts at 0.
                if (this.fragment.timetable != null) {
                    int n = this.fragment.timetable.size();
                    for (int i = 0; i < n; i++) {
                        TimetableEntry2 entry = (TimetableEntry2) this.fragment.timetable.get(i);
                        if (entry.time.compareTo(currentTime) > 0) {
                            this.fragment.nextIndex = i;
                            break;
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Runs on the UI thread after loadTimetable and reads only the fields that method filled in.
     */
    protected void applyTimetable(Void result) {
        if (!this.isCancelled()) {
            try {
                // apply the timetable
                if (this.loaded) {
                    // A new adapter is built on every load. Its getCount reads fragment.timetable
                    // directly, so timetable must be non-null here, which loaded guarantees.
                    this.fragment.adapter = new TimetableAdapter(this.fragment);
                    this.fragment.listView.setAdapter(this.fragment.adapter);
                    if (this.fragment.timetable.size() > 0) {
                        this.fragment.emptyView.setVisibility(View.GONE);
                        this.fragment.listView.setVisibility(View.VISIBLE);
                        // Scrolls so that the next departure is the first visible row.
                        this.fragment.listView.setSelection(this.fragment.nextIndex);
                    } else {
                        this.fragment.emptyView.setVisibility(View.VISIBLE);
                        this.fragment.listView.setVisibility(View.GONE);
                    }
                    // The progress bar is hidden only inside the loaded branch, so a failed load
                    // keeps the spinner showing.
                    this.fragment.progressBar.setVisibility(View.GONE);
                    
                    // start refreshing the delays
                    if (this.fragment.isKnownRoute) {
                        // Any existing timer is cancelled first, so that only one chain of refresh
                        // tasks rewrites delays at a time.
                        if (this.fragment.refreshTimer != null) {
                            this.fragment.refreshTimer.cancel();
                            this.fragment.refreshTimer.purge();
                            this.fragment.refreshTimer = null;
                        }
                        // A delay of 0 makes the first delay refresh run at once on the timer's
                        // thread. TimetableRefreshTask then reschedules itself every 20 seconds,
                        // or after 3 seconds when it fails.
                        this.fragment.refreshTimer = new Timer();
                        this.fragment.refreshTimer.schedule(
                                new TimetableRefreshTask(this.fragment), 0);
                    }
                }
            } catch (Exception ex) {
                // Any exception while the views are updated is only logged, and the views stay as
                // they were.
                AppUtils.logDebug(ex.toString());
            }
        }
    }
    
}
