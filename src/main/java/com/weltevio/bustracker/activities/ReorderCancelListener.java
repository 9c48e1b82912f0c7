/*
 * Negative-button handler of the reorder dialog; it cancels the dialog without saving any moved
 * routes.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class ReorderCancelListener implements DialogInterface.OnClickListener {
	final RouteReorderDialog dialog;
	
	ReorderCancelListener(RouteReorderDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
