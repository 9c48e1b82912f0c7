/*
 * Polls a StopEditView's text from a timer thread, searches stop names when the text changes, and
 * hands the results to the view's handler.
 */
package com.weltevio.bustracker.widgets;

import android.database.sqlite.SQLiteDatabase;

import com.weltevio.bustracker.data.BusDatabase;

import java.util.List;
import java.util.TimerTask;

class StopEditRefreshTask extends TimerTask {
    final StopEditView view;

    StopEditRefreshTask(StopEditView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // A null muteText counts as unchanged, so that tick only counts down.
        if (view.muteText != null && !view.muteText.equals(view.getText().toString())) {
            view.muteText = view.getText().toString();

            // Each change resets the countdown: from 5, the sixth unchanged tick takes it to -1
            // and cancels the timer.
            view.idleTicks = 5;

            BusDatabase database = BusDatabase.getInstance();
            SQLiteDatabase db = database.openWritableDatabase(view.getContext());
            try {
                List result = database.searchStopNames(db, view.muteText);

                // Results are posted to the view's handler only when a listener is set; the search
                // runs either way.
                if (view.listener != null) {
                    view.handler.post(new StopsDeliveryRunnable(this, result));
                }
            } finally {
                // The database is closed even when the search throws.
                db.close();
            }
        } else {
            view.idleTicks--;
            if (view.idleTicks < 0) {
                view.refreshTimer.cancel();
                view.refreshTimer.purge();
                view.refreshTimer = null;
            }
        }
    }
}
