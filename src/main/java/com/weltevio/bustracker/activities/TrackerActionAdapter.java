/*
 * Adapter for the tracker action dialog's list, with one row per TrackerAction in the owner's
 * actions list. Each row shows the action's title, with a 24 dp icon in the app accent color to
 * its left.
 */
package com.weltevio.bustracker.activities;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;

// action item adapter class
class TrackerActionAdapter extends BaseAdapter {
	final TrackerActionDialogFragment owner;
	
	TrackerActionAdapter(TrackerActionDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public int getCount() {
		return owner.actions.size();
	}
	
	@Override
	public Object getItem(int index) {
		// Returns the TrackerAction itself, while the item id is just its index.
		return owner.actions.get(index);
	}
	
	@Override
	public long getItemId(int index) {
		return index;
	}
	
	// get action item view from the list
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// A recycled row is reused; its text and icon are set again below for the new index.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
			view = inflater.inflate(LayoutResources.listitem_action, null);
		}
		
		// get the action object
		TrackerAction item = (TrackerAction) owner.actions.get(index);
		
		// create icon drawable
		IconDrawable drawable = new IconDrawable(owner.getActivity(), item.icon);
		// The icon is colored and sized before it is put on the text view.
		drawable.color(ContextCompat.getColor(owner.getContext(), ColorResources.app_color_accent));
		drawable.sizeDp(24);
		
		// action item label
		TextView textView = (TextView) view.findViewById(IdResources.text_view);
		textView.setText(item.titleRes);
		textView.setCompoundDrawables(drawable, null, null, null);
		
		return view;
	}
}
