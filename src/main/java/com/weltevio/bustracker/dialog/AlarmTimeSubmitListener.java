/*
 * Starts the timer alarm with the minutes last saved in preferences, then closes the dialog. The
 * positive button's which argument is a button code, not a row index, so the saved value is used;
 * tapping a row has already started an alarm through the choice listener.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.services.AlarmService;

class AlarmTimeSubmitListener implements DialogInterface.OnClickListener {
  final AlarmTimeDialog owner;

  AlarmTimeSubmitListener(AlarmTimeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    FragmentActivity activity = owner.getActivity();

    AppPreferences prefs = new AppPreferences(activity);
    int minutes = prefs.getLastGetonMinutes();

    AlarmService.startTimerAlarm(activity, owner.routeKey, owner.pathId, owner.stopId, owner.stopName, minutes);
    dialog.dismiss();
  }
}
