package com.weltevio.bustracker.fragments;

import com.weltevio.bustracker.data.BusApiClient;
import com.weltevio.bustracker.model2.StopCode;
import com.weltevio.bustracker.model2.TimetableEntry2;

import java.util.List;
import java.util.TimerTask;

/**
 * One delay refresh pass on the Timer thread. Each pass schedules the next one: 20 s after
 * success, 3 s after an exception.
 */
class TimetableRefreshTask extends TimerTask {

    final TimetableFragment fragment;
    
    TimetableRefreshTask(TimetableFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        try {
            // download the stop codes
            BusApiClient client = new BusApiClient();
            List codes = client.fetchTrainRealtime(this.fragment.stationId);
            // An empty result leaves the previous delays untouched. A non-empty one first clears
            // every entry's delay, so unmatched entries show nothing.
            if (codes.size() > 0) {
                // merge the codes into the timetable
                for (TimetableEntry2 entry : (List<TimetableEntry2>) this.fragment.timetable) {
                    entry.delay = "";
                    for (Object obj : codes) {
                        StopCode code = (StopCode) obj;
                        // A code applies only when routeId equals the fragment's date string,
                        // stopId equals the station, and direction equals the entry's code. If
                        // several match, the last one wins.
                        if (code.routeId.equals(this.fragment.date)) {
                            if (code.stopId.equals(this.fragment.stationId)) {
                                if (code.direction.equals(entry.code)) {
                                    entry.delay = code.value;
                                }
                            }
                        }
                    }
                }
            }
            // A null timer means the fragment paused, so the chain ends here without posting to
            // the UI.
            if (this.fragment.refreshTimer != null) {
                // re-schedule the task
                this.fragment.refreshTimer.schedule(new TimetableRefreshTask(this.fragment), 20000);
                // send a message to the ui thread to update listview's items
                notifyUi();
            }
        } catch (Exception ex) {
            // ignore the exception and try again later
            if (this.fragment.refreshTimer != null) {
                // re-schedule the task in near future
                this.fragment.refreshTimer.schedule(new TimetableRefreshTask(this.fragment), 3000);
                // send a message to the ui thread to update listview's items
                notifyUi();
            }
        }
    }

    /**
     * Adapter changes must run on the UI thread, so they are posted through the fragment's
     * Handler.
     */
    private void notifyUi() {
        this.fragment.handler.post(new RefreshRunnable(this));
    }

}
