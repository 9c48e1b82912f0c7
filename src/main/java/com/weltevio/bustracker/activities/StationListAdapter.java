/*
 * Presents the train station picker as an expandable list. Each group is a RouteGroup from
 * fragment.groups and shows its name; each child is an ArrivalView from that group's items and
 * shows its layout text with a star icon. Counts and rows are read from fragment.groups on every
 * call, so that list must not be null while the adapter is attached. The fragment must also create
 * both icons before the first child row is drawn.
 */
package com.weltevio.bustracker.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.model2.ArrivalView;
import com.weltevio.bustracker.model2.RouteGroup;

class StationListAdapter extends BaseExpandableListAdapter {
    final StationPickerDialogFragment fragment;

    StationListAdapter(StationPickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getGroupCount() {
        return fragment.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((RouteGroup) fragment.groups.get(groupPosition)).items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fragment.groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((RouteGroup) fragment.groups.get(groupPosition)).items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id: for example, group 2, child 5 gives 20005. Ids stay
        // distinct only while every group has fewer than 10000 children, and the product is
        // computed in int before widening to long.
        return groupPosition * 10000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positional, so the list is told they are not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Use recycled view if possible
        View view = convertView;
        if (view == null) {
            //noinspection ConstantConditions
            view = LayoutInflater.from(fragment.getActivity()).inflate(LayoutResources.listitem_region, null);
        }

        // Set values
        RouteGroup group = (RouteGroup) fragment.groups.get(groupPosition);
        //noinspection ConstantConditions
        ((TextView) view.findViewById(IdResources.text_view)).setText(group.name);

        // Return view
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Use recycled view if possible
        View view = convertView;
        if (view == null) {
            //noinspection ConstantConditions
            view = LayoutInflater.from(fragment.getActivity()).inflate(LayoutResources.listitem_station, null);
        }

        // Set values
        RouteGroup group = (RouteGroup) fragment.groups.get(groupPosition);
        ArrivalView item = (ArrivalView) group.items.get(childPosition);
        //noinspection ConstantConditions
        ((TextView) view.findViewById(IdResources.text_view)).setText(item.layout);
        ImageView imageView = ((ImageView) view.findViewById(IdResources.image_view));
        // Types 5 and up get the 16 dp accent star, types 3 and 4 get the 12 dp primary star, and
        // lower types get no icon. Clearing the drawable is needed because a recycled row may
        // still show a star.
        if (item.type >= 5) {
            imageView.setImageDrawable(fragment.accentStarIcon);
        } else if (item.type >= 3) {
            imageView.setImageDrawable(fragment.primaryStarIcon);
        } else {
            imageView.setImageDrawable(null);
        }
        // Return view
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every station row is selectable so that its taps reach the fragment's onChildClick.
        return true;
    }
}
