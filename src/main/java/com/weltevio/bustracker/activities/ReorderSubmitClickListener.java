package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

// submit button click listener
class ReorderSubmitClickListener implements DialogInterface.OnClickListener {
	/**
	 * Saves the order and reloads the tracker list only if something was moved.
	 */
	final TrackerReorderDialogFragment owner;

	ReorderSubmitClickListener(TrackerReorderDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// update tracker store and refresh activity after saving changes
		if (owner.changed == true) {
			owner.trackerStore.save();
			
			// The host activity must be a TrackerActivity, otherwise this cast throws.
			TrackerActivity activity = (TrackerActivity) owner.getActivity();
			activity.refreshTrackers();
		}
		
		// The dialog is dismissed whether or not anything was saved.
		dialog.dismiss();
	}
}
