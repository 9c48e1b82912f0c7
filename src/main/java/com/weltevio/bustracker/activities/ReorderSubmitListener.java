/*
 * Positive-button handler that, only when routes were moved, saves the reordered favorites, hands
 * that store to the search activity and refreshes its favorites, then dismisses the dialog.
 */
package com.weltevio.bustracker.activities;

import android.content.DialogInterface;

class ReorderSubmitListener implements DialogInterface.OnClickListener {
	final RouteReorderDialog dialog;
	
	ReorderSubmitListener(RouteReorderDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		if (this.dialog.changed) {
			this.dialog.favoriteStore.save();
			
			SearchActivity activity = ((SearchActivity) this.dialog.getActivity());
			activity.favoritesStore = this.dialog.favoriteStore;
			activity.refreshFavorites(false);
		}
		dialog.dismiss();
	}
}
