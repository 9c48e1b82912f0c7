package com.weltevio.bustracker.activities;

import java.util.Observable;
import java.util.Observer;

class RouteTitleObserver implements Observer {
	final RouteActivity activity;
	
	RouteTitleObserver(RouteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Any notification from the observed object resets the counter text from currentStop.
		activity.counterText.setText(activity.currentStop.getSubtitle());
	}
}
