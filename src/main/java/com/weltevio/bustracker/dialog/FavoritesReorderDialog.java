/*
 * Lets the user drag favorite groups into a new order. onCreateDialog loads the groups from a
 * FavoriteStore into the shared groups list, and the adapter draws its rows from that list. Each
 * drop moves one item and sets changed. The submit listener checks changed before it saves the
 * store and delivers a refresh result.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.mobeta.android.dslv.DragSortListView;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.FavoriteStore;

import java.util.List;

public class FavoritesReorderDialog extends BaseDialogFragment implements DragSortListView.DropListener {

  private DragSortListView list;
  private FavoritesReorderAdapter adapter;

  List groups;
  LayoutInflater inflater;
  FavoriteStore store;
  boolean changed = false;

  public static FavoritesReorderDialog newInstance() {
    FavoritesReorderDialog frag = new FavoritesReorderDialog();
    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity activity = getActivity();
    inflater = LayoutInflater.from(activity);

    store = new FavoriteStore(activity);
    groups = store.getGroups();

    list = (DragSortListView) inflater.inflate(LayoutResources.list_reorder, null);
    adapter = new FavoritesReorderAdapter(this);
    list.setDropListener(this);
    list.setAdapter(adapter);

    return new AlertDialog.Builder(activity).setTitle(StringResources.favorites_dialog_reorder_group_title).setView(list)
        .setPositiveButton(StringResources.dialog_submit, new FavoritesReorderSubmitListener(this))
        .setNegativeButton(StringResources.dialog_cancel, new FavoritesReorderCancelListener(this)).create();
  }

  // run swap on data layer and refresh UI to reflect changes
  @Override
  public void drop(int from, int to) {
    // Set on every drop, even one that lands back on its own spot, so submit saves after any
    // completed drag.
    changed = true;

    // Remove then insert moves the item: [A, B, C] with drop(0, 2) becomes [B, C] and then [B, C,
    // A].
    Object moving = groups.remove(from);
    groups.add(to, moving);
    adapter.notifyDataSetChanged();
  }

}
