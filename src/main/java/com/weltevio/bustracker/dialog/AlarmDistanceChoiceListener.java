/*
 * Handles a tap on one of the distance options. It saves that distance as the new default, starts
 * the location alarm for the dialog's stop and closes the dialog, so one tap is enough.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.services.AlarmService;

class AlarmDistanceChoiceListener implements DialogInterface.OnClickListener {
  final AlarmDistanceDialog owner;

  AlarmDistanceChoiceListener(AlarmDistanceDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    FragmentActivity activity = owner.getActivity();
    AppPreferences prefs = new AppPreferences(activity);

    // which is the tapped row, and rows follow distanceMeters order, so row 2 gives 2000.
    int meters = owner.distanceMeters[which];
    prefs.setLastGetoffMeters(meters);

    AlarmService.startLocationAlarm(owner.getActivity(), owner.routeKey, owner.pathId, owner.stopId, owner.stopName,
        owner.lon, owner.lat, meters);
    dialog.dismiss();
  }
}
