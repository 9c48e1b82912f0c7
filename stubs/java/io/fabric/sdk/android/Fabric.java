// Stand-in for Fabric (io.fabric.sdk.android, not served; the service is shut down): starting the kits
// only logs them, nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * An empty kit list logs nothing.
 */
public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
