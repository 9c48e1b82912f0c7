// Stand-in for the WSAd SDK's BroadcastHelper (com.gartetec.ads.adutils): registers receivers for SDK
// broadcasts meant for one ad, whose action is the given action followed by "." and the ad's id.
package com.gartetec.ads.adutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastHelper {

    /** What a received broadcast does (the stand-in's name). */
    public interface Action {
        void onReceive(Intent intent);
    }

    private final Context context;
    private final int id;

    public BroadcastHelper(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    public BroadcastReceiver register(String action, final Action callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                callback.onReceive(intent);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(action + "." + id));
        return receiver;
    }
}
