/*
 * Closes the arrival-time alarm dialog on cancel, starting no timer alarm and leaving the saved
 * minutes unchanged.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

class AlarmTimeCancelListener implements DialogInterface.OnClickListener {
  final AlarmTimeDialog owner;

  AlarmTimeCancelListener(AlarmTimeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
