package com.weltevio.bustracker.activities;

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
		// Clears the Keep Screen On flag together with related window flags.
		activity.getWindow().clearFlags(7078048);
		
		// Release the wake lock.
		if (activity.wakeLock != null && activity.wakeLock.isHeld()) {
			// isHeld is checked first because releasing a lock that is not held throws.
			activity.wakeLock.release();
		}
	}
}
