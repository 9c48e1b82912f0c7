package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

/**
 * Saves and reports a result only when a drop happened. Otherwise it just closes.
 */
class GroupOrderSubmitListener implements DialogInterface.OnClickListener {
  final GroupOrderDialog owner;

  GroupOrderSubmitListener(GroupOrderDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (owner.changed) {
      // store state here persists back to the datastore
      owner.store.save();

      // pass result back to caller to refresh list
      owner.deliverResult("refresh");
    }

    dialog.dismiss();
  }
}
