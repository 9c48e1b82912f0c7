package com.weltevio.bustracker.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.SparseArray;

import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.exception.BusApiException;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.BusInfo;
import com.weltevio.bustracker.model2.RouteSegment;
import com.weltevio.bustracker.model2.StopCode;
import com.weltevio.bustracker.model2.StopLocation;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.parser.EstimateHandler;
import com.weltevio.stubserver.StubServer;

import java.io.FileNotFoundException;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bus and train realtime answers of the stand-in server, read through BusApiClient. */
@RunWith(RobolectricTestRunner.class)
public class BusApiClientTest {
    private StubServer server;
    private final BusApiClient client = new BusApiClient();

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    /** Sets the server's clock to today's hh:mm in the zone. */
    private void at(String zone, int hour, int minute) {
        long millis = ZonedDateTime.now(ZoneId.of(zone)).with(LocalTime.of(hour, minute)).toInstant().toEpochMilli();
        server.setClock(() -> millis);
    }

    private static void fails(Class<? extends Exception> expected, Callable<?> call) throws Exception {
        try {
            call.call();
            fail("expected " + expected.getSimpleName());
        } catch (Exception e) {
            if (!expected.isInstance(e)) throw e;
        }
    }

    private SparseArray<ArrivalInfo> estimates(Trip route, int hour, int minute) throws Exception {
        at("Asia/Taipei", hour, minute);
        SparseArray<ArrivalInfo> all = new SparseArray<>();
        for (Vehicle stop : (List<Vehicle>) ((RouteSegment) route.segments.get(0)).stops)
            all.put(stop.seq, new ArrivalInfo(null, route, stop, true));
        client.fetchStopDetail(route, new EstimateHandler(all));
        return all;
    }

    @Test
    public void routesAndTheirEstimatesFollowTheTimetable() throws Exception {
        SparseArray md5s = client.fetchAllRoutes();
        assertEquals(5, md5s.size());
        Trip route = client.fetchRoute(1001);
        assertEquals("300", route.stopCode);
        assertEquals(md5s.get(1001), route.routeName);
        Vehicle first = (Vehicle) ((RouteSegment) route.segments.get(0)).stops.get(0);
        assertEquals("臺中車站", first.plate);
        assertTrue("lon in lat", first.lat > 120 && first.lat < 122);
        fails(FileNotFoundException.class, () -> client.fetchRoute(999));

        // in service: seconds to the next bus, the buses on their way, data newer than 20 s
        SparseArray<ArrivalInfo> day = estimates(route, 10, 0);
        int onTheWay = 0;
        for (int i = 0; i < day.size(); i++) {
            assertTrue(day.valueAt(i).remainingSeconds >= 0);
            onTheWay += day.valueAt(i).timeList.size();
        }
        assertTrue(onTheWay > 0);
        assertTrue(client.getServerOffset() >= -1000 && client.getServerOffset() <= 21000);
        // before the first bus: the time it comes; after the last: the service is over
        SparseArray<ArrivalInfo> early = estimates(route, 4, 0);
        assertEquals(-1, early.get(first.seq).remainingSeconds);
        assertEquals("05:30", early.get(first.seq).statusText);
        assertEquals(-3, estimates(route, 23, 30).get(first.seq).remainingSeconds);
    }

    @Test
    public void aBusIsFoundByItsPlateWhileOnTheRoad() throws Exception {
        Trip route = client.fetchRoute(1001);
        SparseArray<ArrivalInfo> day = estimates(route, 10, 0);
        String plate = ((BusInfo) day.valueAt(day.size() - 1).timeList.get(0)).busId;
        BusInfo bus = client.searchPlaces(plate);
        assertEquals(plate, bus.busId);
        assertEquals(1001, bus.routeId);
        assertTrue(bus.longitude > 120 && bus.longitude < 122 && bus.latitude > 23 && bus.latitude < 26);
        at("Asia/Taipei", 10, 3);
        BusInfo later = client.searchPlaces(plate);
        assertNotEquals(bus.longitude + "," + bus.latitude, later.longitude + "," + later.latitude);

        at("Asia/Taipei", 3, 0);
        fails(BusApiException.class, () -> client.searchPlaces(plate));
    }

    @Test
    public void nearbyStopsAndStopsByNameAreThoseInTheBox() throws Exception {
        Vehicle station = (Vehicle) ((RouteSegment) client.fetchRoute(1001).segments.get(0)).stops.get(0);
        double lon = station.lat, lat = station.lng;
        List<StopLocation> near = client.fetchNearbyStops(lon, lat, LocationProvider.stepNear(lon, lat));
        assertTrue(near.size() > 1);
        for (StopLocation s : near) assertTrue(Math.abs(s.longitude - lon) < 0.01 && Math.abs(s.latitude - lat) < 0.01);
        assertTrue(client.fetchNearbyStops(lon + 0.5, lat, 0.005).isEmpty());

        List<Vehicle> stops = client.fetchNearbyRoutes("臺中車站", lon - 0.01, lat - 0.01, lon + 0.01, lat + 0.01);
        assertTrue(stops.size() > 1);
        for (Vehicle s : stops) assertEquals("臺中車站", s.plate);
        assertTrue(client.fetchNearbyRoutes("臺中車站", lon + 0.1, lat, lon + 0.2, lat + 0.1).isEmpty());
    }

    @Test
    public void trainDelaysAreThoseOfTheTrainsAboutToLeave() throws Exception {
        String zone = ZoneId.systemDefault().getId();
        at(zone, 8, 0);
        String today = CacheUtils.formatDay(new java.util.Date());
        List<StopCode> delays = client.fetchStopsByName("3300");
        assertTrue(delays.size() > 2);
        for (StopCode d : delays) {
            assertEquals(today, d.routeId);
            assertEquals("3300", d.stopId);
            assertTrue(d.value.matches("\\(.+\\)"));
        }
        at(zone, 9, 0);
        assertNotEquals(delays.get(0).direction, ((StopCode) client.fetchStopsByName("3300").get(0)).direction);
        // no train in the next two hours (211) and no such station (404)
        at(zone, 2, 0);
        fails(FileNotFoundException.class, () -> client.fetchStopsByName("3300"));
        fails(FileNotFoundException.class, () -> client.fetchStopsByName("9999"));
    }
}
