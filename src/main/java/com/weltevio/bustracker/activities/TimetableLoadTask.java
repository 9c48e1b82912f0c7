/*
 * Fetches and parses one train's timetable off the UI thread, then fills the fragment's header,
 * remark and schedule list on the UI thread. The URL is built from the fragment's language flag
 * and train id. The parsed result is handed over through fragment.timetable.
 */
package com.weltevio.bustracker.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListAdapter;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.util.Downloader;
import com.weltevio.bustracker.parser.TrainInfoXmlHandler;

class TimetableLoadTask extends AsyncTask<Void, Void, Void> {
    final TimetableDialogFragment fragment;

    TimetableLoadTask(TimetableDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        TrainInfoXmlHandler handler = new TrainInfoXmlHandler();

        try {
            // Download and parse timetable
            Downloader.fetchCompressedXml(handler, AppConfig.getTrainInfoUrl(fragment.chinese, fragment.trainId));
            // The timetable is stored only when the fetch and parse finish without throwing; any
            // exception is swallowed and timetable keeps its previous value.
            fragment.timetable = handler.currentTrain;
        } catch (Exception e) {
            // Note: no additional handling or error logging
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // On failure or cancellation nothing is updated, so the progress bar stays visible and the
        // list stays empty.
        if (fragment.timetable != null && !isCancelled()) {
            // The header text is the direction followed by the train type in parentheses.
            fragment.nameView.setText(fragment.timetable.direction + " (" + fragment.timetable.type + ")");
            fragment.remarkView.setText(fragment.timetable.delay);
            fragment.progressBar.setVisibility(View.GONE);
            ListAdapter adapter = new ScheduleAdapter(fragment);
            fragment.scheduleList.setAdapter(adapter);
        }
    }
}
