/*
 * Handles the cancel button of the tracker action dialog by cancelling the dialog it belongs to,
 * which also closes it.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

// cancel button click listener
class ActionCancelClickListener implements DialogInterface.OnClickListener {
	final TrackerActionDialogFragment owner;

	ActionCancelClickListener(TrackerActionDialogFragment activity) {
		this.owner = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
