package com.weltevio.bustracker.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.SparseArray;

import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.model2.RouteDirections;
import com.weltevio.bustracker.model2.StopInfo;
import com.weltevio.bustracker.parser.CampaignHandler;
import com.weltevio.bustracker.parser.StationHandler;
import com.weltevio.bustracker.parser.StationMapHandler;
import com.weltevio.stubserver.StubServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stand-in server's files, texts and plain answers, read through Downloader and the handlers. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void region() {
        System.clearProperty(AppConfig.REGION_SETTING);
    }

    private void at(int daysAhead, int hour, int minute) {
        long millis = ZonedDateTime.now(ZoneId.of("Asia/Taipei")).plusDays(daysAhead).with(LocalTime.of(hour, minute)).toInstant().toEpochMilli();
        server.setClock(() -> millis);
    }

    @Test
    public void theUpdateChainGivesTheKeyTheVersionAndACompressedDatabase() throws Exception {
        String key = Downloader.downloadText(AppConfig.getDataListUrl());
        assertTrue(key, key.matches("\\S+"));
        assertTrue(Downloader.downloadText(AppConfig.getLocalDataPath(key)).matches("\\d+"));
        assertEquals("", Downloader.downloadText(AppConfig.getLocalDataPath("old" + key)));
        File file = new File(context.getCacheDir(), "bus.new");
        Downloader.downloadFile(AppConfig.getLocalArchivePath(key), file);
        byte[] head = new byte[16];
        try (InputStream in = new InflaterInputStream(new FileInputStream(file))) {
            assertEquals(16, in.read(head));
        }
        assertArrayEquals("SQLite format 3\0".getBytes("US-ASCII"), head);
    }

    @Test
    public void bikeStationsOfTheRegionChangeThroughTheDay() throws Exception {
        at(0, 8, 0);
        SparseArray<StopInfo> morning = new SparseArray<>();
        Downloader.fetchCompressedXml(new StationHandler(morning), AppConfig.getBikeServerUrl());
        StopInfo station = morning.get(2001);
        assertEquals("臺中車站", station.routeName);
        assertTrue("lon in latitude", station.latitude > 120 && station.longitude < 26);
        assertEquals("08:00", station.stopName);
        assertEquals(station.direction, station.sequence + station.stopType);
        int[] bikes = new int[morning.size()];
        for (int i = 0; i < bikes.length; i++) bikes[i] = morning.valueAt(i).sequence;
        at(0, 9, 30);
        Downloader.fetchCompressedXml(new StationHandler(morning), AppConfig.getBikeServerUrl());
        int[] later = new int[morning.size()];
        for (int i = 0; i < later.length; i++) later[i] = morning.valueAt(i).sequence;
        assertNotEquals(Arrays.toString(bikes), Arrays.toString(later));

        System.setProperty(AppConfig.REGION_SETTING, "yilan");
        try {
            Downloader.fetchCompressedXml(new StationHandler(new SparseArray<>()), AppConfig.getBikeServerUrl());
            fail("no bikes in the region");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void theMetroZipHoldsTheStationsAndTheMapAndEachStationHasAPage() throws Exception {
        File zip = new File(context.getCacheDir(), "tpc_metros.zip");
        Downloader.downloadFile(AppConfig.getMetrosZipUrl("tpc"), zip);
        File dir = new File(context.getCacheDir(), "metro");
        Downloader.unzip(dir, zip);
        String[] names = dir.list();
        Arrays.sort(names);
        assertArrayEquals(new String[] { "tpc_metros.svg", "tpc_metros.xml" }, names);
        StationMapHandler handler = new StationMapHandler();
        Downloader.parseXml(handler, new FileInputStream(new File(dir, "tpc_metros.xml")));
        RouteDirections station = (RouteDirections) handler.stationsById.values().iterator().next();
        assertTrue(station.directionList.matches("[^,;]+(,\\d+){4}(;[^,;]+(,\\d+){4})*"));
        assertTrue(station.startLatitude > 120 && station.startLongitude < 26);
        assertTrue(new String(Files.readAllBytes(new File(dir, "tpc_metros.svg").toPath()), "UTF-8").contains("S" + station.routeCode));
        assertTrue(Downloader.downloadText(AppConfig.getMetroHtmlUrl("tpc", station.routeName, true)).contains(station.routeCode));
    }

    @Test
    public void theCampaignIsARouteOfTheDayWithItsImageAndPage() throws Exception {
        at(0, 10, 0);
        CampaignHandler today = new CampaignHandler();
        Downloader.fetchXml(today, AppConfig.getCampaignUrl());
        assertTrue(AppConfig.isRegionFile(today.campaign.regions));
        String page = Downloader.downloadText(today.campaign.link);
        assertTrue(page, page.contains(today.campaign.slogan));
        File image = new File(context.getCacheDir(), today.campaign.image);
        Downloader.downloadFile(AppConfig.getCampaignFileUrl(today.campaign.image), image);
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(image)) {
            in.read(head);
        }
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head);
        at(1, 10, 0);
        CampaignHandler tomorrow = new CampaignHandler();
        Downloader.fetchXml(tomorrow, AppConfig.getCampaignUrl());
        assertNotEquals(today.campaign.name, tomorrow.campaign.name);
    }
}
