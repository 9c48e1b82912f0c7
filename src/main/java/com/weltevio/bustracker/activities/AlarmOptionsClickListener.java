/*
 * Routes a button click on the alarm options screen to the activity; the action code fixed at
 * construction picks openRoute for 0 or removeAlarm for 1.
 */
package com.weltevio.bustracker.activities;

import android.view.View;

/**
 * Option button click listener
 */
class AlarmOptionsClickListener implements View.OnClickListener {
    final AlarmOptionsActivity activity;
    final int action;

    AlarmOptionsClickListener(AlarmOptionsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Any other action code matches no case, and the click does nothing.
        switch (action) {
            case 0:
                activity.openRoute();
                break;
            case 1:
                activity.removeAlarm();
                break;
        }
    }
}
