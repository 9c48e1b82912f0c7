/*
 * Feeds a train's timetable rows to the dialog's schedule list, reading fragment.timetable.records
 * on every call instead of keeping a copy. Each row is a TimeRange shown as a station name with
 * two times formatted by CacheUtils.formatTime.
 */
package com.weltevio.bustracker.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.model2.TimeRange;

class ScheduleAdapter extends BaseAdapter {
    final TimetableDialogFragment fragment;

    ScheduleAdapter(TimetableDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // While the load task has not filled in the timetable, the count is 0, so the list asks
        // for no rows and getItem and getView never read the null timetable.
        return fragment.timetable != null ? fragment.timetable.records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        //noinspection ConstantConditions
        return fragment.timetable.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different record once the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Use recycled view if possible
        View view = convertView;
        // A recycled row is reused as it is; all three text fields are overwritten below, so no
        // values from an earlier row remain.
        if (convertView == null) {
            view = LayoutInflater.from(fragment.getActivity()).inflate(LayoutResources.listitem_schedule, null);
        }
        // Set values
        TimeRange range = (TimeRange) fragment.timetable.records.get(position);

        ((TextView) view.findViewById(IdResources.text_stationame)).setText(range.end);
        ((TextView) view.findViewById(IdResources.text_arrtime)).setText(CacheUtils.formatTime(range.startTime));
        ((TextView) view.findViewById(IdResources.text_deptime)).setText(CacheUtils.formatTime(range.endTime));
        return view;
    }
}
