/*
 * Keeps a single shared helper around a local SQLite file of bus routes, their paths and their
 * stops. When the file is missing, or when the bundled data version is newer and the locale is
 * "zh", prepareDatabase inflates a bundled compressed copy into place. downloadUpdate saves a
 * compressed file as bus.new, and the next openWritableDatabase or openReadOnlyDatabase call
 * inflates it over the database before opening. Query methods turn cursor rows into Trip,
 * RouteSegment, Vehicle and StopLocation objects, and several of them append the shared
 * providerFilter clause. writeUpdateLog records added, deleted and changed routes in a text file
 * that keeps the newest ten entries, and getCachedRoute keeps Trip objects in routeCache so later
 * stop loading and counting reuse them.
 */
package com.weltevio.bustracker.data;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import com.weltevio.bustracker.IntegerResources;
import com.weltevio.bustracker.model2.RouteSegment;
import com.weltevio.bustracker.model2.StopLocation;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.util.Downloader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.InflaterInputStream;

public class BusDatabase {
    /**
     * Created on the first getInstance call and then shared by every caller, so providerFilter and
     * routeCache are shared too.
     */
    private static BusDatabase instance = null;
    /**
     * Empty until setProviderFilter runs, so the "%s" slot in the filtered route queries adds
     * nothing. queryRoutesByName and queryRoutesNearStop do not use it.
     */
    private String providerFilter = "";
    /**
     * Keyed by route_key and built on first use by getCachedRoute. The stored Trip objects are
     * returned as they are, so paths and stops loaded into them stay loaded.
     */
    private SparseArray routeCache = null;

    private BusDatabase() {}

    public static BusDatabase getInstance() {
        if (instance == null) instance = new BusDatabase();
        return instance;
    }

    /**
     * filterIds goes into the SQL text unchanged and replaces any earlier filter. For example,
     * "'tpc','ntc'" gives " and provider not in ('tpc','ntc')", which leaves out routes of both
     * providers.
     */
    public void setProviderFilter(String filterIds) {
        providerFilter = " and provider not in (" + filterIds + ")";
    }

    /**
     * Removing the database file makes the next prepareDatabase copy the bundled database. Setting
     * the stored version to 0 makes any bundled data version above 0 count as an upgrade. A
     * pending bus.new is not removed here.
     */
    public synchronized void resetDatabase(Context context) {
        Downloader.deleteFile(getDatabaseFilePath(context));

        File log = getUpdateLogFile(context);
        Downloader.deleteFile(log.getAbsolutePath());

        final AppPreferences pref = new AppPreferences(context);
        pref.clearNextUpdateDate();
        pref.setLastUpdateVersion(0);
    }

    public synchronized void prepareDatabase(Context context) {
        File legacy = new File(context.getDatabasePath("bus.db").getAbsolutePath());
        File database = new File(getDatabaseFilePath(context));

        final AppPreferences pref = new AppPreferences(context);
        final int currentDataVersion = context.getResources().getInteger(IntegerResources.current_data_version);

        // A leftover bus.db is deleted and a full reset follows. The reset removes bus.sqlite, so
        // the copy below runs on this same call.
        if (legacy.exists()) {
            legacy.delete();
            resetDatabase(context);
        }

        // The version comes from an integer resource and is compared with the one saved by the
        // last copy. For example, resource 5 and saved 3 with locale "zh" overwrites an existing
        // database. The same values with another locale keep the existing file.
        boolean isUpgrading = (currentDataVersion > pref.getLastUpdateVersion());
        boolean isZh = pref.getLocale().equals("zh");

        if (!database.exists() || (isUpgrading && isZh)) {
            File path = database.getParentFile();
            // The databases directory may not exist before any database has been opened, and the
            // copy's FileOutputStream needs it.
            if (!path.exists()) path.mkdirs();
            try {
                copyBundledDatabase(context, database);
                AppUtils.logDebug("Database copied.");
            } catch (FileNotFoundException ex) {
                AppUtils.logDebug("Database copy error " + ex.getMessage());
            } catch (IOException ex) {
                // A partial copy is removed so the next call sees no file and tries the copy
                // again.
                if (database.exists()) database.delete();
            }
        }
    }

    /**
     * The download is written to bus.tmp and renamed to bus.new only after copyStream returns. A
     * failed or timed-out transfer throws to the caller without ever producing bus.new. Both
     * timeouts are 10 seconds. The update is applied later by the next database open, not here.
     */
    public void downloadUpdate(Context context, String urlString) throws IOException {
        URL url = new java.net.URL(urlString);
        final URLConnection connection = url.openConnection();
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(10000);
        copyStream(connection.getInputStream(), context.openFileOutput("bus.tmp", Context.MODE_PRIVATE));
        context.getFileStreamPath("bus.tmp").renameTo(context.getFileStreamPath("bus.new"));
    }

    public SQLiteDatabase openWritableDatabase(Context context) {
        // prepareDatabase runs first so a database file exists, and then a pending bus.new
        // replaces it before the file is opened.
        prepareDatabase(context);
        applyPendingUpdate(context);
        return SQLiteDatabase.openDatabase(getDatabaseFilePath(context), null, SQLiteDatabase.OPEN_READWRITE |
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    public SQLiteDatabase openReadOnlyDatabase(Context context) {
        // Even the read-only open may write files, because preparing the database and applying an
        // update happen first.
        prepareDatabase(context);
        applyPendingUpdate(context);
        return SQLiteDatabase.openDatabase(getDatabaseFilePath(context), null, SQLiteDatabase.OPEN_READONLY |
                SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    private String getDatabaseFilePath(Context context) {
        return context.getDatabasePath("bus.sqlite").getAbsolutePath();
    }

    private void copyStream(InputStream src, OutputStream dst) throws IOException {
        byte[] buffer = new byte[2048];
        int len;
        // Both streams are closed here, also when a read or write throws, so callers must not
        // reuse them.
        try {
            while ((len = src.read(buffer)) > 0)
                dst.write(buffer, 0, len);
        } finally {
            src.close(); dst.close();
        }
    }

    /**
     * The raw resource "bus" is looked up by name and inflated with InflaterInputStream, and the
     * target file is truncated. The version and language preferences are saved only after
     * copyStream returns, so a copy that throws leaves them unchanged and a later prepareDatabase
     * tries again.
     */
    private synchronized void copyBundledDatabase(Context context, File target) throws IOException {
        final AppPreferences pref = new AppPreferences(context);
        final int currentDataVersion = context.getResources().getInteger(IntegerResources.current_data_version);

        Resources resources = context.getResources();
        InputStream ref = resources.openRawResource(resources.getIdentifier("bus", "raw", context.getPackageName()));
        InputStream src = new InflaterInputStream(ref);
        OutputStream dst = new FileOutputStream(target, false);
        copyStream(src, dst);

        pref.setLastUpdateVersion(currentDataVersion);
        pref.setCurrentDbLang("zh");
    }

    private synchronized void applyPendingUpdate(Context context) {
        // bus.new holds deflate-compressed data that replaces the database file. It is inflated
        // beside the database and renamed over it only after a successful copy, so a failed copy
        // leaves the database whole. bus.new is deleted either way, so a broken file is not
        // inflated again on every open.
        if (context.getFileStreamPath("bus.new").exists()) {
            try {
                InputStream src = new InflaterInputStream(context.openFileInput("bus.new"));
                File inflated = new File(getDatabaseFilePath(context) + ".new");
                OutputStream dst = new FileOutputStream(inflated, false);
                copyStream(src, dst);
                inflated.renameTo(new File(getDatabaseFilePath(context)));
                context.deleteFile("bus.new");
            } catch (IOException ex) {
                AppUtils.logDebug(ex.toString());
                context.deleteFile("bus.new");
            }
        }
    }

    /**
     * Each distinct provider maps to itself, so the map works as a set of providers. It is empty
     * when routes has no rows.
     */
    public HashMap queryProviders(SQLiteDatabase db) {
        HashMap providers = new HashMap();
        Cursor cur = db.rawQuery("select distinct provider from routes", null);
        if (cur.moveToFirst()) {
            do {
                String provider = cur.getString(0);
                providers.put(provider, provider);
            }
            while (cur.moveToNext());
        }
        cur.close();
        return providers;
    }

    /**
     * A snapshot of route_key to hash_md5 for every route. If a key appears twice, the later row's
     * hash wins.
     */
    public SparseArray queryRouteHashes(SQLiteDatabase db) {
        SparseArray oldHashes = new SparseArray();
        Cursor cur = db.rawQuery("select route_key,hash_md5 from routes", null);
        if (cur.moveToFirst()) {
            do {
                oldHashes.put(cur.getInt(0), cur.getString(1));
            } while (cur.moveToNext());
        }
        cur.close();
        return oldHashes;
    }

    public synchronized void deleteRoutes(SQLiteDatabase db, List deleteKeys) {
        // Starting with "-1" keeps the IN list from being empty. For example, an empty list gives
        // "in (-1)", and keys 3 and 7 give "-1,3,7". Each element must be an Integer, or the cast
        // throws.
        StringBuilder condition = new StringBuilder("-1");
        Iterator iter = deleteKeys.iterator();
        while (iter.hasNext()) condition.append(",").append((int) iter.next());
        String _cond = condition.toString();

        // Stops are skipped under the Taiwan setting, matching insertRoutes, which writes no stops
        // there.
        if (!AppConfig.isTaiwan()) db.execSQL("delete from stops where route_key in (" + _cond + ")");
        db.execSQL("delete from paths where route_key in (" + _cond + ")");
        db.execSQL("delete from routes where route_key in (" + _cond + ")");
    }

    /**
     * Each statement is compiled once and reused for every row, and each new bind overwrites the
     * previous value. bindString throws IllegalArgumentException on null, so the string fields of
     * each Trip, RouteSegment and stop must be non-null. Outside the Taiwan setting, every
     * segment's stops list must be non-null.
     */
    public synchronized void insertRoutes(SQLiteDatabase db, java.util.List routes) {
        SQLiteStatement insertRoute = db.compileStatement("insert into routes(provider,hash_md5,route_key,route_id,route_name," +
                "description,category,sequence,rtrip) values(?,?,?,?,?,?,?,?,?)");
        SQLiteStatement insertPath = db.compileStatement("insert into paths(route_key,path_id,path_name) values(?,?,?)");
        SQLiteStatement insertStop = AppConfig.isTaiwan() ? null : db.compileStatement("insert into stops(route_key,path_id,stop_id,stop_name,sequence," +
                "lon,lat) values(?,?,?,?,?,?,?)");
        Iterator it = routes.iterator();
        while (it.hasNext()) {
            Trip route = (Trip) it.next();
            // The bind order follows the column list above: provider goes to provider, hash to
            // hash_md5, routeKey to route_key, and so on. readRoutes reads the columns back into
            // the same fields, so the two must change together.
            insertRoute.bindString(1, route.provider);
            insertRoute.bindString(2, route.hash);
            insertRoute.bindLong(3, route.routeKey);
            insertRoute.bindLong(4, route.routeId);
            insertRoute.bindString(5, route.routeName);
            insertRoute.bindString(6, route.description);
            insertRoute.bindString(7, route.category);
            insertRoute.bindLong(8, route.sequence);
            // The boolean is stored as 1 or 0, and readRoutes treats only 1 as a round trip.
            insertRoute.bindLong(9, route.roundTrip ? 1 : 0);
            insertRoute.executeInsert();

            Iterator it2 = route.segments.iterator();
            while (it2.hasNext()) {
                RouteSegment path = (RouteSegment) it2.next();
                // routeKey is stored as route_key and pathId as path_id. readPaths and
                // loadStops rely on the same mapping.
                insertPath.bindLong(1, path.routeKey);
                insertPath.bindLong(2, path.pathId);
                insertPath.bindString(3, path.name);
                insertPath.executeInsert();

                // A null statement means the Taiwan setting is on, so stop lists are not read at
                // all.
                if (insertStop == null) continue;
                Iterator it3 = path.stops.iterator();
                while (it3.hasNext()) {
                    Vehicle stop = (Vehicle) it3.next();
                    // routeKey is stored as route_key, pathId as path_id, stopId as stop_id, stopName
                    // as stop_name and sequence as sequence. lat goes into the lon column and lng
                    // into the lat column. readStops reads them back the same way, so values
                    // round-trip unchanged.
                    insertStop.bindLong(1, stop.routeKey);
                    insertStop.bindLong(2, stop.pathId);
                    insertStop.bindLong(3, stop.stopId);
                    insertStop.bindString(4, stop.stopName);
                    insertStop.bindLong(5, stop.sequence);

                    insertStop.bindDouble(6, stop.lat);
                    insertStop.bindDouble(7, stop.lng);
                    insertStop.executeInsert();
                }
            }
        }
    }

    public Trip queryRoute(SQLiteDatabase db, int key) {
        // Only the route row and its paths are loaded here. Stops are left for loadStops.
        Cursor cur = db.rawQuery(String.format("select * from routes where route_key='%d'", key), null);
        java.util.List routes = readRoutes(cur);
        Trip route = null;
        if (routes.size() > 0) {
            route = (Trip) routes.get(0);
            route.segments = queryPaths(db, key);

        } else {
            // placeholder for a route key that no longer exists in the database
            route = new Trip();
            // The -1 in the route_id position makes writeUpdateLog skip this placeholder through
            // its routeId>0 check. The empty segment list keeps loadStops from querying paths
            // for it.
            route.set("", "", key, -1, "[路線異動]", "", "", -1, false);
            route.segments = new java.util.ArrayList<>();
        }
        return route;
    }

    public java.util.List queryRoutesByName(SQLiteDatabase db, String name) {
        // Exact match on route_name with no provider filter. String.valueOf turns a null name into
        // the text "null".
        Cursor cur = db.rawQuery("select * from routes where route_name=? order by " +
                "category,sequence,route_name", new String[] { String.valueOf(name) });
        return readRoutes(cur);
    }

    public java.util.List queryRoutesByNamePrefix(SQLiteDatabase db, String prefix) {
        // The prefix is matched against route_name and against sequence, so "30" finds names such
        // as "307" and routes whose sequence starts with 30. A % or _ in the input acts as a LIKE
        // wildcard.
        Cursor cur = db.rawQuery(String.format("select * from routes where (route_name like ? or " +
                "sequence like ?) %s order by category,sequence,route_name", providerFilter),
                new String[] { prefix + "%", prefix + "%" });
        return readRoutes(cur);
    }

    public java.util.List queryRoutesByNameSuffix(SQLiteDatabase db, String suffix) {
        // The leading % makes this match names that end with the suffix.
        Cursor cur = db.rawQuery(String.format("select * from routes where route_name like ? %s " +
                "order by category,sequence,route_name", providerFilter), new String[] { "%" + suffix });
        return readRoutes(cur);
    }

    public java.util.List queryRoutesByNameContaining(SQLiteDatabase db, String hint) {
        Cursor cur = db.rawQuery(String.format("select * from routes where route_name like ? %s " +
                "order by category,sequence,route_name", providerFilter), new String[] { "%" + hint + "%" });
        return readRoutes(cur);
    }

    public java.util.List queryRoutesByCategory(SQLiteDatabase db, String category) {
        // A category matches only when equal, and the result is then narrowed by providerFilter.
        Cursor cur = db.rawQuery(String.format("select * from routes where category=? %s order by " +
                "category,sequence,route_name", providerFilter), new String[] { String.valueOf(category) });
        return readRoutes(cur);
    }

    public java.util.List queryRoutesByProvider(SQLiteDatabase db, String provider) {
        // If providerFilter excludes this same provider, the result is always empty.
        Cursor cur = db.rawQuery(String.format("select * from routes where provider=? %s order by " +
                "category,sequence,route_name", providerFilter), new String[] { String.valueOf(provider) });
        return readRoutes(cur);
    }

    public java.util.List queryRoutesNearStop(SQLiteDatabase db, String stop, double lon1, double lat1, double lon2, double lat2) {
        // The bounds go into BETWEEN as low then high, so lon1 and lat1 must not exceed lon2 and
        // lat2, or nothing matches. The box is compared with the lon and lat columns as stored.
        // Duplicate route rows are avoided because the subquery selects each route_key once.
        Cursor cur = db.rawQuery("select * from routes where route_key in (select distinct route_key from stops where " +
                "stop_name=? and (lon between ? and ?) and (lat between ? and ?)) " +
                "order by category,sequence,route_name", new String[] {
                stop, Double.toString(lon1), Double.toString(lon2),
                Double.toString(lat1), Double.toString(lat2) });
        return readRoutes(cur);
    }

    /**
     * Columns are found by name, so any select that includes them works regardless of column
     * order. Only rtrip may be missing: its index is then -1, which selects the fallback below. A
     * missing column other than rtrip gives index -1, and reading it throws.
     */
    private java.util.List readRoutes(Cursor cur) {
        int col_provider = cur.getColumnIndex("provider");
        int col_hash = cur.getColumnIndex("hash_md5");
        int col_route_key = cur.getColumnIndex("route_key");
        int col_route_id = cur.getColumnIndex("route_id");
        int col_route_name = cur.getColumnIndex("route_name");
        int col_desc = cur.getColumnIndex("description");
        int col_category = cur.getColumnIndex("category");
        int col_sequence = cur.getColumnIndex("sequence");
        int col_is_active = cur.getColumnIndex("rtrip");

        java.util.List routes = new java.util.ArrayList<>();
        if (cur.moveToFirst()) {
            do {
                Trip route = new Trip();
                route.provider = cur.getString(col_provider);
                route.hash = cur.getString(col_hash);
                route.routeKey = cur.getInt(col_route_key);
                route.routeId = cur.getInt(col_route_id);
                route.routeName = cur.getString(col_route_name);
                route.description = cur.getString(col_desc);
                route.category = cur.getString(col_category);
                route.sequence = cur.getInt(col_sequence);

                // without an rtrip column, only the tpc and ntc providers count as round trips
                if (col_is_active >= 0)
                    route.roundTrip = (cur.getInt(col_is_active)==1);
                else
                    route.roundTrip = (route.provider.equals("tpc") || route.provider.equals("ntc"));

                routes.add(route);
            }
            while (cur.moveToNext());
        }
        cur.close();
        return routes;
    }

    /**
     * Paths come back ordered by path_id with their stops not loaded, so loadStops can fill them
     * later.
     */
    public java.util.List queryPaths(SQLiteDatabase db, int key) {
        Cursor cur = db.rawQuery(String.format("select * from paths where route_key=%d order by path_id", key), null);
        return readPaths(cur);
    }

    private java.util.List readPaths(Cursor cur) {
        int col_route_key = cur.getColumnIndex("route_key");
        int col_path_id = cur.getColumnIndex("path_id");
        int col_path_name = cur.getColumnIndex("path_name");

        java.util.List paths = new java.util.ArrayList();
        if (cur.moveToFirst()) {
            do {
                RouteSegment path = new RouteSegment();
                path.routeKey = cur.getInt(col_route_key);
                path.pathId = cur.getInt(col_path_id);
                path.name = cur.getString(col_path_name);
                paths.add(path);
            }
            while (cur.moveToNext());
        }
        cur.close();
        return paths;
    }

    public Vehicle queryStop(SQLiteDatabase db, int route_key, int stop_id) {
        // Ordering by path_id and sequence makes the earliest matching stop win when a stop_id
        // appears on more than one path. Returns null when there is no match.
        Cursor cur = db.rawQuery(String.format("select * from stops where route_key=%d and " +
                "stop_id=%d order by route_key,path_id,sequence", route_key, stop_id), null);
        java.util.List stops = readStops(cur);
        return (stops.size() > 0) ? (Vehicle) stops.get(0) : null;
    }

    public java.util.List queryStopsOnPath(SQLiteDatabase db, int route_key, int path_id) {
        Cursor cur = db.rawQuery(String.format("select * from stops where route_key=%d and " +
                "path_id=%d order by sequence", route_key, path_id), null);
        return readStops(cur);
    }

    public java.util.List queryStopsNearName(SQLiteDatabase db, String name, double lon1, double lat1, double lon2, double lat2) {
        // The join is only for ordering by the route's category and sequence, aliased c1 and s1.
        // readStops ignores those two extra columns.
        Cursor cur = db.rawQuery("select stops.*,routes.category c1,routes.sequence s1 from stops join routes on routes.route_key=stops.route_key where " +
                "stop_name=? and (lon between ? and ?) and (lat between ? and ?) order by c1,s1,route_key,path_id", new String[] {
                name, Double.toString(lon1), Double.toString(lon2),
                Double.toString(lat1), Double.toString(lat2) });
        return readStops(cur);
    }

    private java.util.List readStops(Cursor cur) {
        int col_route_key = cur.getColumnIndex("route_key");
        int col_path_id = cur.getColumnIndex("path_id");
        int col_stop_id = cur.getColumnIndex("stop_id");
        int col_stop_name = cur.getColumnIndex("stop_name");
        int col_sequence = cur.getColumnIndex("sequence");
        int col_lon = cur.getColumnIndex("lon");
        int col_lat = cur.getColumnIndex("lat");

        java.util.List stops = new java.util.ArrayList();
        if (cur.moveToFirst()) {
            do {
                Vehicle stop = new Vehicle();
                stop.routeKey = cur.getInt(col_route_key);
                stop.pathId = cur.getInt(col_path_id);
                stop.stopId = cur.getInt(col_stop_id);
                stop.stopName = cur.getString(col_stop_name);
                stop.sequence = cur.getInt(col_sequence);
                stop.lat = cur.getDouble(col_lon);
                stop.lng = cur.getDouble(col_lat);
                stops.add(stop);
            }
            while (cur.moveToNext());
        }
        cur.close();
        return stops;
    }

    /**
     * Searches a square of half-width offset around the point and merges stops by name into one
     * averaged position. For example, lon 121.5 with offset 0.01 searches 121.49 to 121.51. A
     * negative offset inverts the bounds, so nothing matches.
     */
    public java.util.List queryNearbyStopNames(SQLiteDatabase db, double lon, double lat, double offset) {
        Cursor cur = db.rawQuery("select stop_name,avg(lon) as lon, avg(lat) as lat from stops where " +
                "(lon between ? and ?) and (lat between ? and ?) group by stop_name", new String[] {
                Double.toString(lon - offset), Double.toString(lon + offset),
                Double.toString(lat - offset), Double.toString(lat + offset) });
        return readStopNames(cur);
    }

    public java.util.List queryStopNamesInBox(SQLiteDatabase db, double lon1, double lat1, double lon2, double lat2) {
        // Unlike queryNearbyStopNames, the same name at different coordinates gives a separate
        // entry for each position.
        Cursor cur = db.rawQuery("select distinct stop_name,lat,lon from stops where " +
                "(lon between ? and ?) and (lat between ? and ?)", new String[] {
                Double.toString(lon1), Double.toString(lon2),
                Double.toString(lat1), Double.toString(lat2) });
        return readStopNames(cur);
    }

    public java.util.List queryStopNamesByName(SQLiteDatabase db, String name) {
        // There is no distinct or grouping, so a name gives one entry for every stop row that
        // carries it.
        Cursor cur = db.rawQuery("select stop_name,lat,lon from stops where " +
                "stop_name=?", new String[] { name });
        return readStopNames(cur);
    }

    /**
     * Unlike readStops, the lon column goes to longitude and the lat column to latitude here.
     */
    private java.util.List readStopNames(Cursor cur) {
        int col_stop_name = cur.getColumnIndex("stop_name");
        int col_lon = cur.getColumnIndex("lon");
        int col_lat = cur.getColumnIndex("lat");

        java.util.List stops = new java.util.ArrayList();
        if (cur.moveToFirst()) {
            do {
                StopLocation stop = new StopLocation();
                stop.name = cur.getString(col_stop_name);
                stop.longitude = cur.getDouble(col_lon);
                stop.latitude = cur.getDouble(col_lat);
                stops.add(stop);
            }
            while (cur.moveToNext());
        }
        cur.close();
        return stops;
    }

    public java.util.List searchStopNames(SQLiteDatabase db, String hint) {
        java.util.List stops;
        // A null or blank hint returns an empty list without querying. A non-blank hint is used
        // untrimmed inside the LIKE pattern.
        if (hint!=null && !hint.trim().equals("")) {
            Cursor cur = db.rawQuery("select distinct stop_name from stops where " +
                    "stop_name like ? order by stop_name", new String[] { "%" + hint + "%" });
            stops = new java.util.ArrayList();
            if (cur.moveToFirst()) {
                int col_stop_name = cur.getColumnIndex("stop_name");
                do {
                    stops.add(cur.getString(col_stop_name));
                }
                while (cur.moveToNext());
            }
            cur.close();
        }
        else {
            stops = new java.util.ArrayList();
        }
        return stops;
    }

    private File getUpdateLogFile(Context context) {
        return context.getFileStreamPath("update.log");
    }

    @SuppressWarnings("unchecked")
    private java.util.List readUpdateLog(Context context) {
        List entries = new ArrayList();

        File file = getUpdateLogFile(context);
        StringBuilder sb = null;

        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader in = new BufferedReader(new InputStreamReader(fis));
                String nextLine;
                while ((nextLine = in.readLine())!=null) {
                    if (nextLine.startsWith("===== BEGIN =====")) {
                        sb = new StringBuilder();
                        sb.append(nextLine).append("\n");
                        continue;
                    }
                    if (nextLine.startsWith("===== END =====")) {
                        sb.append(nextLine).append("\n");
                        entries.add(sb.toString());
                        continue;
                    }
                    sb.append(nextLine).append("\n");
                }
                in.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return entries;
    }

    /**
     * added and changed are read through their keys. deleted is read through its values, which
     * must be Trip objects. The method opens and closes its own database connection, and routes
     * are grouped under each city code from CityNames. A route whose provider is not among those
     * codes, or a key that now yields a placeholder, is left out. The three headings are Chinese
     * for route added, route deleted and route changed.
     */
    public void writeUpdateLog(Context context, android.util.SparseIntArray added, SparseArray deleted, android.util.SparseIntArray changed) {
        // When all three sets are empty, no entry is written and the log file is left untouched.
        if (added.size()==0 && deleted.size()==0 && changed.size()==0) return;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());

        StringBuilder sb = new StringBuilder();
        sb.append("===== BEGIN =====\n")
                .append(df.format(new java.util.Date()));

        // Added and changed keys are looked up in the current database; deleted routes are given
        // as read before their delete. A key without a row becomes a placeholder and is left out.
        SQLiteDatabase db = openWritableDatabase(context);
        java.util.List providers = CityNames.getCityCodes();
        for (Object objProvider : providers) {
            String provider = (String) objProvider;
            java.util.List newRoutes = new java.util.ArrayList();
            java.util.List deletedRoutes = new java.util.ArrayList();
            java.util.List changedRoutes = new java.util.ArrayList();
            for (int i=0; i<added.size(); i++) {
                Trip route = queryRoute(db, added.keyAt(i));
                if (route.routeId>0 && route.provider.equals(provider)) newRoutes.add(route);
            }
            for (int i=0; i<deleted.size(); i++) {
                Trip route = (Trip) deleted.valueAt(i);
                if (route.routeId>0 && route.provider.equals(provider)) deletedRoutes.add(route);
            }
            for (int i=0; i<changed.size(); i++) {
                Trip route = queryRoute(db, changed.keyAt(i));
                if (route.routeId>0 && route.provider.equals(provider)) changedRoutes.add(route);
            }
            // A provider with no matching routes gets no section, so an entry can hold only the
            // timestamp.
            if (newRoutes.size()<=0 && deletedRoutes.size()<=0 && changedRoutes.size()<=0) continue;

            sb.append("\n")
                    .append("➤ ").append(CityNames.getCityName(provider)).append("\n");
            if (newRoutes.size()>0) {
                sb.append("◎ 路線新增：");
                for (int i=0; i<newRoutes.size(); i++) {
                    if (i>0) sb.append(" , ");
                    Trip route = (Trip)newRoutes.get(i);
                    sb.append(route.routeName);
                }
                sb.append("\n");
            }
            if (deletedRoutes.size()>0) {
                sb.append("◎ 路線刪除：");
                for (int i=0; i<deletedRoutes.size(); i++) {
                    if (i>0) sb.append(" , ");
                    Trip route = (Trip)deletedRoutes.get(i);
                    sb.append(route.routeName);
                }
                sb.append("\n");
            }
            if (changedRoutes.size()>0) {
                sb.append("◎ 路線異動：");
                for (int i=0; i<changedRoutes.size(); i++) {
                    if (i>0) sb.append(" , ");
                    Trip route = (Trip)changedRoutes.get(i);
                    sb.append(route.routeName);
                }
                sb.append("\n");
            }
        }

        db.close();
        sb.append("===== END =====\n");

        // newest entry first, keeping at most 10 entries
        List entries = readUpdateLog(context);
        entries.add(0, sb.toString());
        if (entries.size() > 10)
            entries = entries.subList(0, 10);

        File file = getUpdateLogFile(context);

        try {
            // The whole file is rewritten from the list, newest entry first. It uses the same
            // default charset as readUpdateLog.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos));
            for (Object entry : entries)
                out.write((String) entry);
            out.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entries are separated by a blank line. With no entries the text is a fixed Chinese notice
     * that there are no update records yet.
     */
    public String getUpdateLogText(Context context) {
        StringBuilder sb = new StringBuilder();
        List entries = readUpdateLog(context);
        for (Object entry : entries)
            sb.append(entry).append("\n");
        if (entries.size()==0) sb.append("尚無更新紀錄！");
        return sb.toString();
    }

    /**
     * A miss queries the route and caches whatever comes back, including the placeholder for an
     * unknown key. Later calls then return that placeholder without querying again. Every caller
     * shares the same Trip, so loading stops into it affects them all.
     */
    public Trip getCachedRoute(SQLiteDatabase db, int routeKey, boolean withStops) {
        if (routeCache==null) routeCache = new android.util.SparseArray<>();
        Trip route = (Trip) routeCache.get(routeKey);
        if (route==null) {
            route = queryRoute(db, routeKey);
            routeCache.put(routeKey, route);
        }
        if (withStops) {
            loadStops(db, route);
        }
        return route;
    }

    /**
     * Only null parts are filled, so repeated calls on the same Trip query nothing once everything
     * is loaded. A placeholder has an empty segment list and so causes no queries.
     */
    public void loadStops(SQLiteDatabase db, Trip route) {
        if (route.segments==null)
            route.segments = queryPaths(db, route.routeKey);
        Iterator it = route.segments.iterator();
        while (it.hasNext()) {
            RouteSegment path = (RouteSegment) it.next();
            if (path.stops==null)
                path.stops = queryStopsOnPath(db, route.routeKey, path.pathId);
        }
    }

    /**
     * Every path's stops must already be loaded, for example through getCachedRoute with withStops
     * true, because a null list throws. For a one-way route each path is tried alone, and the
     * first path holding id1 followed by id2 gives the answer. For example, with paths [s1,s2,s3]
     * and [s4,s5], going from s2 to s5 gives -1 one-way. The same stops give 4 as a round trip,
     * from index 1 to index 4 of the joined list.
     */
    public int countStopsBetween(Trip route, int id1, int id2) {
        if (!route.roundTrip) {
            Iterator it = route.segments.iterator();
            while (it.hasNext()) {
                RouteSegment path = (RouteSegment) it.next();
                int count = countStopsBetween(path.stops, id1, id2);
                if (count >= 0) return count;
            }
            return -1;
        }
        // round trips are searched across all paths joined in order
        java.util.List stops = new java.util.ArrayList();
        Iterator it = route.segments.iterator();
        while (it.hasNext()) {
            RouteSegment path = (RouteSegment) it.next();
            stops.addAll(path.stops);
        }
        return countStopsBetween(stops, id1, id2);
    }

    /**
     * Matching is on stopId, which holds stop_id. The count includes both ends. For example, id1 at
     * index 2 and id2 at index 5 give 4. id2 is only searched after id1, so equal ids need a later
     * repeat of the stop. Returns -1 when id1 is absent or no id2 follows it.
     */
    private int countStopsBetween(java.util.List stops, int id1, int id2) {
        int index = -1, count = -1, i = 0;
        while (i < stops.size()) {
            Vehicle stop = (Vehicle) stops.get(i);
            if (index < 0) {
                if (stop.stopId==id1) index = i;
            } else {
                if (stop.stopId==id2) {
                    count = i - index + 1;
                    break;
                }
            }
            i++;
        }
        return count;
    }
}
