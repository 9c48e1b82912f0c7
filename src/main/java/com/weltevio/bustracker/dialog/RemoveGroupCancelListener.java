/*
 * Cancels the group removal dialog, leaving the group in place and sending no refresh result.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class RemoveGroupCancelListener implements DialogInterface.OnClickListener {
  final RemoveGroupDialog owner;

  RemoveGroupCancelListener(RemoveGroupDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
