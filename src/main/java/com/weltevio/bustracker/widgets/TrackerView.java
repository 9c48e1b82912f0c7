/*
 * A row for one BusTracker. It shows the tracker's name and URL once, then observes the tracker
 * and rewrites a route line, a stop line and the status background on each TrackerEvent. The
 * constructor registers the view, and the registration lasts until release is called.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltevio.bustracker.AppResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.model2.BusInfo;
import com.weltevio.bustracker.tracking.BusTracker;
import com.weltevio.bustracker.tracking.TrackerEvent;
import com.weltevio.bustracker.util.AppUtils;

import java.util.Observable;
import java.util.Observer;

public class TrackerView extends FrameLayout implements Observer {

	private BusTracker tracker;

	private TextView routeText;
	private TextView stopText;
	private ViewGroup statusLayout;

	public TrackerView(Context context, BusTracker tracker) {
		super(context);

		this.setBackgroundResource(AppResources.listitem_default);

		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(LayoutResources.view_tracker, null);
		this.addView(content);

		this.tracker = tracker;

		tracker.addObserver(this);

		statusLayout = (ViewGroup) this.findViewById(IdResources.layout_status);
		((TextView) this.findViewById(IdResources.text_alias))
				.setText(tracker.getName());
		((TextView) this.findViewById(IdResources.text_busid))
				.setText(tracker.getUrl());

		routeText = (TextView) this.findViewById(IdResources.text_route);
		stopText = (TextView) this.findViewById(IdResources.text_stop);
	}

	public BusTracker getTracker() {
		return tracker;
	}

	/**
	 * Unregisters from the tracker so it stops calling update. Afterwards getTracker returns null.
	 */
	public void release() {
		tracker.deleteObserver(this);
		tracker = null;

		statusLayout = null;
	}

	private synchronized void updateStatus(TrackerEvent event) {
		// Read up front but used only in the last branch, which update reaches for UPDATED and
		// FAILED.
		BusInfo info = tracker.getBus();

		// START, STOP and TIMEOUT each show a fixed label, an empty stop line and the offline
		// background.
		if (event == TrackerEvent.START) {
			routeText.setText("讀取中");
			stopText.setText("");
			statusLayout.setBackgroundResource(AppResources.tracker_offline);
		} else if (event == TrackerEvent.STOP) {
			routeText.setText("停止讀取");
			stopText.setText("");
			statusLayout.setBackgroundResource(AppResources.tracker_offline);
		} else if (event == TrackerEvent.TIMEOUT) {
			routeText.setText("網路斷線");
			stopText.setText("");
			statusLayout.setBackgroundResource(AppResources.tracker_offline);
		} else {
			// With bus data, the route line reads route name, " - ", then destination, for example
			// "307 - Station", and the background turns online. Without bus data, a fixed offline
			// label shows.
			if (info != null) {
				routeText.setText(info.routeName + " - " + info.destination);
				stopText.setText(info.stopName);
				statusLayout.setBackgroundResource(AppResources.tracker_online);
			} else {
				routeText.setText("公車離線");
				stopText.setText("");
				statusLayout.setBackgroundResource(AppResources.tracker_offline);
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {

		try {
			// Data that is not a TrackerEvent fails the cast and is only logged.
			TrackerEvent event = (TrackerEvent) data;

			switch (event) {

			case START:
			case STOP:
			case UPDATED:
			case FAILED:
			case TIMEOUT:
				updateStatus(event);
				break;
			}

		} catch (Exception ex) {
			AppUtils.logDebug(ex.toString());
		}

	}
}
