package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

/**
 * Positive-button handler for the update history dialog. It only dismisses the dialog.
 */
class UpdateHistoryDismissListener implements DialogInterface.OnClickListener {
	final UpdateHistoryClickListener owner;

	UpdateHistoryDismissListener(UpdateHistoryClickListener activity) {
		this.owner = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
