/*
 * Opens the database shipped with the app through the BusDatabase singleton and checks route
 * searches by name, prefix and category, provider filtering, the stops of a path, the placeholder
 * returned for an unknown route key, and that a failed update download leaves the database usable.
 * The provider filter is state kept on the singleton, so the before-hook sets it again for every
 * test. Each test gets a fresh writable handle, which the after-hook closes.
 */
package com.weltevio.bustracker.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.model2.RouteSegment;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;

import java.io.FileNotFoundException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusDatabaseTest {
    private Context context;
    private BusDatabase database;
    private SQLiteDatabase db;

    @Before
    public void openShippedDatabase() {
        context = RuntimeEnvironment.getApplication();
        database = BusDatabase.getInstance();
        // getInstance() returns a shared object, so a filter set by an earlier test would carry
        // over without this reset; filter values are written as quoted literals, as the later
        // 'tcc' shows.
        database.setProviderFilter("''");
        db = database.openWritableDatabase(context);
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void routeSearchesFindTheShippedRoutes() {
        List<Trip> byName = database.queryRoutesByName(db, "300");
        assertEquals(1, byName.size());
        Trip route = byName.get(0);
        assertEquals("tcc", route.provider);
        // routeKey 1001 and routeId 300 are separate values, and later queries take the key.
        assertEquals(1001, route.routeKey);
        assertEquals(300, route.routeId);
        assertEquals("300", route.routeName);

        List<Trip> byPrefix = database.queryRoutesByNamePrefix(db, "3");
        assertEquals(2, byPrefix.size());
        // The order of results is part of the check: "35" before "300".
        assertEquals("35", byPrefix.get(0).routeName);
        assertEquals("300", byPrefix.get(1).routeName);

        List<Trip> byCategory = database.queryRoutesByCategory(db, "特");
        assertEquals(1, byCategory.size());
        assertEquals("160", byCategory.get(0).routeName);

        database.setProviderFilter("'tcc'");
        // With the 'tcc' filter the prefix search returns nothing while the exact-name search
        // below still finds route 300, so the two queries apply the filter differently.
        assertTrue(database.queryRoutesByNamePrefix(db, "3").isEmpty());
        assertEquals(1, database.queryRoutesByName(db, "300").size());
    }

    @Test
    public void stopsOfAPathComeInOrderWithTheLongitudeInLat() {
        Trip route = database.queryRoute(db, 1001);
        assertEquals(2, route.segments.size());
        RouteSegment path = (RouteSegment) route.segments.get(0);
        assertEquals(1, path.pathId);

        // Arguments are routeKey 1001 and pathId 1, the path read from the route's first segment
        // above.
        List<Vehicle> stops = database.queryStopsOnPath(db, 1001, 1);
        assertTrue(stops.size() > 2);
        for (int i = 0; i < stops.size(); i++) {
            Vehicle stop = stops.get(i);
            // Sequences are 1-based and follow list order.
            assertEquals(i + 1, stop.sequence);
            assertEquals(1001, stop.routeKey);
            // The stop's lat field holds the longitude (120 to 122) and lng holds the latitude (23
            // to 26), so callers must read them swapped.
            assertTrue("lon in lat", stop.lat > 120 && stop.lat < 122);
            assertTrue("lat in lng", stop.lng > 23 && stop.lng < 26);
        }
        assertEquals("臺中車站", stops.get(0).stopName);
    }

    @Test
    public void anUnknownRouteIsAPlaceholder() {
        Trip route = database.queryRoute(db, 999999);
        // An unknown key gives a Trip with routeId -1 and no segments instead of null.
        assertEquals(-1, route.routeId);
        assertTrue(route.segments.isEmpty());
    }

    @Test
    public void aFailedUpdateDownloadLeavesTheDatabaseAsItWas() throws Exception {
        TestServer.start();
        try {
            // A missing path on the server gives a 404, which reaches the caller as
            // FileNotFoundException.
            database.downloadUpdate(context, AppConfig.getServerUrl() + "no/such/file");
            fail("a 404 is no update");
        } catch (FileNotFoundException expected) {
        }
        // No partial "bus.new" file is left in the app's files.
        assertFalse(context.getFileStreamPath("bus.new").exists());
        db.close();
        // Reopening shows that the database on disk still answers queries after the failed
        // download.
        db = database.openWritableDatabase(context);
        assertEquals(1, database.queryRoutesByName(db, "300").size());
    }
}
