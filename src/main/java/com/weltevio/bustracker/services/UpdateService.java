/*
 * Decides whether the bus route database needs refreshing and performs the refresh on the
 * IntentService worker thread. Nothing happens while the locale is unchanged and the next update
 * date is still ahead. A locale change or a newer data version fetches a whole archive. Otherwise
 * route hashes from the API are compared with those in the database, and changed or new routes are
 * loaded on three threads into downloadedRoutes and written in one transaction. Progress goes out
 * as local broadcasts with an "Update" extra: 4 while comparing, 2 while downloading, 3 when an
 * update waits for permission, 1 on failure, and 0 when finished or up to date.
 */
package com.weltevio.bustracker.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusApiClient;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.util.Downloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class UpdateService extends IntentService {

    private SparseIntArray addedIds;
    private SparseIntArray removedIds;
    private SparseIntArray changedIds;
    /**
     * Set by computeChanges when the hash download fails. While it is set, the next update is not
     * scheduled.
     */
    boolean downloadFailed;
    /**
     * RouteLoader tasks on three threads fill this map concurrently. downloadRoutes looks it up by
     * route key.
     */
    ConcurrentHashMap downloadedRoutes;

    public UpdateService() {
        super("UpdateService");
    }

    public static void startUpdate(Context context, boolean forceUpdate) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("forceUpdate", forceUpdate);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        AppPreferences appPreferences = new AppPreferences(this);
        Date updateDate = appPreferences.getNextUpdateDate().getTime();
        boolean localeChanged = !appPreferences.getCurrentDbLang().equals(appPreferences.getLocale());

        // 語系未變更且尚未到下次更新時間，不用更新
        if (!localeChanged && System.currentTimeMillis() <= updateDate.getTime()) {
            broadcastStatus(0);
            return;
        }

        // 語系已變更或已到更新時間，需要更新
        addedIds = new SparseIntArray();
        removedIds = new SparseIntArray();
        changedIds = new SparseIntArray();
        downloadFailed = false;
        downloadedRoutes = new ConcurrentHashMap();

        int autoUpdate = appPreferences.getAutoUpdate();
        // An autoUpdate of 0 ends the run here without broadcasting any status.
        if (autoUpdate == 0) {
            return;
        }

        String dataKey = Downloader.downloadText(AppConfig.getDataListUrl());
        int lastUpdateVersion = appPreferences.getLastUpdateVersion();
        // Version text that fails to parse becomes -1, which downloadDatabase does not store as
        // the last version.
        int newUpdateVersion = AppUtils.parseIntOrDefault(
                Downloader.downloadText(AppConfig.getDataVersionUrl(dataKey)), -1);
        // An autoUpdate of 1 counts as Wi-Fi, so with that setting every available update is
        // downloaded. Otherwise an update is downloaded only on Wi-Fi or when the caller forced
        // it, and status 3 is broadcast instead.
        boolean isWifi = AppUtils.isWifiConnected(this) || autoUpdate == 1;
        boolean forceUpdate = intent.getBooleanExtra("forceUpdate", false) || isWifi;
        // A locale change fetches the full archive for the new language, whatever the versions
        // say.
        if (localeChanged) {
            downloadDatabase(appPreferences, AppConfig.getVersionArchiveUrl(dataKey), newUpdateVersion);
        } else {
            if (newUpdateVersion > lastUpdateVersion) { // 大版更新
                if (forceUpdate) {
                    downloadDatabase(appPreferences, AppConfig.getVersionArchiveUrl(dataKey), newUpdateVersion);
                } else {
                    broadcastStatus(3);
                }
            } else if (appPreferences.isIncrementUpdateEnabled()) { // 小版更新
                computeChanges();
                if (addedIds.size() > 0 || changedIds.size() > 0 || removedIds.size() > 0) {
                    if (forceUpdate) {
                        // Only added and changed routes need downloading. For example, 30 added
                        // plus 80 changed gives 110, so the full data archive is fetched instead
                        // of 110 single routes. Removed routes don't count.
                        int bulkCount = (addedIds.size() + changedIds.size());
                        if (bulkCount < 100) {
                            downloadRoutes(appPreferences);
                        } else {
                            downloadDatabase(appPreferences, AppConfig.getDataArchiveUrl(), -1);
                        }
                    } else {
                        broadcastStatus(3);
                    }
                } else if (!downloadFailed) {
                    appPreferences.scheduleNextUpdate();
                }
            } else {
                appPreferences.scheduleNextUpdate();
            }
        }
    }

    private void broadcastStatus(int status) {
        Intent intent = new Intent("com.weltevio.bustracker.services.updated");
        intent.putExtra("Update", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Broadcasts 2 before the download, then 0 on success or 1 on IOException. The stored version,
     * database language and next update date change only on success.
     */
    private void downloadDatabase(AppPreferences appPreferences, String archiveUrl, int newUpdateVersion) {
        try {
            broadcastStatus(2);
            BusDatabase.getInstance().downloadUpdate(this, archiveUrl);
            if (newUpdateVersion > 0) {
                appPreferences.setLastUpdateVersion(newUpdateVersion);
            }
            appPreferences.setCurrentDbLang(appPreferences.getLocale());
            appPreferences.scheduleNextUpdate();
            AppUtils.logDebug("新版本資料庫下載完成: " + newUpdateVersion);
            broadcastStatus(0);
        } catch (IOException e) {
            broadcastStatus(1);
        }
    }

    /**
     * Compares each route's hash from the API with the one in the database and sorts route keys
     * into the three id sets, storing each key as both key and value.
     */
    private void computeChanges() {
        BusDatabase busDatabase = BusDatabase.getInstance();
        SQLiteDatabase db = busDatabase.openWritableDatabase(this);
        try {
            broadcastStatus(4);

            BusApiClient apiClient = new BusApiClient();
            SparseArray apiHashes = apiClient.fetchAllRoutes();
            SparseArray dbHashes = busDatabase.queryRouteHashes(db);
            for (int i = 0; i < dbHashes.size(); i++) {
                int routeKey = dbHashes.keyAt(i);
                String hash = (String) apiHashes.get(routeKey);
                // A route in the database but missing from the API list is removed. An empty API
                // hash skips the comparison, so that route counts as neither changed nor removed.
                // Any other differing hash, such as abc in the database against abd from the API,
                // marks the route changed.
                if (hash == null) {
                    removedIds.put(routeKey, routeKey);
                } else if (!hash.equals("")) {
                    if (!hash.equals(dbHashes.get(routeKey))) {
                        changedIds.put(routeKey, routeKey);
                    }
                }
            }
            for (int i = 0; i < apiHashes.size(); i++) {
                int routeKey = apiHashes.keyAt(i);
                Object dbHash = dbHashes.get(routeKey);
                // A key the API has and the database lacks is a new route.
                if (dbHash == null) {
                    addedIds.put(routeKey, routeKey);
                }
            }
            broadcastStatus(0);
        } catch (Exception e) {
            // A failed hash download reports 1 and leaves the next update date as it was.
            AppUtils.logDebug("下載雜湊值失敗");
            downloadFailed = true;
            broadcastStatus(1);
        } finally {
            // The database opened above is closed whether the comparison succeeded or threw.
            db.close();
        }
    }

    /**
     * Loads each added and changed route on a pool of three threads, then applies all changes to
     * the database in one transaction.
     */
    private void downloadRoutes(AppPreferences appPreferences) {
        broadcastStatus(2);
        ExecutorService executorService = Executors.newFixedThreadPool(3);
        for (int i = 0; i < addedIds.size(); i++) {
            int id = addedIds.keyAt(i);
            executorService.execute(new RouteLoader(this, id));
        }
        for (int i = 0; i < changedIds.size(); i++) {
            int id = changedIds.keyAt(i);
            executorService.execute(new RouteLoader(this, id));
        }
        // shutdown lets queued loaders finish but accepts no new ones. awaitTermination waits at
        // most an hour, after which the database step runs with whatever was loaded.
        executorService.shutdown();
        try {
            executorService.awaitTermination(1, TimeUnit.HOURS);
        } catch (InterruptedException e) {
            AppUtils.logDebug(e.toString());
        }

        BusDatabase busDatabase = BusDatabase.getInstance();
        SQLiteDatabase db = busDatabase.openWritableDatabase(this);
        SparseArray removedRoutes = new SparseArray();
        try {
            db.beginTransaction();
            List<Trip> trips = new ArrayList();
            for (Object trip : downloadedRoutes.values()) {
                trips.add((Trip) trip);
            }
            List<Integer> idsForDelete = new ArrayList();
            for (int i = 0; i < removedIds.size(); i++) {
                idsForDelete.add(removedIds.keyAt(i));
                // Removed routes are read before deletion so that writeUpdateLog can still report
                // them.
                removedRoutes.put(removedIds.keyAt(i), busDatabase.queryRoute(db, removedIds.keyAt(i)));
            }
            for (int i = 0; i < changedIds.size(); i++) {
                int key = changedIds.keyAt(i);
                // A changed route whose download produced nothing is not deleted, so its old data
                // stays in place.
                if (downloadedRoutes.containsKey(key)) {
                    idsForDelete.add(key);
                }
            }
            if (addedIds.size() > 0 || removedIds.size() > 0 || changedIds.size() > 0) {
                busDatabase.deleteRoutes(db, idsForDelete);
                busDatabase.insertRoutes(db, trips);
            }
            // Marks the transaction for commit. The commit itself happens in endTransaction in the
            // finally block, and an exception before this line rolls everything back.
            db.setTransactionSuccessful();
            if (!downloadFailed) {
                appPreferences.scheduleNextUpdate();
            }
            broadcastStatus(0);
            AppUtils.logFormat("路線資料更新完成，新增 %d，刪除 %d，修改 %d", addedIds.size(), removedIds.size(), changedIds.size());
        } catch (Exception e) {
            broadcastStatus(1);
        } finally {
            try {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                broadcastStatus(0);
            }
            db.close();
        }
        // Runs after the database is closed, whether or not the transaction succeeded.
        busDatabase.writeUpdateLog(this, addedIds, removedRoutes, changedIds);
    }
}
