/*
 * Applies the layer spinner's choice to MetroFragment. Position 1 is the "show" entry and any
 * other position hides the layer. layerShown is saved per city in onPause.
 */
package com.weltevio.bustracker.fragments;

import android.view.View;
import android.widget.AdapterView;

class LayerSelectedListener implements AdapterView.OnItemSelectedListener {
	final MetroFragment fragment;

	LayerSelectedListener(MetroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parentView, View selectedView,
			int position, long id) {
		fragment.layerShown = position == 1;
		fragment.metroView.setDisplayLayer(fragment.layerShown);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
