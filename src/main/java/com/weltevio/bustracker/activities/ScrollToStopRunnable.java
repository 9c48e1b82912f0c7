/*
 * Scrolls the bike station list to a given stop once the list view runs its posted work; the
 * target row is the stop's position in activity.stopList.
 */
package com.weltevio.bustracker.activities;

import com.weltevio.bustracker.model2.StopInfo;

class ScrollToStopRunnable implements Runnable {
    final MarkerClickListener listener;
    final StopInfo stop;

    ScrollToStopRunnable(MarkerClickListener listener, StopInfo stop) {
        this.listener = listener;
        this.stop = stop;
    }

    @Override
    public void run() {
        // indexOf compares by equals and gives -1 when the stop is not in the list.
        listener.activity.listView.setSelection(listener.activity.stopList.indexOf(stop));
    }
}
