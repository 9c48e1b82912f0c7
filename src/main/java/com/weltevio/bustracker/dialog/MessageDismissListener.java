/*
 * Closes the message dialog when OK is pressed, with no other effect.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class MessageDismissListener implements DialogInterface.OnClickListener {
  final MessageDialog owner;

  MessageDismissListener(MessageDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
