package com.weltevio.bustracker.fragments;

import android.app.Activity;
import android.content.Context;

import com.weltevio.bustracker.services.MetroService;

import java.io.File;
import java.util.TimerTask;

/**
 * Runs on the Timer's thread once a second until the metro files exist.
 */
class MetroRefreshTask extends TimerTask {
	final MetroFragment fragment;

	MetroRefreshTask(MetroFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Context context = fragment.getContext();

		// A run that starts just after the fragment left its screen finds no context.
		if (context != null && MetroService.hasMetroFiles(context, fragment.city)) {
			// 資料已經下載，可以開始載入
			if (fragment.timer != null) {
				fragment.timer.cancel();
				fragment.timer.purge();
				fragment.timer = null;
			}

			File xmlFile = MetroService.getMetroXmlFile(context, fragment.city);
			File svgFile = MetroService.getMetroSvgFile(context, fragment.city);

			// The map data loads on the timer thread. The saved type and layer are applied
			// straight after.
			fragment.metroView.loadData(xmlFile, svgFile);
			fragment.metroView.setDisplayType(fragment.displayType);
			fragment.metroView.setDisplayLayer(fragment.layerShown);

			// Prevents onResume from starting another poll.
			fragment.loaded = true;

			notifyUi();
		}
	}

	private void notifyUi() {
		// Location highlighting and hiding the progress bar must run on the UI thread. A fragment
		// that left its screen while the files loaded has no screen to update.
		Activity activity = fragment.getActivity();
		if (activity != null) {
			activity.runOnUiThread(new MetroLocationUpdater(this));
		}
	}
}
