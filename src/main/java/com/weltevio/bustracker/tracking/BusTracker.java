/*
 * Tracks one bus from a URL. start runs an update task at once and a one-second tick task, each on
 * its own Timer, and stop cancels both and clears the bus. The tasks share lastUpdate, bus and
 * statusText through package fields. They report through postEvent, which hands each event to the
 * Handler so observers are notified on its thread.
 */
package com.weltevio.bustracker.tracking;

import android.os.Handler;

import com.weltevio.bustracker.model2.BusInfo;

import java.util.Observable;
import java.util.Timer;

public class BusTracker extends Observable {
	private String name;
	String url;

	private Handler handler;
	private Timer tickTimer;

	/**
	 * Non-null only while running; update tasks reschedule themselves only when it is set.
	 */
	Timer updateTimer;
	long lastUpdate;

	BusInfo bus;
	String statusText;

	public BusTracker(String name, String url) {
		this.setSource(name, url);
	}

	public void setSource(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public synchronized void start() {
		if (updateTimer == null && url != null) {
			postEvent(TrackerEvent.START);

			lastUpdate = System.currentTimeMillis();

			updateTimer = new Timer();
			updateTimer.schedule(new BusUpdateTask(this), 0);

			tickTimer = new Timer();
			tickTimer.scheduleAtFixedRate(new BusTickTask(this), 0, 1000);
		}
	}

	public synchronized void stop() {
		if (updateTimer != null && url != null) {
			updateTimer.cancel();
			updateTimer.purge();
			updateTimer = null;

			tickTimer.cancel();
			tickTimer.purge();
			tickTimer = null;

			bus = null;
			postEvent(TrackerEvent.STOP);
		}
	}

	public String getName() {
		return this.name;
	}

	public String getUrl() {
		return this.url;
	}

	public BusInfo getBus() {
		return this.bus;
	}

	/**
	 * The handler must be set through setHandler before any event is posted, including the START
	 * that start posts.
	 */
	void postEvent(TrackerEvent event) {
		handler.post(new EventNotifier(this, event));
	}

	// lets the event notifier flag this observable as changed
	void markChanged() {
		setChanged();
	}
}
