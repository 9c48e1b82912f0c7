/*
 * Each store is filled through one instance and read back through a fresh one, so a check passes
 * only if the data was written out and loaded again. fillStores() adds one favourite group with a
 * stop, one favourite route, one tracker and one stop name. BackupManager must export all three
 * stores to one file and import them back, must refuse a file without backup data and leave the
 * stores untouched, and a hand-written tracker file with an entry lacking an alias must still
 * load.
 */
package com.weltevio.bustracker.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.tracking.BusTracker;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourites, tracker and stop-name stores and the backup of all three. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private void fillStores() {
        FavoriteStore favorites = new FavoriteStore(context);
        // Arguments are the new group, routeKey 1001, direction 1, stopId 101 and the stop name,
        // which the first test asserts back; the group name's ampersand must come through the save
        // and load unchanged.
        favorites.addStop(favorites.createGroup("家 & 學校"), 1001, 1, 101, "臺中車站");
        favorites.addRoute(1002, "tcc", 35, "35", "臺中車站-國立美術館");
        new BusListStore(context).addBus(new BusTracker("我的車", "300-FV03"));
        new StopNameStore(context).addStop("科博館");
    }

    private static void write(File file, String text) throws Exception {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    @Test
    public void storesKeepWhatIsSavedAcrossALoad() {
        fillStores();
        FavoriteStore favorites = new FavoriteStore(context);
        FavoriteGroup group = (FavoriteGroup) favorites.getGroups().get(0);
        assertEquals("家 & 學校", group.name);
        StopEntry stop = group.stops.get(0);
        assertEquals(1001, stop.routeKey);
        assertEquals(1, stop.direction);
        assertEquals(101, stop.stopId);
        assertEquals("臺中車站", stop.stopName);
        assertTrue(stop.valid);
        Trip route = (Trip) favorites.getRoutes().get(0);
        assertEquals(1002, route.routeKey);
        assertEquals("35", route.routeName);
        assertTrue(favorites.containsRoute(1002));

        BusListStore buses = new BusListStore(context);
        // updateBus renames the tracker and changes its busId from 300-FV03 to 300-FV04, so adding
        // another tracker with 300-FV04 is dropped as a duplicate and the size stays 1.
        buses.updateBus("300-FV03", "新名", "300-FV04");
        buses.addBus(new BusTracker("重複", "300-FV04"));
        assertEquals(1, buses.getBuses().size());
        // A fresh store shows that the update was saved, not just held in memory.
        buses = new BusListStore(context);
        BusTracker tracker = (BusTracker) buses.getBuses().get(0);
        assertEquals("新名", tracker.getName());
        assertEquals("300-FV04", tracker.getUrl());
        buses.removeBus("300-FV04");
        assertTrue(new BusListStore(context).getBuses().isEmpty());

        assertEquals("科博館", new StopNameStore(context).getStopNames().get(0));
    }

    @Test
    public void aBackupRestoresAllThreeStores() throws Exception {
        fillStores();
        // The backup goes to the cache directory, which context.fileList() does not list, so it
        // survives the wipe below.
        File backup = new File(context.getCacheDir(), AppConfig.getBusDataFileName());
        new BackupManager(context).exportData(backup);
        // Deleting every private file empties all three stores, so the import must restore them.
        for (String name : context.fileList()) {
            context.deleteFile(name);
        }
        assertTrue(new FavoriteStore(context).getGroups().isEmpty());

        new BackupManager(context).importData(backup);
        assertEquals("家 & 學校", ((FavoriteGroup) new FavoriteStore(context).getGroups().get(0)).name);
        assertEquals(1, new FavoriteStore(context).getRoutes().size());
        assertEquals("300-FV03", ((BusTracker) new BusListStore(context).getBuses().get(0)).getUrl());
        assertEquals("科博館", new StopNameStore(context).getStopNames().get(0));
    }

    @Test
    public void aFileWithoutBackupDataIsRefusedAndChangesNothing() throws Exception {
        fillStores();
        File other = new File(context.getCacheDir(), "other.xml");
        // Well-formed XML that holds no backup data.
        write(other, "<?xml version='1.0'?><settings><item/></settings>");
        try {
            new BackupManager(context).importData(other);
            fail("not a backup");
        } catch (Exception expected) {
        }
        // The stores still hold what fillStores() saved, so the failed import changed nothing.
        assertEquals(1, new FavoriteStore(context).getGroups().size());
        assertEquals(1, new BusListStore(context).getBuses().size());
    }

    @Test
    public void aTrackerWithoutAliasLoadsUnderNoName() throws Exception {
        // Written directly in the stored format: the first entry has no alias, and the second has
        // a percent-encoded alias that is decoded on load.
        write(new File(context.getFilesDir(), AppConfig.getTrackerFileName()),
                "<root><b busId=\"300-FV03\"/><b alias=\"%E5%BF%AB\" busId=\"35-AB01\"/></root>");
        List buses = new BusListStore(context).getBuses();
        assertEquals(2, buses.size());
        // An entry without an alias gets the name "No name".
        assertEquals("No name", ((BusTracker) buses.get(0)).getName());
        assertEquals("快", ((BusTracker) buses.get(1)).getName());
    }
}
