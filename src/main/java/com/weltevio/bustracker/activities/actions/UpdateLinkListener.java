/*
 * Handles clicks on the update links in the dashboard's bottom text: whatever phrase was clicked,
 * it starts UpdateService with true, while onResume passes false.
 */
package com.weltevio.bustracker.activities.actions;

import android.view.View;

import com.weltevio.bustracker.services.UpdateService;
import com.weltevio.bustracker.widgets.OnLinkClickListener;

class UpdateLinkListener implements OnLinkClickListener {

    final DashboardActivity activity;

    UpdateLinkListener(final DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLinkClick(View view, String text) {
        UpdateService.startUpdate(activity, true);
    }
}
