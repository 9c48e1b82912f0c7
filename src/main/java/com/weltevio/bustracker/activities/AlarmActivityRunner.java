package com.weltevio.bustracker.activities;

class AlarmActivityRunner implements Runnable {
    final AlarmActivity activity;

    AlarmActivityRunner(AlarmActivity alarmactivity) {
        super();
        activity = alarmactivity;
    }

    /**
     * Finishes the screen first, then stops the alarm.
     */
    public void run() {
        activity.finishOnUiThread();
        activity.stopAlarm();
    }
}
