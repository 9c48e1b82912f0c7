/*
 * Cancels the rename dialog, discarding the typed name so the group keeps its old one.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class RenameGroupCancelListener implements DialogInterface.OnClickListener {
  final RenameGroupDialog owner;

  RenameGroupCancelListener(RenameGroupDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
