/*
 * Shows a date picker dialog seeded from a shared Calendar and writes the chosen day back into
 * that Calendar and into a button's label. newInstance stores the Calendar and Button directly on
 * the fragment, and if the fragment is recreated without them, onCreateDialog takes both from the
 * hosting DirectionsActivity. The selectable range runs from the current moment to six months
 * ahead.
 */
package com.weltevio.bustracker.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
	private Calendar calendar;
	private Button button;
	
	public static DatePickerFragment newInstance(final Calendar calendar, final Button button) {
		DatePickerFragment f = new DatePickerFragment();
		f.calendar = calendar;
		f.button = button;
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final int maxAdvanceMonths = 6;
		Calendar minDate = Calendar.getInstance();
		Calendar maxDate = Calendar.getInstance();
		// E.g. opened on 15 March, the last selectable day is 15 September; the limits are applied
		// only on API 11 and later, where DatePickerDialog offers getDatePicker.
		maxDate.add(Calendar.MONTH, maxAdvanceMonths);
		if (calendar == null)
		{
			// Rebuilt after a rotation: the new screen's calendar and button take the date.
			DirectionsActivity activity = (DirectionsActivity) getActivity();
			calendar = activity.calendar;
			button = activity.dateButton;
		}
		Calendar c = calendar;
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
			dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
		}
		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
		// Only year, month and day change, so the time of day already held by the shared calendar
		// is kept; month is zero-based, as Calendar expects.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		button.setText(DirectionsActivity.dateFormat.format(calendar.getTime()));
	}
}
