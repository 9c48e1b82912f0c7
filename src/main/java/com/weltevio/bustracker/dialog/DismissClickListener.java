/*
 * Closes the favorite removal dialog when clicked, removing nothing and delivering no result.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
  final RemoveFavoriteDialog owner;

  DismissClickListener(RemoveFavoriteDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
