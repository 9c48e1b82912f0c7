/*
 * Pushes one data item to connected wearables and then stops. onCreate opens a Google Play
 * services connection with the Wearable API. onConnected builds a data map at a fixed path holding
 * a title string and the launcher icon as an image asset, and puts it through the Data API. A
 * failed connection, or finding the client not connected, also stops the service, and onDestroy
 * disconnects the client.
 */
package com.weltevio.bustracker.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.weltevio.bustracker.AppResources;

import java.io.ByteArrayOutputStream;

public class WearableService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Wearable.API).build();
        this.apiClient.connect();
    }

    @Override
    public void onDestroy() {
        // Disconnecting also cancels a connection still being made, so no callback reaches the
        // destroyed service.
        this.apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // connects again and sends the item anew.
        return START_STICKY;
    }

    @Override
    public void onConnected(Bundle bundle) {
        sendNotification();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // ignore
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Nothing can be sent without a connection, so the service stops.
        stopSelf();
    }

    private void sendNotification() {
        // The item can only be put over a live connection, so the service stops here without
        // sending.
        if (!this.apiClient.isConnected()) {
            stopSelf();
            return;
        }

        String path = "/com/weltevio.bustracker/wearable/notification";
        PutDataMapRequest request = PutDataMapRequest.create(path);

        request.getDataMap().putString("com.moayzpp.bustracker.wearable.notification.title", "hello world!");

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), AppResources.ic_launcher);
        Asset asset = bitmapToAsset(bitmap);
        request.getDataMap().putAsset("com.moayzpp.bustracker.wearable.notification.image", asset);

        // The put is not awaited. stopSelf follows at once, and onDestroy then disconnects the
        // client.
        Wearable.DataApi.putDataItem(this.apiClient, request.asPutDataRequest());

        stopSelf();
    }

    private static Asset bitmapToAsset(Bitmap bitmap) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }
}
