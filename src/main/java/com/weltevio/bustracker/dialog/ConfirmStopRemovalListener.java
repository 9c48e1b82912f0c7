/*
 * Removes one stop from a favorites group once removal is confirmed. The stop is identified by the
 * group, route and stop IDs in the dialog's arguments. The listener then tells the host activity
 * with a null result and closes the dialog.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import com.weltevio.bustracker.data.FavoriteStore;

class ConfirmStopRemovalListener implements DialogInterface.OnClickListener {
  final RemoveFavoriteDialog owner;

  ConfirmStopRemovalListener(RemoveFavoriteDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Bundle args = owner.getArguments();
    int groupId = args.getInt("groupId");
    int routeKey = args.getInt("routeKey");
    int stopId = args.getInt("stopId");

    FavoriteStore store = new FavoriteStore(owner.getActivity());
    store.removeStop(groupId, routeKey, stopId);

    owner.deliverResult(null);

    dialog.dismiss();
  }
  
}
