/*
 * Turns update status broadcasts into the dashboard's bottom text. Status 0 restores the default
 * version text through updateBottomText. Statuses 1 to 4 pick the failed, progressing, needed or
 * checking message and set it as linked text, so the registered phrases in it become clickable.
 */
package com.weltevio.bustracker.activities.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.util.AppUtils;

class UpdateReceiver extends BroadcastReceiver {
    final DashboardActivity activity;

    UpdateReceiver(final DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without this extra gives -1, which falls to the default case and changes
        // nothing.
        final int status = intent.getIntExtra("Update", -1);
        final Resources res = activity.getResources();

        String text = null;
        switch (status) {
            case 0:
                activity.updateBottomText();
                break;
            case 1:
                text = res.getString(StringResources.dashboard_text_bottom_failed);
                break;
            case 2:
                text = res.getString(StringResources.dashboard_text_bottom_progressing);
                break;
            case 3:
                text = res.getString(StringResources.dashboard_text_bottom_needed);
                break;
            case 4:
                text = res.getString(StringResources.dashboard_text_bottom_checking);
                break;
            default:
                break;
        }

        // Only statuses 1 to 4 reach this point; an exception while setting the text is logged
        // instead of thrown.
        if (text != null) {
            try {
                activity.updateTextView.clearComposingText();
                activity.updateTextView.setLinkedText(text);
            } catch (Exception e) {
                AppUtils.logDebug(e.toString());
            }
        }
    }
}
