/*
 * Shows a dialog of train stations grouped by route, taken from the shared CacheUtils.stopList,
 * and lets the user jump to a station's page in the host TrainActivity. onCreateDialog builds the
 * star icons and wires up StationListAdapter and both listeners. Expanding a group collapses the
 * one opened before it. Tapping a station passes its nowView to selectPageByName and dismisses the
 * dialog, and the host must be a TrainActivity because the child click casts it.
 */
package com.weltevio.bustracker.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.CacheUtils;
import com.weltevio.bustracker.model2.ArrivalView;
import com.weltevio.bustracker.model2.RouteGroup;

import java.util.List;

public class StationPickerDialogFragment extends DialogFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupExpandListener {
    /**
     * This is the same list object as CacheUtils.stopList, not a copy; the adapter and the click
     * handler both index into it.
     */
    List groups;
    IconDrawable accentStarIcon;
    IconDrawable primaryStarIcon;
    private ExpandableListView listView;
    /**
     * Holds the position of the group last expanded through onGroupExpand; -1 means none yet.
     */
    private int expandedGroup = -1;

    public static StationPickerDialogFragment newInstance() {
        StationPickerDialogFragment fragment = new StationPickerDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set up dialog
        FragmentActivity activity = getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(LayoutResources.dialog_train_stations, null);
        //noinspection ConstantConditions
        listView = ((ExpandableListView) content.findViewById(IdResources.list_view));
        // The icons are made before the adapter is set, because getChildView reads them for every
        // station row.
        accentStarIcon = new IconDrawable(getActivity(), FontAwesomeIcons.fa_star);
        accentStarIcon.color(getResources().getColor(ColorResources.app_color_accent));
        accentStarIcon.sizeDp(16);
        primaryStarIcon = new IconDrawable(getActivity(), FontAwesomeIcons.fa_star);
        primaryStarIcon.color(getResources().getColor(ColorResources.app_color_primary));
        primaryStarIcon.sizeDp(12);


        // stopList stays null until TrainDataLoadTask has parsed data. In that case no adapter is
        // set and the list stays empty.
        groups = CacheUtils.stopList;
        if (groups != null) {
            listView.setAdapter(new StationListAdapter(this));
            listView.setOnChildClickListener(this);
            listView.setOnGroupExpandListener(this);
        }

        return new AlertDialog.Builder(activity)
                .setTitle(StringResources.train_dialog_station_title)
                .setView(content)
                .setPositiveButton(StringResources.dialog_submit, new StationDismissListener(this))
                .create();
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keep only one group expanded
        if (expandedGroup != -1 && expandedGroup != groupPosition) {
            // For example, with group 1 open, expanding group 3 collapses 1 and records 3;
            // expanding the group already recorded collapses nothing.
            listView.collapseGroup(expandedGroup);
        }
        // The new position is recorded even if the user closed the previous group by hand, because
        // collapses are not tracked.
        expandedGroup = groupPosition;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        RouteGroup group = (RouteGroup) groups.get(groupPosition);
        ArrivalView item = (ArrivalView) group.items.get(childPosition);
        // Pass selected station to activity
        ((TrainActivity) getActivity()).selectPageByName(item.nowView);
        // Hide dialog
        Dialog me = getDialog();
        me.dismiss();

        // Returning false reports the click as not consumed; the dialog has already been dismissed
        // at this point.
        return false;
    }
}
