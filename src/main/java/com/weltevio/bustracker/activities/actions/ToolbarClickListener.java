/*
 * Click listener that hands one fixed action code to DashboardActivity.performAction; onCreate
 * gives each toolbar button its own instance and code.
 */
package com.weltevio.bustracker.activities.actions;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {

    final DashboardActivity activity;
    final int action;

    ToolbarClickListener(final DashboardActivity activity, final int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        activity.performAction(action);
    }

}
