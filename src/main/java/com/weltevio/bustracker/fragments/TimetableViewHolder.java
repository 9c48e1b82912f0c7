/*
 * Holds the views of one timetable row for reuse: fields ending in 0 belong to the direction-0
 * half, those ending in 1 to the direction-1 half, and fragment links the row back to its
 * TimetableFragment.
 */
package com.weltevio.bustracker.fragments;

import android.view.View;
import android.widget.TextView;

/**
 * The views of one timetable row: the "now" marker and one half per direction, of which
 * TimetableAdapter shows only the one matching the entry's line.
 */
class TimetableViewHolder {
    final TimetableFragment fragment;

    TextView nowView;

    View layout0;
    TextView type0;
    TextView code0;
    TextView time0;
    TextView delay0;
    TextView name0;
    TextView remark0;

    View layout1;
    TextView type1;
    TextView code1;
    TextView time1;
    TextView delay1;
    TextView name1;
    TextView remark1;

    TimetableViewHolder(TimetableFragment fragment) {
        this.fragment = fragment;
    }
}
