/*
 * Posted through the fragment's handler by TimetableRefreshTask, so the list redraws with the new
 * delay values on the handler's thread.
 */
package com.weltevio.bustracker.fragments;

class RefreshRunnable implements Runnable {

    final TimetableRefreshTask task;
    
    RefreshRunnable(TimetableRefreshTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        // The adapter stays null until the first load has been applied.
        if (this.task.fragment.adapter != null) {
            this.task.fragment.adapter.notifyDataSetChanged();
        }
    }
    
}
