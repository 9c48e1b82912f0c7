/*
 * Cancels the reorder dialog without saving. Only the submit listener calls save on the tracker
 * store, so dragged changes are not kept.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

// cancel button click listener
class ReorderCancelClickListener implements DialogInterface.OnClickListener {
	final TrackerReorderDialogFragment owner;

	ReorderCancelClickListener(TrackerReorderDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
