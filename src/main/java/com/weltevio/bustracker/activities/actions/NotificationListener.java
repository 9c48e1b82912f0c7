/*
 * Receives opened push notifications and turns them into a message dialog on the dashboard. The
 * title defaults to the app name and is replaced by a "title" entry in the extra data. The pair is
 * stored in DashboardActivity's static fields and shown at once only when isActive; otherwise
 * showPendingMessage shows it on the next resume. A JSONException skips the immediate display and
 * leaves the message stored under the default title.
 */
package com.weltevio.bustracker.activities.actions;

import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import com.weltevio.bustracker.StringResources;

class NotificationListener implements OneSignal.NotificationOpenedHandler {
    final DashboardActivity activity;

    NotificationListener(final DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void notificationOpened(String message, JSONObject additionalData, boolean isActive) {
        DashboardActivity.notificationTitle = activity.getString(StringResources.app_name);
        DashboardActivity.notificationMessage = message;

        try {
            if (additionalData != null && additionalData.has("title")) {
                String title = additionalData.getString("title");
                DashboardActivity.notificationTitle = title;
            }

            if (isActive) {
                activity.showPendingMessage();
            }
        } catch (JSONException e) {
            // ignore
        }
    }

}
