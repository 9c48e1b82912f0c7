// Stand-in for the OneSignal push SDK (com.onesignal, in the 1.x form the app calls; the served 3.x and
// later lack these calls). There is no push service: the host delivers an opened notification with
// notificationOpened(message, additionalData), which reaches the handler given to init while the user
// is subscribed; isActive tells whether an app screen is in the foreground (onResumed/onPaused).
package com.onesignal;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

/**
 * All state is static and guarded by the class lock; init also marks the app as in the foreground.
 */
public final class OneSignal {

    public interface NotificationOpenedHandler {
        void notificationOpened(String message, JSONObject additionalData, boolean isActive);
    }

    private static NotificationOpenedHandler handler;
    private static boolean foreground;
    private static boolean subscribed = true;

    private OneSignal() {
    }

    public static synchronized void init(Activity context, String googleProjectNumber, String oneSignalAppId,
            NotificationOpenedHandler notificationOpenedHandler) {
        Log.i("OneSignal", "init project " + googleProjectNumber + ", app " + oneSignalAppId);
        handler = notificationOpenedHandler;
        foreground = true;
    }

    public static synchronized void onResumed() {
        foreground = true;
    }

    public static synchronized void onPaused() {
        foreground = false;
    }

    public static synchronized void setSubscription(boolean enable) {
        subscribed = enable;
    }

    /** Delivers a notification that the user opened (the host's side; not part of the real SDK). */
    public static void notificationOpened(String message, JSONObject additionalData) {
        NotificationOpenedHandler h;
        boolean active;
        synchronized (OneSignal.class) {
            if (handler == null || !subscribed) {
                return;
            }
            h = handler;
            active = foreground;
        }
        // The handler runs after the lock is released, so it may call back into these methods.
        h.notificationOpened(message, additionalData, active);
    }
}
