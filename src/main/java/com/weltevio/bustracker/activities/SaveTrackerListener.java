/*
 * Saves the tracker dialog's input when its positive button is pressed. Type 0 adds a new tracker
 * built from the alias and bus id fields; any other type updates the tracker stored under the
 * original bus id. It then has the fragment reload the activity's tracker list and closes the
 * dialog, so the list shows the stored change.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import com.weltevio.bustracker.data.BusListStore;
import com.weltevio.bustracker.tracking.BusTracker;

/**
 * Tracker save click
 */
class SaveTrackerListener implements DialogInterface.OnClickListener {
    final TrackerDialogFragment fragment;
    final int type;
    final EditText aliasInput;
    final EditText busidInput;
    /**
     * This is the bus id the dialog was opened with. The update path uses it to find the record,
     * so a newly typed bus id can replace it.
     */
    final String busid;

    SaveTrackerListener(TrackerDialogFragment fragment, int type, EditText aliasInput, EditText busidInput, String busid) {
        this.fragment = fragment;
        this.type = type;
        this.aliasInput = aliasInput;
        this.busidInput = busidInput;
        this.busid = busid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Save tracker
        BusListStore store = new BusListStore(fragment.getActivity());
        if (type == 0) {
            // Add tracker
            store.addBus(new BusTracker(aliasInput.getText().toString(), busidInput.getText().toString()));
        } else {
            // Update tracker
            store.updateBus(busid, aliasInput.getText().toString(), busidInput.getText().toString());
        }
        // Refresh tracker list
        fragment.refreshTrackerList();
        // Hide dialog
        dialog.dismiss();
    }
}
