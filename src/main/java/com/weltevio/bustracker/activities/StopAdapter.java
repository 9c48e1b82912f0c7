/*
 * Shows strings in rows of listitem_default. The text_view id tells ArrayAdapter which TextView in
 * each row receives the string.
 */
package com.weltevio.bustracker.activities;

import android.widget.ArrayAdapter;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;

/**
 * List adapter of PlacePickerActivity: the stop names that match the typed text, one plain row
 * each.
 */
class StopAdapter extends ArrayAdapter<String> {
	StopAdapter(PlacePickerActivity activity) {
		super(activity, LayoutResources.listitem_default, IdResources.text_view);
	}
}
