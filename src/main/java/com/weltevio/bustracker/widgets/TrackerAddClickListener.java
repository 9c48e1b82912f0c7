/*
 * Click handler on a stop item that opens TrackerAddDialog, prefilled with the trip's route name
 * as alias and the stop's bus id.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.weltevio.bustracker.model2.BusInfo;

class TrackerAddClickListener implements View.OnClickListener {
    final StopItemView owner;
    final BusInfo     stop;

    TrackerAddClickListener(StopItemView owner, BusInfo stop) {
        this.owner = owner;
        this.stop = stop;
    }

    @Override
    public void onClick(View v) {
        Context context = owner.getContext();
        // Only a FragmentActivity context can host the dialog; with any other context the click
        // does nothing.
        if (context instanceof FragmentActivity) {
            TrackerAddDialog
                .newInstance(owner.estimation.getTrip().routeName, stop.busId)
                .show(((FragmentActivity) context).getSupportFragmentManager(), "fragment_tracker_add");
        }
    }
}
