/*
 * Stops AlarmActivity's alarm when run, releasing its wake lock first; it holds no state besides
 * the activity.
 */
package com.weltevio.bustracker.activities;

class AlarmTimeoutRunnable implements Runnable {
    final AlarmActivity activity;

    AlarmTimeoutRunnable(AlarmActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Releases the wake lock first, then stops the alarm.
     */
    public void run() {
        activity.releaseWakeLock();
        activity.stopAlarm();
    }
}
