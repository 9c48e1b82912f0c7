/*
 * Callback that the hosting activity implements to receive the tapped timetable entry together
 * with its day string.
 */
package com.weltevio.bustracker.fragments;

import com.weltevio.bustracker.model2.TimetableEntry2;

public interface OnStopSelectedListener {

    public void onStopSelected(String date, TimetableEntry2 entry);

}
