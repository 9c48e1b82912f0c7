/*
 * Passes the group's ID, its current name and the edited text to renameGroup. Only a true result
 * sends a refresh to the host, and the dialog closes in both cases.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class RenameGroupSubmitListener implements DialogInterface.OnClickListener {
  final RenameGroupDialog owner;

  RenameGroupSubmitListener(RenameGroupDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String oldName = owner.group.name;
    String newName = owner.nameInput.getText();

    if (owner.store.renameGroup(owner.group.groupId, oldName, newName)) {
      // pass result back to caller to refresh list
      owner.deliverResult("refresh");
    }

    dialog.dismiss();
  }
}
