/*
 * Builds the dialog for a timer alarm that rings a chosen number of minutes before arrival. Route,
 * path, stop ID and stop name come in through the arguments, and onCreateDialog copies them into
 * package fields for the listeners to read. Labels are formatted each time the dialog is built.
 * The row whose value equals the last saved minutes is preselected.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.model2.Vehicle;

public class AlarmTimeDialog extends BaseDialogFragment {

  int routeKey;
  int pathId;
  int stopId;
  String stopName;
  int[] minuteValues = { 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20 };
  /**
   * Sized from minuteValues, which only works because that field is declared and initialised
   * first.
   */
  private CharSequence[] minuteLabels = new CharSequence[minuteValues.length];

  public static AlarmTimeDialog newInstance(Vehicle info) {
    AlarmTimeDialog frag = new AlarmTimeDialog();
    Bundle args = new Bundle();
    args.putInt("routeKey", info.routeKey);
    args.putInt("pathId", info.pathId);
    args.putInt("stopId", info.stopId);
    args.putString("stopName", info.stopName);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity activity = getActivity();
    AppPreferences prefs = new AppPreferences(activity);
    int preselectMinutes = prefs.getLastGetonMinutes();
    int preselectIndex = 0;
    String labelFormat = AppConfig.isChinese() ? "到站 %d 分鐘前提醒" : "%d minutes";
    // One pass formats each label and finds the preselected row. With the English format, 15
    // becomes "15 minutes" and a stored 15 selects index 9; a stored value that matches nothing
    // leaves index 0, the 2-minute row.
    for (int i = 0; i < minuteValues.length; i++) {
      int minutes = minuteValues[i];
      minuteLabels[i] = String.format(labelFormat, minutes);
      if (preselectMinutes == minuteValues[i]) {
        preselectIndex = i;
      }
    }

    Bundle args = getArguments();
    routeKey = args.getInt("routeKey");
    pathId = args.getInt("pathId");
    stopId = args.getInt("stopId");
    stopName = args.getString("stopName");

    return new AlertDialog.Builder(activity).setTitle(stopName)
        .setSingleChoiceItems(minuteLabels, preselectIndex, new AlarmTimeChoiceListener(this))
        .setPositiveButton(StringResources.dialog_submit, new AlarmTimeSubmitListener(this))
        .setNegativeButton(StringResources.dialog_cancel, new AlarmTimeCancelListener(this)).create();
  }

}
