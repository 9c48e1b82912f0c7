/*
 * Starts the location alarm with the distance last saved in preferences, then closes the dialog.
 * The positive button passes no row index, so the saved value is used; it is the same value the
 * dialog used to pick its preselected row.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.services.AlarmService;

class AlarmDistanceSubmitListener implements DialogInterface.OnClickListener {
  final AlarmDistanceDialog owner;

  AlarmDistanceSubmitListener(AlarmDistanceDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    FragmentActivity activity = owner.getActivity();
    AppPreferences prefs = new AppPreferences(activity);
    int meters = prefs.getLastGetoffMeters();

    AlarmService.startLocationAlarm(owner.getActivity(), owner.routeKey, owner.pathId, owner.stopId, owner.stopName,
        owner.lon, owner.lat, meters);
    dialog.dismiss();
  }
}
