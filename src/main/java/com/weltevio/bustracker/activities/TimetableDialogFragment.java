/*
 * Shows one train's timetable in a dialog. The date and train id travel in the arguments bundle;
 * onCreateDialog copies them and the language flag into fields, binds the views and starts a
 * TimetableLoadTask that downloads the timetable and fills those views. The task and
 * ScheduleAdapter read and write this fragment's package-private fields directly. Every dismissal
 * reaches onDismiss, which cancels a load that is still running.
 */
package com.weltevio.bustracker.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.model2.TimetableEntry;

public class TimetableDialogFragment extends DialogFragment {
    private String date;
    ListView scheduleList;
    TextView nameView;
    TextView remarkView;
    ProgressBar progressBar;
    /**
     * Stays null until the load task stores a parsed timetable; ScheduleAdapter reports zero rows
     * while it is null.
     */
    TimetableEntry timetable;
    TimetableLoadTask loadTask;
    /**
     * Selects the language of the timetable URL that the load task requests.
     */
    boolean chinese;
    String trainId;

    /**
     * The values go in the arguments bundle rather than into fields, so they survive when the
     * system recreates the fragment.
     */
    public static TimetableDialogFragment newInstance(String date, String trainId) {
        TimetableDialogFragment fragment = new TimetableDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("date", date);
        arguments.putString("trainId", trainId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set up dialog
        FragmentActivity activity = getActivity();
        Bundle arguments = getArguments();
        String date = arguments.getString("date");
        String trainId = arguments.getString("trainId");
        this.chinese = AppConfig.isChinese();
        this.date = date;
        this.trainId = trainId;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(LayoutResources.dialog_train_timetable, null);
        scheduleList = (ListView) content.findViewById(IdResources.list_view);
        progressBar = (ProgressBar) content.findViewById(IdResources.progress_bar);
        nameView = (TextView) content.findViewById(IdResources.text_name);
        remarkView = (TextView) content.findViewById(IdResources.text_remark);

        AppPreferences appPreferences = new AppPreferences(getActivity());

        // Customization
        nameView.setBackgroundColor(appPreferences.getAppColorDark());

        // Load timetable
        loadTask = new TimetableLoadTask(this);
        // The views above must be bound before execute, because onPostExecute writes into
        // nameView, remarkView, progressBar and scheduleList.
        loadTask.execute();

        return new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(StringResources.dialog_submit, new TimetableOkListener(this))
                .create();
    }

    // DialogFragment installs itself as the dialog's dismiss listener, so the load is cancelled here.
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass's dismiss handling runs first; then a load still in progress is
        // cancelled, so its result is never applied to the closed dialog.
        super.onDismiss(dialog);
        new TimetableDismissListener(this).onDismiss(dialog); // Cancel load
    }
}
