package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class FavoritesReorderSubmitListener implements DialogInterface.OnClickListener {
  final FavoritesReorderDialog owner;

  FavoritesReorderSubmitListener(FavoritesReorderDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // With no drop there is nothing to save, and no refresh result is sent.
    if (owner.changed) {
      // store state here persists back to the datastore
      owner.store.save();

      // pass result back to caller to refresh parent page
      owner.deliverResult("refresh");
    }

    dialog.dismiss();
  }
}
