/*
 * Dialog click handler that switches the route pager to the tab at the clicked index, then closes
 * the dialog.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class RouteChooserListener implements DialogInterface.OnClickListener {
	final RouteActivity activity;
	
	RouteChooserListener(RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.pager.setCurrentItem(id);
		dialog.dismiss();
	}
}
