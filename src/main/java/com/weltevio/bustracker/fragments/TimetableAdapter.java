/*
 * Binds the fragment's timetable list to row views. Each row holds two alternative layouts with
 * the same fields, and only one of them is shown, chosen by the entry's lineNo. Rows before the
 * fragment's nextIndex are dimmed, the row at nextIndex shows a "now" marker, and a non-empty
 * delay changes the time's background. The adapter holds no data of its own; every call reads
 * fragment.timetable, nextIndex, timeFormat and useLocalLanguage.
 */
package com.weltevio.bustracker.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevio.bustracker.AppResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.model2.TimetableEntry2;
import com.weltevio.bustracker.util.AppUtils;

class TimetableAdapter extends BaseAdapter {

    final TimetableFragment fragment;
    
    TimetableAdapter(TimetableFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public int getCount() {
        // Reads the live list, so any change to fragment.timetable shows up after
        // notifyDataSetChanged.
        return this.fragment.timetable.size();
    }

    @Override
    public Object getItem(int i) {
        return this.fragment.timetable.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, because entries carry no stable id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup vg) {
        View localView;
        // A recycled row already carries a holder in its tag, so the findViewById lookups below
        // run only once per inflated row.
        if (view == null) {
            // inflate a row view
            LayoutInflater inflater = LayoutInflater.from(this.fragment.getActivity());
            // The row is inflated with a null parent, so the layout params of its root are not
            // applied from the list.
            localView = inflater.inflate(LayoutResources.listitem_timetable, null);
            // create a holder for the row's views
            TimetableViewHolder holder = new TimetableViewHolder(this.fragment);
            holder.nowView = (TextView) localView.findViewById(IdResources.text_now);

            holder.layout0 = localView.findViewById(IdResources.layout_0);
            holder.type0 = (TextView) localView.findViewById(IdResources.text_type_0);
            holder.code0 = (TextView) localView.findViewById(IdResources.text_code_0);
            holder.time0 = (TextView) localView.findViewById(IdResources.text_time_0);
            holder.delay0 = (TextView) localView.findViewById(IdResources.text_delay_0);
            holder.name0 = (TextView) localView.findViewById(IdResources.text_name_0);
            holder.remark0 = (TextView) localView.findViewById(IdResources.text_remark_0);

            holder.layout1 = localView.findViewById(IdResources.layout_1);
            holder.type1 = (TextView) localView.findViewById(IdResources.text_type_1);
            holder.code1 = (TextView) localView.findViewById(IdResources.text_code_1);
            holder.time1 = (TextView) localView.findViewById(IdResources.text_time_1);
            holder.delay1 = (TextView) localView.findViewById(IdResources.text_delay_1);
            holder.name1 = (TextView) localView.findViewById(IdResources.text_name_1);
            holder.remark1 = (TextView) localView.findViewById(IdResources.text_remark_1);
            // set tag
            localView.setTag(holder);
        } else {
            localView = view;
        }
        
        // get entry and holder
        TimetableEntry2 entry = (TimetableEntry2) this.fragment.timetable.get(i);
        // Every field below is set on each bind, whether or not the row is recycled, so no value
        // can carry over from the row's previous entry.
        TimetableViewHolder holder = (TimetableViewHolder) localView.getTag();

        // -- update top info
        holder.nowView.setVisibility((i == this.fragment.nextIndex ? View.VISIBLE : View.GONE));

        // -- update layout 0
        holder.layout0.setVisibility(View.GONE);
        // Layout 0 is hidden first and filled in; it becomes visible again at the end only if the
        // entry's lineNo is "0".
        holder.type0.setText(CacheUtils.shortRouteName(entry.type, this.fragment.useLocalLanguage));
        holder.code0.setText(entry.code);
        // Times are shown in the fragment's HH:mm format.
        holder.time0.setText(this.fragment.timeFormat.format(entry.time));
        holder.delay0.setText(entry.delay);
        holder.name0.setText(entry.name);
        holder.remark0.setText(entry.remark);
        CacheUtils.applyRouteColor(holder.type0, entry.type);

        // -- update layout 1
        holder.layout1.setVisibility(View.GONE);
        // Layout 1 gets the same data as layout 0, so whichever layout is shown is complete.
        holder.type1.setText(CacheUtils.shortRouteName(entry.type, this.fragment.useLocalLanguage));
        holder.code1.setText(entry.code);
        holder.time1.setText(this.fragment.timeFormat.format(entry.time));
        holder.delay1.setText(entry.delay);
        holder.name1.setText(entry.name);
        holder.remark1.setText(entry.remark);
        CacheUtils.applyRouteColor(holder.type1, entry.type);

        // -- alpha
        if (i < this.fragment.nextIndex) {
            // Rows that have already departed are drawn at 60% opacity. For example, with
            // nextIndex 3, rows 0 to 2 are dimmed and rows 3 onward are fully opaque.
            AppUtils.setViewAlpha(localView, 0.6f);
        } else {
            AppUtils.setViewAlpha(localView, 1.0f);
        }
        
        // Delay is set by TimetableRefreshTask, which resets it to an empty string when no
        // matching realtime code exists, so an empty delay means the default background.
        if (entry.delay != null && entry.delay.length() > 0) {
            holder.time0.setBackgroundResource(AppResources.text_train_delay);
            holder.time1.setBackgroundResource(AppResources.text_train_delay);
        } else {
            holder.time0.setBackgroundResource(AppResources.text_train_default);
            holder.time1.setBackgroundResource(AppResources.text_train_default);
        }
            
        // -- show the layout matching the entry's line
        if (entry.lineNo.equals("0")) {
            // lineNo "0" shows layout 0, and any other value shows layout 1.
            holder.layout0.setVisibility(View.VISIBLE);
        } else {
            holder.layout1.setVisibility(View.VISIBLE);
        }

        return localView;
    }

}
