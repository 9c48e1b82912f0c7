package com.weltevio.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.maps.directions.model.Itinerary;
import com.weltevio.place.search.PlaceSearch;
import com.weltevio.route.model.Location2;
import com.weltevio.route.model.ResultStatus;
import com.weltevio.route.model.Route;
import com.weltevio.route.model.RouteStep;
import com.weltevio.route.model.TravelMode;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in server's Places and Directions answers, through the app's DirectionsLoader. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsLoaderTest {
    private final List<PlaceSearch> searches = new ArrayList<>();

    private DirectionsLoader load(Location2 from, Location2 to, int hour) throws Exception {
        DirectionsLoader loader = new DirectionsLoader(new DirectionsListener() {
            public void onLoadStarted(DirectionsLoader l) {}
            public void onSubRequestReady(DirectionsLoader l, PlaceSearch r) {
                searches.add(r);
                r.selectItem(0);
            }
            public void onLoadFailed(DirectionsLoader l) {}
            public void onLocationResolved(DirectionsLoader l) {}
            public void onLoadSucceeded(DirectionsLoader l) {}
        }, AppConfig.getMapApiKey());
        loader.load(from, to, new Date(ZonedDateTime.now(ZoneId.of("Asia/Taipei")).with(LocalTime.of(hour, 0)).toInstant().toEpochMilli()));
        for (int i = 0; i < 100 && loader.status == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return loader;
    }

    private static List<RouteStep> steps(DirectionsLoader loader) {
        return ((Route) ((Itinerary) loader.routes.get(0)).legs.get(0)).steps;
    }

    @Test
    public void placesAreStopNamesAndTheDirectionsRideABusBetweenThemOrWalk() throws Exception {
        TestServer.start();
        Location2 station = new Location2("臺中車站", 0, 0), museum = new Location2("科博館", 0, 0);
        DirectionsLoader day = load(station, museum, 10);
        assertEquals(ResultStatus.OK, day.status);
        assertEquals("臺中車站", searches.get(0).getItemNames()[0]);
        assertEquals("科博館", searches.get(1).getItemNames()[0]);
        RouteStep bus = null;
        for (RouteStep step : steps(day)) if (step.mode == TravelMode.Transit) bus = step;
        assertEquals("臺中車站", bus.departureStop);
        assertEquals("科博館", bus.arrivalStop);
        assertTrue(bus.stopCount > 0);

        // no bus at night and too far to walk: no route; two nameless points (longitude in lat) 300 m apart are a walk
        assertEquals(ResultStatus.ZeroResults, load(station, museum, 23).status);
        List<RouteStep> walk = steps(load(new Location2("", 120.6850, 24.1370), new Location2("", 120.6880, 24.1370), 10));
        assertEquals(1, walk.size());
        assertEquals(TravelMode.Walking, walk.get(0).mode);
        assertEquals(24.1370, walk.get(0).startLat, 0.0001);
    }
}
