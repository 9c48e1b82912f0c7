/*
 * Raises a drop-off alarm when the device comes within a set radius of a stop, watching two
 * sources at once. The constructor reads the route to build the notification title, builds a
 * circular geofence and the PendingIntent it delivers to the alarm service, starts location
 * tracking with this object as observer, and connects a GoogleApiClient. onConnected then
 * registers the geofence, and onResult passes the outcome to handleStatus. Each location update
 * starts the service with the alarm intent when the computed distance is within the radius, and
 * refreshes the ongoing notification with the distance left. The active flag, cleared by cancel(),
 * stops tracking updates and notification posts once the alarm ends or fires.
 */
package com.weltevio.bustracker.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.weltevio.bustracker.AppResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.activities.AlarmActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.LocationProvider;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.util.AppUtils;

import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

/**
 * 下車鬧鐘：目前位置進入站牌的半徑內時觸發
 */
class GeofenceAlarm extends AlarmInstance
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<Result>, Observer {


	/**
	 * Used only to add and remove the geofence; it connects at the end of the constructor.
	 */
	private GoogleApiClient apiClient;
	private Location targetLocation;
	/**
	 * Starts true; once cancel() clears it, update() returns early and updateNotification() builds
	 * but does not post.
	 */
	private boolean active = true;
	/**
	 * Built in the constructor and added in onConnected; update() nulls it once the stop is
	 * reached, so a later connection does not register it.
	 */
	private Geofence geofenceRequest;
	/**
	 * Targets the alarm service with createServiceIntent(), keyed by alarmId; the same object is
	 * used to add and to remove the geofence.
	 */
	private PendingIntent pendingIntent;

	/**
	 * Latest fix from locationProvider; it stays null until the first update, and while it is null
	 * distanceToTarget() returns -1.
	 */
	private Location lastLocation;
	/**
	 * Set to null by cancel(), so update() must check active before reading it.
	 */
	private LocationProvider locationProvider;

	/**
	 * Receives the outcome of addGeofences, whose result is a Status, so the cast holds for that
	 * call.
	 */
	@Override
	public void onResult(Result status) {
		handleStatus((Status)status);
	}

	public GeofenceAlarm(AlarmService alarmService,
	                     int id,
	                     int routeId,
	                     int direction,
	                     int stopUID,
	                     String stopName,
	                     double longitude,
	                     double latitude,
	                     int radius) {
		super(alarmService);

		this.alarmId = id;
		this.routeKey = routeId;
		this.pathId = direction;
		this.stopId = stopUID;
		this.stopName = stopName;
		this.lon = longitude;
		this.lat = latitude;
		this.radius = radius;

		BusDatabase db = BusDatabase.getInstance();
		// The database is closed in the finally block even if the route query or the geofence
		// build throws; tracking and the API client start only after that block completes.
		SQLiteDatabase busDB = db.openWritableDatabase(alarmService);

		try {
			Trip route = db.queryRoute(busDB, this.routeKey);
			title = String.format("%s: %s (%s)",
					route.routeName,
					this.stopName,
					route.findPathName(this.pathId));

			// 12 小時後失效
			geofenceRequest = new Geofence.Builder()
					.setRequestId(Integer.toString(this.alarmId))
					.setCircularRegion(this.lat, this.lon, this.radius)
					.setExpirationDuration(43200000L)
					.setTransitionTypes(1)
					.build();

			// Request code alarmId keeps each alarm's geofence PendingIntent distinct, and
			// FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
			pendingIntent = PendingIntent.getService(
					alarmService,
					this.alarmId,
					createServiceIntent(),
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Held as a Location so that distanceTo can measure from the latest fix.
			targetLocation = new Location("");
			targetLocation.setLongitude(this.lon);
			targetLocation.setLatitude(this.lat);
		} finally {
			busDB.close();
		}

		// Tracking starts on its own, so update() can fire the alarm by distance whether or not
		// the geofence is ever registered.
		locationProvider = new LocationProvider(alarmService, true);
		locationProvider.startTracking(this);

		apiClient = new GoogleApiClient.Builder(alarmService)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		apiClient.connect();
	}

	@Override
	int getType() {
		return AlarmService.TYPE_LOCATION;
	}

	@Override
	public void cancel() {
		// A second call, from removeInstance after handleCancel, does nothing.
		if (!active) {
			return;
		}
		active = false;

		// Stopping tracking ends update() callbacks; the geofence is removed only while the client
		// is connected, with the same PendingIntent it was added with.
		locationProvider.stopTracking(this);
		locationProvider = null;

		if (apiClient.isConnected()) {
			LocationServices.GeofencingApi.removeGeofences(apiClient, pendingIntent);
			apiClient.disconnect();
		}
	}

	@Override
	void notifyUser() {
		// Firing ends location tracking.
		cancel();
		Intent it = new Intent(service, AlarmActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("routeKey", this.routeKey);
		it.putExtra("pathId", this.pathId);
		it.putExtra("stopId", this.stopId);
		it.putExtra("stopName", this.stopName);

		// cancel() leaves lastLocation in place, so this uses the last fix; the value is -1 if no
		// fix ever arrived.
		int distance = distanceToTarget();
		if (AppConfig.isChinese()) {
			it.putExtra("message", "接近站牌中" + "(" + AppUtils.formatDistance(distance) + ")");
		} else {
			it.putExtra("message", "Approaching" + "(" + AppUtils.formatDistance(distance) + ")");
		}

		service.startActivity(it);
	}

	/**
	 * 算出目前的座標到目標地點的距離，單位是公尺
	 */
	private int distanceToTarget() {

		if (lastLocation == null ||
				targetLocation == null) {

			return -1;
		}

		// distanceTo gives metres as a float, and the cast drops the fraction, e.g. 149.8 becomes
		// 149.
		return (int) lastLocation.distanceTo(targetLocation);
	}

	/**
	 * 更新鬧鐘的常駐通知
	 */
	private void updateNotification() {
		Resources resources = service.getResources();

		String template = resources.getString(StringResources.alarm_status_message_getoff);
		String distLeft = AppUtils.formatDistance(distanceToTarget());
		String distRadius = AppUtils.formatDistance(this.radius);
		// The template takes the distance left first and the radius second.
		String status = String.format(template, distLeft, distRadius);

		// Each refresh replaces any matching PendingIntent with the same request code; the cancel
		// one uses -alarmId, apart from the wear action's.
		PendingIntent contentIntent = PendingIntent.getActivity(service, alarmId,
				createContentIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
		PendingIntent routeIntent = PendingIntent.getActivity(service, alarmId,
				createRouteIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
		PendingIntent cancelIntent = PendingIntent.getService(service, -alarmId,
				createCancelIntent(), PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
		builder.setContentIntent(contentIntent)
				.setOngoing(true)
				.setSmallIcon(AppResources.ic_directions_bus_white_24dp)
				.setTicker(resources.getString(StringResources.alarm_status_ticker))
				.setContentTitle(title)
				.setContentText(status)
				.addAction(AppResources.ic_directions_bus_white_24dp,
						service.getString(StringResources.alarm_options_route), routeIntent)
				.addAction(AppResources.ic_remove_circle_outline_white_24dp,
						service.getString(StringResources.alarm_options_cancel), cancelIntent)
				.extend(buildWearAction());

		// A geofence result or location update that arrives after cancel() still builds a
		// notification here but does not post it.
		if (active) {
			service.notificationManager.notify(alarmId, builder.build());
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (! active) {
			return;
		}

		// Only non-null data is treated as a location notification from locationProvider.
		if (data == null) {
			return;
		}

		// 來自 locationProvider 的通知
		lastLocation = locationProvider.getLocation();
		int distance = distanceToTarget();

		// A negative distance means no fix and never counts as arrival; with radius 200, a fix 150
		// m away fires, while one 250 m away only refreshes the notification.
		if (distance >= 0 && distance <= this.radius) {
			geofenceRequest = null;
			// Sends the same intent the geofence delivers, so the service handles either trigger
			// the same way.
			service.startService(createServiceIntent());
		} else {
			updateNotification();
		}

		updateNotification();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Registration waits for the connection, and its result returns through onResult.
		if (geofenceRequest != null) {
			LocationServices.GeofencingApi.addGeofences(apiClient,
					Collections.singletonList(geofenceRequest), pendingIntent).setResultCallback(this);
		}
	}

	@Override
	public void onConnectionSuspended(int reason) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	/**
	 * On success the notification is refreshed; on failure the three listed codes each show a
	 * specific toast first, and every failure then shows the generic failure toast.
	 */
	public void handleStatus(Status status) {

		if (status.isSuccess()) {
			updateNotification();
		} else {
			// geofence 的錯誤狀態碼
			switch (status.getStatusCode()) {
				case 1000:
					AppUtils.showToast(service, StringResources.alarm_geofence_failed_not_available);
					break;

				case 1001:
					AppUtils.showToast(service, StringResources.alarm_geofence_failed_too_many_geofences);
					break;

				case 1002:
					AppUtils.showToast(service, StringResources.alarm_geofence_failed_too_many_intents);
					break;

				default:
					break;
			}

			AppUtils.showToast(service, StringResources.alarm_geofence_failed_error);
		}
	}

	/**
	 * Builds a wearable remove action, sent to the service through its own local PendingIntent
	 * with request code alarmId, apart from the geofence field of the same name.
	 */
	private NotificationCompat.WearableExtender buildWearAction() {
		Intent removeIt = AlarmService.createRemoveIntent(service, 0, alarmId);
		PendingIntent pendingIntent = PendingIntent.getService(
				service,
				alarmId,
				removeIt,
				PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Action wearAction = new NotificationCompat.Action.Builder(
				AppResources.ic_remove_circle_outline_white_24dp,
				service.getString(StringResources.wearable_alarm_remove),
				pendingIntent)
				.build();

		return new NotificationCompat.WearableExtender().addAction(wearAction);
	}

}
