/*
 * Cancels the group reorder dialog. Neither store.save() nor a refresh result is called, so
 * dropped moves are not written back.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class FavoritesReorderCancelListener implements DialogInterface.OnClickListener {
  final FavoritesReorderDialog owner;

  FavoritesReorderCancelListener(FavoritesReorderDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
