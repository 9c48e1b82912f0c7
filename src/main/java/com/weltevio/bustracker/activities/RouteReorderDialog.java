/*
 * Dialog that lets the user drag favorite routes into a new order. onCreateDialog loads the routes
 * from a new FavoriteStore and shows them in a drag-sort list. Each drop moves an entry in that
 * list and sets changed. The submit listener saves the store only when changed is set, and cancel
 * leaves the stored order alone.
 */
package com.weltevio.bustracker.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;

import com.mobeta.android.dslv.DragSortListView;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.FavoriteStore;

import java.util.List;

/***
 * The dialog for re-ordering routes.
 *
 */
public class RouteReorderDialog extends DialogFragment implements DragSortListView.DropListener {
	LayoutInflater inflater;
	FavoriteStore favoriteStore;
	List routes;
	/**
	 * Set by drop and read by the submit listener to decide whether to save.
	 */
	boolean changed = false;
	
	private DragSortListView listView;
	private RouteReorderAdapter adapter;
	
	public static RouteReorderDialog newInstance() {
		return new RouteReorderDialog();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		inflater = LayoutInflater.from(activity);
		favoriteStore = new FavoriteStore(activity);
		routes = favoriteStore.getRoutes();
		
		listView = (DragSortListView) inflater.inflate(LayoutResources.list_reorder, null);
		adapter = new RouteReorderAdapter(this, activity);
		
		listView.setDropListener(this);
		listView.setAdapter(adapter);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(StringResources.search_menu_reorder)
				.setView(listView)
				.setPositiveButton(StringResources.dialog_submit, new ReorderSubmitListener(this))
				.setNegativeButton(StringResources.dialog_cancel, new ReorderCancelListener(this));

		return builder.create();
	}

	@Override
	public void drop(int from, int to) {
		changed = true;
		// Removing and then inserting moves the item; from 0 to 2 in [A, B, C] gives [B, C, A].
		routes.add(to, routes.remove(from));
		adapter.notifyDataSetChanged();
	}
}
