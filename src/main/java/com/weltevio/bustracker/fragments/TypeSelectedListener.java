/*
 * Applies the fare type spinner's choice to MetroFragment. The chosen position is translated
 * through typeMap into a display type, so for khc position 2 becomes type 4. Positions with no
 * entry return -1 and are ignored.
 */
package com.weltevio.bustracker.fragments;

import android.view.View;
import android.widget.AdapterView;

class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final MetroFragment fragment;

	TypeSelectedListener(MetroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView, View selectedView,
			int position, long id) {
		int newType = (Integer) fragment.typeMap.get(position, -1);
		if (newType >= 0) {
			fragment.displayType = newType;
			fragment.metroView.setDisplayType(fragment.displayType);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
