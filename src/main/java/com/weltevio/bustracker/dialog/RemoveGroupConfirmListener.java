/*
 * Removes the dialog's group through its store. A refresh result goes to the host only when
 * removeGroup reports success, and the dialog closes either way.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class RemoveGroupConfirmListener implements DialogInterface.OnClickListener {
  final RemoveGroupDialog owner;

  RemoveGroupConfirmListener(RemoveGroupDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (owner.store.removeGroup(owner.group.groupId)) {
      // pass result back to caller to refresh list
      owner.deliverResult("refresh");
    }

    dialog.dismiss();
  }
}
