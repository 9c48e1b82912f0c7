// Stand-in for Google Play services' wearable DataApi. There is no paired device: the stand-in accepts
// data items and logs them.
package com.google.android.gms.wearable;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Every put returns an already successful result; nothing waits.
 */
public final class DataApi {
    DataApi() {
    }

    public PendingResult<Status> putDataItem(GoogleApiClient client, PutDataRequest request) {
        Log.i("Wearable", "data item " + request.getPath() + " " + request.getDataMap());
        return new PendingResult<>(Status.SUCCESS);
    }
}
