/*
 * Cancels the stop reorder dialog, saving nothing and delivering no refresh result.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class GroupOrderCancelListener implements DialogInterface.OnClickListener {
  final GroupOrderDialog owner;

  GroupOrderCancelListener(GroupOrderDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
