/*
 * Positive-button handler for the tracker dialog: it reads the alias and bus id fields, stores a
 * new BusTracker through BusListStore, then dismisses the dialog.
 */
package com.weltevio.bustracker.widgets;

import android.content.DialogInterface;
import android.widget.EditText;

import com.weltevio.bustracker.data.BusListStore;
import com.weltevio.bustracker.tracking.BusTracker;

class SaveClickListener implements DialogInterface.OnClickListener {
    final TrackerAddDialog dialog;
    final EditText         aliasText, busIdText;

    SaveClickListener(TrackerAddDialog dialog, EditText aliasText, EditText busIdText) {
        this.dialog = dialog;
        this.aliasText = aliasText;
        this.busIdText = busIdText;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // A new store is built on each click from the fragment's activity, and both texts are
        // saved exactly as typed, empty ones included.
        BusListStore store = new BusListStore(dialog.getActivity());
        store.addBus(new BusTracker(aliasText.getText().toString(), busIdText.getText().toString()));
        d.dismiss();
    }
}
