/*
 * Shows a 24-hour time picker seeded from a shared Calendar and writes the chosen hour and minute
 * back into it and into a button's label. If the fragment is recreated without the Calendar and
 * Button passed to newInstance, onCreateDialog takes them from the hosting DirectionsActivity.
 */
package com.weltevio.bustracker.activities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
{
	private Calendar calendar;
	private Button button;
	
	public static TimePickerFragment newInstance(final Calendar calendar, final Button button) {
		TimePickerFragment f = new TimePickerFragment();
		f.calendar = calendar;
		f.button = button;
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		if (calendar == null)
		{
			// Rebuilt after a rotation: the new screen's calendar and button take the time.
			DirectionsActivity activity = (DirectionsActivity) getActivity();
			calendar = activity.calendar;
			button = activity.timeButton;
		}
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		return new TimePickerDialog(getActivity(), this, hour, minute, true);
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute)
	{
		// Only hour and minute change, so the date set by the date picker on the same Calendar is
		// kept; seconds are left as they were.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		button.setText(DirectionsActivity.timeFormat.format(calendar.getTime()));
	}
}
