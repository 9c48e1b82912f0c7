package com.weltevio.bustracker.activities;

import android.content.Context;
import android.os.Vibrator;

import java.util.TimerTask;

// vibrate task for alarm reminder
class AlarmVibrateTask extends TimerTask {
	/**
	 * TimerTask for the alarm. It vibrates once per run.
	 */
	final AlarmActivity activity;
	
	AlarmVibrateTask(AlarmActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// vibrate once with the given pattern
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		
		// No delay, 500 ms on, 500 ms off. A repeat index of -1 plays it only once.
		long[] pattern = {0, 500, 500};
		vibrator.vibrate(pattern, -1);
	}
}
