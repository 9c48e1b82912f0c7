/*
 * Closes the distance alarm dialog on cancel, starting no alarm and leaving the saved distance
 * unchanged.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class AlarmDistanceCancelListener implements DialogInterface.OnClickListener {
  final AlarmDistanceDialog owner;

  AlarmDistanceCancelListener(AlarmDistanceDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
