/*
 * Builds the dialog where a rider picks how far before a stop the location alarm should ring. The
 * stop's route, path, stop, name and coordinates travel in the fragment arguments. onCreateDialog
 * copies them into package fields, where the choice and submit listeners read them, so those
 * fields are unset until it runs. Tapping a distance saves it and starts the alarm at once, while
 * submit uses the distance already saved.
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

public class AlarmDistanceDialog extends BaseDialogFragment {

  int routeKey;
  int pathId;
  int stopId;
  String stopName;
  double lon;
  double lat;
  /**
   * Parallel to both label arrays: index i here is the value for label i in either language, five
   * entries each.
   */
  int[] distanceMeters = { 500, 1000, 2000, 3000, 5000 };
  private CharSequence[] distanceLabelsZh = new CharSequence[] { "到站 500 公尺前提醒", "到站 1 公里前提醒",
      "到站 2 公里前提醒", "到站 3 公里前提醒", "到站 5 公里前提醒" };
  private CharSequence[] distanceLabels = new CharSequence[] { "500 m", "1 km", "2 km", "3 km", "5 km" };

  public static AlarmDistanceDialog newInstance(Vehicle info) {
    AlarmDistanceDialog frag = new AlarmDistanceDialog();
    Bundle args = new Bundle();
    args.putInt("routeKey", info.routeKey);
    args.putInt("pathId", info.pathId);
    args.putInt("stopId", info.stopId);
    args.putString("stopName", info.stopName);
    args.putDouble("lon", info.lat);
    args.putDouble("lat", info.lng);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity activity = getActivity();
    AppPreferences prefs = new AppPreferences(activity);
    int preselectMeters = prefs.getLastGetoffMeters();
    int preselectIndex = 0;
    // Finds the stored distance among the options. A stored 2000 gives index 2, and a value that
    // matches none keeps index 0, the 500 m row.
    for (int i = 0; i < distanceMeters.length; i++) {
      if (preselectMeters == distanceMeters[i]) {
        preselectIndex = i;
      }
    }
    
    Bundle args = getArguments();
    routeKey = args.getInt("routeKey");
    pathId = args.getInt("pathId");
    stopId = args.getInt("stopId");
    stopName = args.getString("stopName");
    lon = args.getDouble("lon");
    lat = args.getDouble("lat");
    
    // Both label arrays share length and order, so the index the choice listener receives maps to
    // distanceMeters in either language.
    CharSequence[] labels = AppConfig.isChinese() ? distanceLabelsZh : distanceLabels;
    return new AlertDialog.Builder(activity).setTitle(stopName)
        .setSingleChoiceItems(labels, preselectIndex,new AlarmDistanceChoiceListener(this))
        .setPositiveButton(StringResources.dialog_submit, new AlarmDistanceSubmitListener(this))
        .setNegativeButton(StringResources.dialog_cancel, new AlarmDistanceCancelListener(this)).create();
  }

}
