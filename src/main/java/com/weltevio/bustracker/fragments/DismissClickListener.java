/*
 * Closes the metro info dialog when its button is clicked, dismissing the DialogInterface that the
 * click came from.
 */
package com.weltevio.bustracker.fragments;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final MetroInfoDialogFragment dialog;

	DismissClickListener(MetroInfoDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
