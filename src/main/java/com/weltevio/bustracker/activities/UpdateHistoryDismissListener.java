/*
 * Closes the update history dialog when its close button is pressed, by dismissing the dialog it
 * was clicked in.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class UpdateHistoryDismissListener implements DialogInterface.OnClickListener {
	final UpdateHistoryClickListener owner;

	UpdateHistoryDismissListener(UpdateHistoryClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
