package com.weltevio.bustracker.activities;

import android.view.WindowManager.LayoutParams;

/***
 * The WakeLock release machanism, including UI release.
 *
 */
class WakeLockReleaser implements Runnable {
	final AlarmActivity activity;
	
	WakeLockReleaser(AlarmActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// 取消 Keep-Screen-On 模式，回復為系統鎖定條件。
		// Clears the window flags that AlarmActivity adds when it is attached to its window.
		activity.getWindow().clearFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_TURN_SCREEN_ON
				| LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_KEEP_SCREEN_ON
				| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | LayoutParams.FLAG_NOT_TOUCH_MODAL);
		
		// Release the wake lock.
		if (activity.wakeLock != null && activity.wakeLock.isHeld()) {
			// isHeld is checked first because releasing a lock that is not held throws.
			activity.wakeLock.release();
		}
	}
}
