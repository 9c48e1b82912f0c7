/*
 * Binds one click to one section number, so each section's view gets its own listener and a tap
 * calls launchSection with that fixed number.
 */
package com.weltevio.bustracker.activities.actions;

import android.view.View;

/**
 * Sends a fixed section number from 1 to 4 to DashboardActivity.launchSection.
 */
class SectionClickListener implements View.OnClickListener {

    final DashboardActivity activity;
    final int section;

    SectionClickListener(final DashboardActivity activity, final int section) {
        this.activity = activity;
        this.section = section;
    }

    @Override
    public void onClick(View view) {
        activity.launchSection(section);
    }

}
