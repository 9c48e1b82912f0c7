/*
 * Lets the user drag the stops inside one favorites group into a new order. onCreateDialog finds
 * the group by the ID in its arguments and uses the group's own stop list as the list model. It
 * loads route details for the row titles once. Drops reorder that list in place and set changed.
 * The submit listener then saves the store and sends a refresh result, while cancel does neither.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.mobeta.android.dslv.DragSortListView;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.FavoriteGroup;
import com.weltevio.bustracker.data.FavoriteStore;
import com.weltevio.bustracker.data.StopEntry;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class GroupOrderDialog extends BaseDialogFragment implements DragSortListView.DropListener {

  private FavoriteGroup group;
  private DragSortListView list;
  private GroupOrderAdapter adapter;

  List stops;
  /**
   * Route details keyed by each entry's routeKey, filled once by loadStopDetails and read by the
   * adapter for row titles.
   */
  HashMap stopDetails;
  LayoutInflater inflater;
  FavoriteStore store;
  boolean changed = false;

  public static GroupOrderDialog newInstance(FavoriteGroup group) {
    GroupOrderDialog frag = new GroupOrderDialog();
    Bundle args = new Bundle();
    args.putInt("groupId", group.groupId);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity activity = getActivity();
    inflater = LayoutInflater.from(activity);

    // look up the group for this ID
    Bundle args = getArguments();
    int groupId = args.getInt("groupId");
    store = new FavoriteStore(activity);
    // stops is then assigned group.stops itself, not a copy, so drops reorder this group's own
    // list.
    group = store.findGroup(groupId);

    // grab the backing list of stops for this group
    stops = group.stops;
    // load the details shown for each entry
    stopDetails = loadStopDetails(stops);

    list = (DragSortListView) inflater.inflate(LayoutResources.list_reorder, null);
    adapter = new GroupOrderAdapter(this);
    list.setDropListener(this);
    list.setAdapter(adapter);

    return new AlertDialog.Builder(activity)
        .setTitle(group.name)
        .setView(list)
        .setPositiveButton(StringResources.dialog_submit, new GroupOrderSubmitListener(this))
        .setNegativeButton(StringResources.dialog_cancel, new GroupOrderCancelListener(this)).create();
  }

  // maps each entry's route ID to its details, querying each route only once
  private HashMap loadStopDetails(List stops) {
    BusDatabase db = BusDatabase.getInstance();
    // The connection is closed in the finally block whether or not loading fails.
    SQLiteDatabase dbase = db.openWritableDatabase(getActivity());
    HashMap stopDetails = new HashMap();

    try {
      for (StopEntry obj : (List<StopEntry>) stops) {
        // Stops that share a route reuse one query: three stops on two routes make two getCachedRoute
        // calls.
        if (!stopDetails.containsKey(obj.routeKey)) {
          Trip trip = db.getCachedRoute(dbase, obj.routeKey, true);
          stopDetails.put(obj.routeKey, trip);

        }
      }
    } catch (Exception err) {
      // A failing route lookup is only logged; the routes loaded before it stay in the map, which
      // is still returned.
      AppUtils.logDebug(err.toString());
    } finally {
      dbase.close();
    }

    return stopDetails;
  }

  @Override
  public void drop(int from, int to) {
    // Set on every drop, even one that lands where it started.
    changed = true;

    // Remove then insert: stops [S1, S2, S3] with drop(2, 0) become [S3, S1, S2].
    Object moving = stops.remove(from);
    stops.add(to, moving);
    adapter.notifyDataSetChanged();
  }
}
