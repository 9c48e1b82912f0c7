/*
 * Runs in two stages: doInBackground fetches and parses the train data file off the main thread,
 * and onPostExecute hands the sorted stations to TrainActivity on the main thread. The two stages
 * share only the stations list and the loaded flag. The parsed lists are also stored in the static
 * CacheUtils fields, so they stay set even if the task is cancelled after parsing.
 */
package com.weltevio.bustracker.activities;

import android.os.AsyncTask;
import android.view.View;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.util.Downloader;
import com.weltevio.bustracker.parser.MetadataHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Loads train station data in the background. It downloads the data file unless a fresh copy
 * exists, parses it into CacheUtils and, when a location is known, sorts stations by distance.
 */
class TrainDataLoadTask extends AsyncTask<Void, Void, Void> {
    final TrainActivity activity;
    /**
     * Points at the same list as CacheUtils.busList, so sorting it also reorders the cached list.
     */
    private List stations;
    /**
     * Set only after parsing, caching and sorting all succeed; onPostExecute updates views only
     * when it is true.
     */
    private boolean loaded = false;

    TrainDataLoadTask(TrainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Up to 10 download attempts, 3 s apart. A fresh cached file sets this to 0 and skips
        // downloading entirely.
        int retries = 10;
        if (isCancelled()) {
            return null;
        }
        File file = CacheUtils.getDataFile(activity);
        if (CacheUtils.isFileFresh(file)) {
            // Do not download if we already fresh file
            retries = 0;
        }
        // Post-decrement, so a start of 10 runs the body at most 10 times. Setting retries to 0
        // after a success ends the loop.
        for(; !isCancelled() && retries-- > 0; ) {
            // Note: retry download
            try {
                String url = AppConfig.getTrainDataUrl(AppConfig.isChinese());
                // Throws exception for failed downloads
                Downloader.downloadFileAtomically(activity, url, file);
                // Reset retries to indicate successful download
                retries = 0;
            } catch (Exception e) {
                // Log error and allow continuing
                AppUtils.logDebug(e.toString());
                // Pause before retrying
                if (retries > 0) {
                    // Reached only while attempts remain, so no pause follows the last failure. An
                    // interrupt just shortens the pause, and the loop continues.
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e2) {
                    }
                }
            }
        }
        // Parse values from file
        if (file.exists()) {
            // Parsing runs even if every download failed, as long as an older copy of the file
            // exists.
            try {
                // Parse file normally
                MetadataHandler metadataHandler = new MetadataHandler();
                InputStream inputStream = new FileInputStream(file);
                Downloader.parseCompressedXml(metadataHandler, inputStream);
                // Put parsed values into cache
                CacheUtils.routeIndex = metadataHandler.providers;
                CacheUtils.routeInfos = metadataHandler.types;
                CacheUtils.stopList = metadataHandler.regions;
                CacheUtils.busList = metadataHandler.stations;
                stations = CacheUtils.busList;
                // Sort items by distance
                activity.lastLocation = activity.locationProvider.getLocation();
                if (activity.lastLocation != null) {
                    Collections.sort(stations, new DistanceComparator(this));
                }
                loaded = true;
            } catch (Exception e) {
                // Note: no additional handling or error logging
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Views change only if the task was not cancelled and parsing finished; otherwise the
        // progress view stays.
        if (!isCancelled()) {
            try {
                if (loaded) {
                    activity.routes = stations;
                    activity.pagerAdapter.notifyDataSetChanged();
                    activity.viewPager.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }
}
