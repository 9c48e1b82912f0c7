/*
 * Dialog for reordering saved trackers by drag and drop. The order list is loaded from the bus
 * list store when the dialog is built. Each drop moves one entry in it and sets changed. The
 * submit listener saves the store and refreshes the tracker activity only when changed is true.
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
import com.weltevio.bustracker.data.BusListStore;

import java.util.List;

public class TrackerReorderDialogFragment extends DialogFragment implements DragSortListView.DropListener {
	List order;
	BusListStore trackerStore;
	/**
	 * Stays false until the first drop, so submitting without dragging saves nothing.
	 */
	boolean changed = false;
	LayoutInflater inflater;
	private TrackerReorderAdapter adapter;
	private DragSortListView list;
	
	public static TrackerReorderDialogFragment newInstance() {
		TrackerReorderDialogFragment f = new TrackerReorderDialogFragment();
		
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity context = getActivity();
		
		// load the order of trackers
		inflater = LayoutInflater.from(context);
		trackerStore = new BusListStore(getActivity());
		order = trackerStore.getBuses();

		// create list view
		list = (DragSortListView) inflater.inflate(LayoutResources.list_reorder, null);
		adapter = new TrackerReorderAdapter(this);
		
		// attach drop listener and adapter to the list
		list.setDropListener(this);
		list.setAdapter(adapter);
		
		// create dialog
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(StringResources.tracker_dialog_reorder_title)
			.setView(list)
			.setPositiveButton(StringResources.dialog_submit, new ReorderSubmitClickListener(this))
			.setNegativeButton(StringResources.dialog_cancel, new ReorderCancelClickListener(this))
			.create();
		
		return dialog;
	}
	
	@Override
	public void drop(int from, int to) {
		// refresh the list with the reorder action
		changed = true;		
		// Remove then insert moves one entry: with [A, B, C, D], drop(0, 2) removes A to give [B,
		// C, D], then inserts it at 2 to give [B, C, A, D].
		order.add(to, order.remove(from));
		adapter.notifyDataSetChanged();
	}
}
