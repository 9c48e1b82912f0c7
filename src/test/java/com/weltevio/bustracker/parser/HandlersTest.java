/*
 * Feeds small XML documents through the SAX handlers and the place parser, then checks the model
 * objects they fill. The checks cover absent attributes, ids nobody asked for, bad values and
 * repeated elements. Each test builds a handler and passes UTF-8 text through Downloader.parseXml,
 * or through the zlib path for a compressed route. It then reads the handler's public result
 * fields or the SparseArray it was given. Several fields take values from attributes with other
 * names; for example, the lon attribute ends up in lat. The assertions follow those mappings as
 * the models define them.
 */
package com.weltevio.bustracker.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.util.SparseArray;

import com.weltevio.bustracker.model.Place;
import com.weltevio.bustracker.model2.ArrivalInfo;
import com.weltevio.bustracker.model2.ArrivalView;
import com.weltevio.bustracker.model2.BusInfo;
import com.weltevio.bustracker.model2.BusType;
import com.weltevio.bustracker.model2.Notice;
import com.weltevio.bustracker.model2.RouteGroup;
import com.weltevio.bustracker.model2.RouteSegment;
import com.weltevio.bustracker.model2.StopInfo;
import com.weltevio.bustracker.model2.StopLocation;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.model2.Vehicle;
import com.weltevio.bustracker.parse.PlaceParser;
import com.weltevio.bustracker.util.Downloader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.DefaultHandler;

/** The handlers on XML of the formats the app reads. */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

    /**
     * Encodes as UTF-8 so the Chinese names in attributes reach the parser intact.
     */
    private static void parse(DefaultHandler handler, String xml) throws Exception {
        Downloader.parseXml(handler, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void aCompressedRouteGivesItsPathsAndStops() throws Exception {
        String xml = "<root md5=\"abc\"><r prov=\"tcc\" key=\"1001\" id=\"300\" nm=\"300\" desc=\"A-B\" cate=\"一般\""
                + " seq=\"300\" rt=\"1\"><p id=\"1\" nm=\"往B\"><s id=\"101\" nm=\"A\" seq=\"1\" lon=\"120.68\" lat=\"24.13\"/>"
                + "<s id=\"102\" nm=\"B\" seq=\"2\"/></p><p id=\"2\" nm=\"往A\"/></r></root>";
        // Deflates the XML with the zlib header that DeflaterOutputStream writes by default. close
        // flushes the last block and must come before toByteArray, or the data would be cut short.
        ByteArrayOutputStream zlib = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(zlib);
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        out.close();
        RouteHandler handler = new RouteHandler();
        Downloader.parseCompressedXml(handler, new ByteArrayInputStream(zlib.toByteArray()));

        Trip route = handler.route;
        // The root's md5 attribute becomes the hash, and rt="1" sets roundTrip.
        assertEquals("abc", route.hash);
        assertEquals(1001, route.routeKey);
        assertEquals(300, route.routeId);
        assertTrue(route.roundTrip);
        // Both p elements become segments, including the second one, which has no stops.
        assertEquals(2, route.segments.size());
        RouteSegment path = route.segments.get(0);
        // Each segment takes the route's key, 1001.
        assertEquals(1001, path.routeKey);
        Vehicle first = path.stops.get(0);
        assertEquals(1, first.pathId);
        assertEquals(101, first.stopId);
        // The lon attribute is read into lat and the lat attribute into lng.
        assertEquals(120.68, first.lat, 1e-9);
        assertEquals(24.13, first.lng, 1e-9);
        // A stop with no coordinates gets Vehicle.MAX_DISTANCE in place of a position.
        assertEquals(Vehicle.MAX_DISTANCE, path.stops.get(1).lat, 0);
    }

    @Test
    public void estimatesFillOnlyTheStopsAskedFor() throws Exception {
        // Only ids already in the map are filled: the element for 999 is dropped, and 103, which
        // has no element, keeps the state it was built with.
        SparseArray<ArrivalInfo> estimates = new SparseArray<>();
        ArrivalInfo near = new ArrivalInfo(null, null, new Vehicle(), true);
        ArrivalInfo scheduled = new ArrivalInfo(null, null, new Vehicle(), false);
        ArrivalInfo missing = new ArrivalInfo(null, null, new Vehicle(), true);
        estimates.put(101, near);
        estimates.put(102, scheduled);
        estimates.put(103, missing);
        parse(new EstimateHandler(estimates), "<root>"
                + "<e id=\"101\" sec=\"150\" buf=\"b\" lon=\"120.6\" lat=\"24.1\"><b id=\"AB-1\" type=\"1\" full=\"1\"/></e>"
                + "<e id=\"999\" sec=\"10\"><b id=\"ZZ-9\"/></e>"
                + "<e id=\"102\" sec=\"-1\" msg=\"08:30\"/></root>");

        // 150 seconds show as 2 whole minutes, so the half minute is dropped rather than rounded
        // up to 3.
        assertEquals("2分", near.statusText);
        assertEquals("b", near.description);
        assertEquals(120.6, near.getVehicle().lat, 1e-9);
        assertEquals(1, near.timeList.size());
        // type="1" maps to BusType.LowFloor and full="1" to true; the bus is attached as the
        // stop's only time entry.
        BusInfo bus = (BusInfo) near.timeList.get(0);
        assertEquals("AB-1", bus.busId);
        assertEquals(BusType.LowFloor, bus.busType);
        assertTrue(bus.full);
        // A negative sec makes the msg text the status.
        assertEquals("08:30", scheduled.statusText);
        // Id 103 got no element, so it keeps the placeholder status.
        assertEquals("讀取中", missing.statusText);
    }

    @Test
    public void theLastBusWinsAndAMissingPositionIsZero() throws Exception {
        BusHandler handler = new BusHandler();
        // Each b element replaces bus, so the first one leaves no trace. The key attribute fills
        // routeId, and the absent lon leaves longitude at 0.
        parse(handler, "<root><b bid=\"OLD-1\" key=\"1\"/><b bid=\"300-FV03\" key=\"1001\" rid=\"300\" rzh=\"300\""
                + " pid=\"2\" pzh=\"往臺中車站\" sid=\"205\" szh=\"科博館\" lat=\"24.15\"/></root>");
        BusInfo bus = handler.bus;
        assertEquals("300-FV03", bus.busId);
        assertEquals(1001, bus.routeId);
        assertEquals(2, bus.pathId);
        assertEquals(205, bus.stopId);
        assertEquals("往臺中車站", bus.destination);
        assertEquals(24.15, bus.latitude, 1e-9);
        assertEquals(0, bus.longitude, 0);
    }

    @Test
    public void bikeStationsKeepTheirPlaceAndUpdateTheirCounts() throws Exception {
        // The same SparseArray is parsed twice to show an update. The second element for id 7
        // brings a new name and new coordinates, but only its counts and time text are taken.
        SparseArray<StopInfo> stations = new SparseArray<>();
        parse(new StationHandler(stations), "<root><station id=\"7\" name=\"市政府\" lon=\"120.64\" lat=\"24.16\""
                + " total=\"30\" occupied=\"12\" time=\"20261216081500\"/></root>");
        parse(new StationHandler(stations), "<root><station id=\"7\" name=\"other\" lon=\"1\" lat=\"2\""
                + " total=\"30\" occupied=\"20\" time=\"bad\"/></root>");
        StopInfo station = stations.get(7);
        assertEquals("市政府", station.routeName);
        assertEquals(120.64, station.latitude, 1e-9);
        // With total 30 and occupied 20, sequence holds occupied (20) and stopType holds total
        // minus occupied (30 - 20 = 10).
        assertEquals(20, station.sequence);
        assertEquals(10, station.stopType);
        // A time that does not parse is kept as raw text.
        assertEquals("bad", station.stopName);

        SparseArray<StopInfo> fresh = new SparseArray<>();
        // A new station with no name or coordinates is still added, and a well-formed time is cut
        // to hours and minutes, 08:15.
        parse(new StationHandler(fresh), "<root><station id=\"8\" total=\"5\" occupied=\"5\" time=\"20261216081500\"/></root>");
        assertEquals("08:15", fresh.get(8).stopName);
    }

    @Test
    public void trainMetadataResolvesRegionsAndNeedsAColour() throws Exception {
        MetadataHandler handler = new MetadataHandler();
        parse(handler, "<root><provider providerId=\"tra\" name=\"臺鐵\"/><type typeId=\"1\" name=\"自強\" color=\"#FF0000\"/>"
                + "<region regionId=\"r1\" name=\"中部\" stations=\"3300@3310\"/>"
                + "<station stationId=\"3310\" name=\"新烏日\" level=\"2\" longitude=\"120.62\" latitude=\"24.11\"/>"
                + "<station stationId=\"3300\" name=\"臺中\" level=\"1\"/></root>");
        // The colour #FF0000 is parsed into the level field of the type's Notice, equal to
        // Color.RED.
        assertEquals(Color.RED, ((Notice) handler.types.get("1")).level);
        // The @-separated stations list is resolved to station elements that come after the
        // region, in list order. Station ids land in nowView and the longitude in code, while
        // delay stays null.
        RouteGroup region = (RouteGroup) handler.regions.get(0);
        assertEquals("3300", ((ArrivalView) region.items.get(0)).nowView);
        assertEquals(120.62, ((ArrivalView) region.items.get(1)).code, 1e-9);
        assertNull(((ArrivalView) region.items.get(1)).delay);

        // A type without a colour makes the handler throw a RuntimeException; fail runs only if
        // nothing is thrown.
        try {
            parse(new MetadataHandler(), "<root><type typeId=\"2\" name=\"區間\"/></root>");
            fail("a type without a colour is refused");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void listsOfStopsLocationsAndCampaignsReadTheirElements() throws Exception {
        LocationHandler locations = new LocationHandler();
        // The location sits inside an extra x element, so the handler matches by element name, not
        // by depth. routeKey goes to index.
        parse(locations, "<root><x><location routeKey=\"1001\" stopName=\"科博館\" lon=\"120.66\" lat=\"24.15\"/></x></root>");
        StopLocation location = (StopLocation) locations.locations.get(0);
        assertEquals(1001, location.index);
        assertEquals(120.66, location.longitude, 1e-9);

        StopHandler stops = new StopHandler();
        // The direction attribute becomes pathId.
        parse(stops, "<root><stop routeKey=\"1002\" direction=\"2\" stopId=\"203\" stopName=\"科博館\" sequence=\"3\"/></root>");
        Vehicle stop = (Vehicle) stops.stops.get(0);
        assertEquals(1002, stop.routeKey);
        assertEquals(2, stop.pathId);
        assertEquals(203, stop.stopId);

        RouteMd5Handler md5s = new RouteMd5Handler();
        parse(md5s, "<root><r key=\"1001\" md5=\"abc\"/><r key=\"1002\"/></root>");
        // An r element without md5 maps its key to the empty string, not to null.
        assertEquals("abc", md5s.routeMd5s.get(1001));
        assertEquals("", md5s.routeMd5s.get(1002));

        CampaignHandler campaigns = new CampaignHandler();
        // The remark holds a literal backslash and n (escaped in Java source), which the handler
        // turns into <br>.
        parse(campaigns, "<root><campaign regions=\"taichung\" image=\"campaign.png\" remark=\"a\\nb\" link=\"http://x\"/></root>");
        assertEquals("a<br>b", campaigns.campaign.remark);
        assertEquals("http://x", campaigns.campaign.link);

        RealtimeHandler realtimes = new RealtimeHandler();
        parse(realtimes, "<root><realtime date=\"20261216\" stationId=\"1000\" code=\"105\" messageZh=\"誤點5分\" messageEn=\"5 min late\"/></root>");
        // messageZh, wrapped in parentheses, becomes the value.
        assertEquals("(誤點5分)", ((com.weltevio.bustracker.model2.StopCode) realtimes.realtimes.get(0)).value);
    }

    @Test
    public void aPlaceIsWhereItsLocationIsNotItsViewport() throws Exception {
        // The viewport corners also carry lat and lng elements, so the parser must take its
        // coordinates only from inside location.
        PlaceParser parser = new PlaceParser();
        parse(parser, "<PlaceDetailsResponse><status>OK</status><result><name>科博館</name><geometry>"
                + "<location><lat>24.157</lat><lng>120.666</lng></location><viewport>"
                + "<southwest><lat>24.15</lat><lng>120.66</lng></southwest>"
                + "<northeast><lat>24.16</lat><lng>120.67</lng></northeast></viewport></geometry></result>"
                + "</PlaceDetailsResponse>");
        Place place = (Place) parser.response.results.get(0);
        assertEquals(24.157, place.latitude, 1e-9);
        assertEquals(120.666, place.longitude, 1e-9);
        assertFalse(parser.response.results.isEmpty());
    }
}
