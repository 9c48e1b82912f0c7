/*
 * Feeds the tracker reorder dialog's list from the dialog's own order list and the dialog's
 * inflater, reading the list on each call instead of copying it. Each row shows a tracker's URL as
 * the title and its name as the subtitle.
 */
package com.weltevio.bustracker.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.tracking.BusTracker;

/**
 * Tracker list adapter
 */
class TrackerReorderAdapter extends BaseAdapter {
    /**
     * Reads owner.order on every call, so the rows always follow the dialog's current order once
     * the adapter is notified.
     */
    final TrackerReorderDialogFragment owner;

    TrackerReorderAdapter(TrackerReorderDialogFragment dialog) {
        owner = dialog;
    }

    @Override
    public int getCount() {
        return owner.order.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry itself, the same object getView casts to BusTracker.
        return owner.order.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Use recycled view if possible
        View view = convertView;
        // Every entry of owner.order must be a BusTracker, or the cast below throws
        // ClassCastException.
        if (convertView == null) {
            LayoutInflater inflater = owner.inflater;
            // Inflated with a null parent, so layout params on the item layout's root are not
            // applied.
            view = inflater.inflate(LayoutResources.listitem_reorder, null);
        }
        // Set values
        BusTracker tracker = (BusTracker) owner.order.get(position);
        //noinspection ConstantConditions
        TextView urlView = ((TextView) view.findViewById(IdResources.text_title));
        // Both texts are set on every call, so a recycled row never keeps another tracker's
        // values. The position must lie within owner.order, whose size getCount reported.
        urlView.setText(tracker.getUrl());
        TextView nameView = ((TextView) view.findViewById(IdResources.text_subtitle));
        nameView.setText(tracker.getName());
        return view;
    }

}
