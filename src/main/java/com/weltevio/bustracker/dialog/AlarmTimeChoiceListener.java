/*
 * Handles a tap on a minutes option. It saves the value as the new default, starts the timer alarm
 * for the dialog's stop straight away and closes the dialog.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.services.AlarmService;

class AlarmTimeChoiceListener implements DialogInterface.OnClickListener {
  final AlarmTimeDialog owner;

  AlarmTimeChoiceListener(AlarmTimeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    FragmentActivity activity = owner.getActivity();
    AppPreferences prefs = new AppPreferences(activity);

    // which is the row index, and rows follow minuteValues, so row 9 is 15 minutes.
    int minutes = owner.minuteValues[which];
    prefs.setLastGetonMinutes(minutes);

    AlarmService.startTimerAlarm(activity, owner.routeKey, owner.pathId, owner.stopId, owner.stopName, minutes);
    dialog.dismiss();
  }
}
