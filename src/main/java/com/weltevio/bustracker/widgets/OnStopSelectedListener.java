/*
 * Callback interface that takes the RouteDirections for a selected stop.
 */
package com.weltevio.bustracker.widgets;

import com.weltevio.bustracker.model2.RouteDirections;

public interface OnStopSelectedListener {
	public void onStopSelected(RouteDirections route);
}
