/*
 * Shows a DatePickerDialog that opens on today and passes the chosen day to TrainActivity.loadDate
 * as a Date. On newer platforms the choice is limited to today through 21 days ahead.
 */
package com.weltevio.bustracker.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker for the train screen. The host must be a TrainActivity, which receives the chosen
 * date.
 */
public class TrainDatePickerFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
    public static TrainDatePickerFragment newInstance() {
        return new TrainDatePickerFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Limit date to today to 21 days after today
        final Calendar minDate = Calendar.getInstance();
        final Calendar maxDate = Calendar.getInstance();
        // The upper bound is 21 days ahead at the current time of day. For example, opened on the
        // 10th of a 31-day month, the last allowed day is the 31st.
        maxDate.add(Calendar.DAY_OF_MONTH, 21);
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The picker opens on today's date, read from a third Calendar taken at nearly the same
        // moment as the bounds.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // Set date range
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // getDatePicker exists only from Honeycomb, so older versions allow any date. The
            // lower bound is the moment the dialog was built, which keeps today selectable and
            // earlier days not.
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
            dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only year, month and day are replaced, so the time of day stays at now. month is
        // 0-based, as Calendar expects.
        Calendar fullDate = Calendar.getInstance();
        fullDate.set(Calendar.YEAR, year);
        fullDate.set(Calendar.MONTH, month);
        fullDate.set(Calendar.DAY_OF_MONTH, day);
        // getTime turns the adjusted Calendar into the Date passed on. The host is cast to
        // TrainActivity without a check, so any other host throws ClassCastException here.
        Date date = fullDate.getTime();

        ((TrainActivity) getActivity()).loadDate(date);
    }
}
