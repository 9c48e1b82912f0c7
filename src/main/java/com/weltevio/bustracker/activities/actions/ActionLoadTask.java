/*
 * Reloads an ActionListActivity's data. It stops and clears the trackers and runs onPreLoad on the
 * main thread, runs loadData in the background, then runs onPostLoad and restarts the trackers
 * back on the main thread.
 */
package com.weltevio.bustracker.activities.actions;

import android.os.AsyncTask;

class ActionLoadTask extends AsyncTask<Void, Void, Void> {
    private final ActionListActivity activity;

    ActionLoadTask(ActionListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The null check covers a screen that has finished, since onPause drops the registry then.
        if (activity.helper != null) {
            activity.helper.stopAll();
            activity.helper.clearAll();
        }
        activity.onPreLoad();
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.loadData();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        activity.onPostLoad();
        if (activity.helper != null) {
            activity.helper.startAll();
        }
    }
}
