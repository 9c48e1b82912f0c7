package com.weltevio.bustracker.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.BusListStore;
import com.weltevio.bustracker.tracking.BusTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Action menu for one tracker: edit, remove or show on map. The dialog closes after any choice.
 */
public class TrackerActionDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
	/**
	 * Rebuilt in every onCreateDialog. The adapter and click handler read it by position.
	 */
	List actions;
	private BusTracker tracker;
	private LayoutInflater inflater;
	private ListView list;
	private BaseAdapter adapter;
	
	public static TrackerActionDialogFragment newInstance(BusTracker tracker) {
		TrackerActionDialogFragment f = new TrackerActionDialogFragment();
		
		// The name and URL are kept in the arguments too, so a dialog that the system re-creates
		// (after a rotation) can rebuild the tracker.
		f.tracker = tracker;
		Bundle args = new Bundle();
		args.putString("alias", tracker.getName());
		args.putString("busId", tracker.getUrl());
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity context = getActivity();
		if (tracker == null) {
			tracker = new BusTracker(getArguments().getString("alias"), getArguments().getString("busId"));
		}

		// add action items to the list
		actions = new ArrayList<>();
		// The numbers 0, 1 and 2 must match the cases in onItemClick.
		actions.add(new TrackerAction(this, 0, StringResources.tracker_dialog_action_edit, FontAwesomeIcons.fa_edit));
		actions.add(new TrackerAction(this, 1, StringResources.tracker_dialog_action_remove, FontAwesomeIcons.fa_remove));
		actions.add(new TrackerAction(this, 2, StringResources.tracker_dialog_action_map, FontAwesomeIcons.fa_map_marker));
		
		// create default list view
		inflater = LayoutInflater.from(context);
		// Inflated with no parent because the dialog takes it as its view.
		list = (ListView) inflater.inflate(LayoutResources.list_default, null);
		adapter = new TrackerActionAdapter(this);
		
		// attach click listener and adapter to the list
		list.setOnItemClickListener(this);
		list.setAdapter(adapter);

		// The tracker URL is used as the dialog title.
		AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle(tracker.getUrl())
			.setView(list)
			.setNegativeButton(StringResources.dialog_cancel, new ActionCancelClickListener(this))
			.create();
		
		return dialog;
	}
	
	// click listener for action items
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The list position is also the index into actions.
		TrackerAction action = (TrackerAction) actions.get(position);

		switch (action.action) {
		// action: edit (show edit tracker dialog)
		case 0:
			FragmentActivity activity = getActivity();
			FragmentManager manager = activity.getSupportFragmentManager();
			
			// show edit dialog fragment
			TrackerDialogFragment dialog = TrackerDialogFragment.newEditInstance(tracker);
			dialog.show(manager, "tracker_dialog_fragment");
			break;
		// action: remove (delete bus id from saved bus list)
		case 1:
			BusListStore store = new BusListStore(getActivity());
			store.removeBus(tracker.getUrl());
			
			// refresh tracker list after deleting the tracker
			TrackerActivity trackerActivity = (TrackerActivity) getActivity();
			trackerActivity.refreshTrackers();
			break;
		// action: map (show bus activity)
		case 2:
			Intent intent = new Intent(getActivity(), BusActivity.class);
			intent.putExtra("alias", tracker.getName());
			intent.putExtra("busId", tracker.getUrl());
			// The map action passes the tracker's name as alias and its URL as busId.
			startActivity(intent);
			break;
		}
		
		// dismiss dialog after an option is selected
		this.dismiss();
	}
}
