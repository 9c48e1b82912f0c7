// Part of the stand-in for the app's data server (stubs/server): the bus answers (route list and
// routes, estimates, bus positions, nearby stops, stops by name, route pages), computed from
// bus.sql and the timetable of each path (BusData).
package com.weltevio.stubserver;

import com.weltevio.stubserver.BusData.PathData;
import com.weltevio.stubserver.BusData.Route;
import com.weltevio.stubserver.BusData.Stop;
import com.weltevio.stubserver.StubServer.Answer;
import com.weltevio.stubserver.StubServer.Request;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * register ties each request path pattern to a method that builds its answer afresh from the
 * shared BusData, so no state is kept between requests. Route, estimate and bus answers go out
 * through Answer.zxml, nearby and stop searches through Answer.xml, and the pages through
 * Answer.html.
 */
class BusApi {
    /** The server takes a new reading of its buses every 20 s; Last-Modified tells when. */
    static final long READING_PERIOD = 20000;

    private final StubServer server;
    private final BusData bus;

    BusApi(StubServer server) {
        this.server = server;
        this.bus = server.bus;
    }

    void register() {
        server.on("/routes/md5", r -> routeList());
        server.on("/routes/(-?\\d+)", r -> route(Integer.parseInt(r.group(1))));
        server.on("/estimates/(-?\\d+)", this::estimates);
        server.on("/bus", this::busPosition);
        server.on("/nearby", this::nearby);
        server.on("/stops", this::stopsByName);
        server.on("/routes/(-?\\d+)/info", r -> info(Integer.parseInt(r.group(1)), r.chinese()));
        server.on("/", r -> homepage());
    }

    /** RouteMd5Handler: one r per route with its key and md5. */
    private Answer routeList() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        for (Route r : bus.routes.values())
            sb.append(String.format("<r key=\"%d\" md5=\"%s\"/>", r.key, r.md5));
        return Answer.zxml(sb.append("</root>").toString());
    }

    /** RouteHandler: the route with its paths and stops; lon holds the longitude, lat the latitude. */
    private Answer route(int key) {
        Route r = bus.routes.get(key);
        if (r == null) return Answer.status(404);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append(String.format(Locale.US, "<root md5=\"%s\"><r prov=\"%s\" key=\"%d\" id=\"%d\" nm=\"%s\" desc=\"%s\" cate=\"%s\" seq=\"%d\" rt=\"%d\">",
                r.md5, r.provider, r.key, r.id, Texts.xml(r.name), Texts.xml(r.description), Texts.xml(r.category), r.sequence, r.rtrip));
        for (PathData p : r.paths) {
            sb.append(String.format("<p id=\"%d\" nm=\"%s\">", p.id, Texts.xml(p.name)));
            for (Stop s : p.stops)
                sb.append(String.format(Locale.US, "<s id=\"%d\" nm=\"%s\" seq=\"%d\" lon=\"%.5f\" lat=\"%.5f\"/>",
                        s.id, Texts.xml(s.name), s.sequence, s.lon, s.lat));
            sb.append("</p>");
        }
        return Answer.zxml(sb.append("</r></root>").toString());
    }

    /**
     * EstimateHandler: for each stop, the seconds until the next bus of the path's timetable, and
     * the buses already on their way to it (those that left the first stop and have not passed
     * this one), and the stop's fare buffer zone mark. Before the first bus: sec -1 and the time of
     * the first bus; after the last: -3.
     */
    private Answer estimates(Request req) {
        Route r = bus.routes.get(Integer.parseInt(req.group(1)));
        if (r == null) return Answer.status(404);
        // Estimates stay fixed within each 20 s reading: now 65,000 ms gives reading 60,000 and an
        // age of 5,000.
        long reading = req.now - req.now % READING_PERIOD;
        int t = Texts.secondOfDay(reading);
        boolean rush = (t >= 7 * 3600 && t < 9 * 3600) || (t >= 17 * 3600 && t < 19 * 3600);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        for (PathData p : r.paths) {
            for (int i = 0; i < p.stops.size(); i++) {
                Stop s = p.stops.get(i);
                int k = BusData.nextAt(p, i, t);
                int sec;
                String msg = "";
                if (k < 0) {
                    sec = -3;
                    msg = "末班駛離";
                } else {
                    int arrival = BusData.departure(p, k) + p.offsets[i];
                    if (t < BusData.departure(p, 0)) {
                        sec = -1;
                        msg = Texts.hhmm(arrival);
                    } else {
                        sec = arrival - t;
                    }
                }
                sb.append(String.format(Locale.US, "<e id=\"%d\" sec=\"%d\" msg=\"%s\" buf=\"%s\" lon=\"%.5f\" lat=\"%.5f\">",
                        s.id, sec, Texts.xml(msg), buffer(p, i), s.lon, s.lat));
                // the next two buses, if they have left the first stop: they are on their way here
                for (int j = k; k >= 0 && j < k + 2 && j < BusData.departures(p) && BusData.departure(p, j) <= t; j++) {
                    // Bus type and fullness come from the plate index, not from any reading. Index
                    // 3 gives type 1, and odd indexes are full during rush hours.
                    int plateIndex = j % p.plates.length;
                    sb.append(String.format("<b id=\"%s\" type=\"%d\" full=\"%d\"/>", BusData.plate(p, j),
                            plateIndex % 3 == 0 ? 1 : 0, rush && plateIndex % 2 == 1 ? 1 : 0));
                }
                sb.append("</e>");
            }
        }
        Answer a = Answer.zxml(sb.append("</root>").toString());
        a.age = req.now - reading;
        return a;
    }

    /**
     * The fare buffer zone mark of a path's stop: a path of 8 stops or more has a buffer zone of
     * three stops in its middle (b = begin, i = inside, e = end); other stops have none.
     */
    static String buffer(PathData p, int i) {
        // For 10 stops, mid is 5, so stops 4, 5 and 6 are marked b, i and e.
        int mid = p.stops.size() / 2;
        if (p.stops.size() < 8 || i < mid - 1 || i > mid + 1) return "";
        return i == mid - 1 ? "b" : i == mid ? "i" : "e";
    }

    /**
     * BusHandler: where the bus with this plate is now; 210 (the bus is gone, BusApiException) when
     * it is not on the road or the server knows no bus of that plate.
     */
    private Answer busPosition(Request req) {
        String plate = req.param("plate", "");
        int t = Texts.secondOfDay(req.now);
        Object[] found = bus.findBus(plate, t);
        if (found == null) return Answer.status(210);
        PathData p = (PathData) found[0];
        int k = (Integer) found[1];
        if (k < 0) return Answer.status(210);
        int run = t - BusData.departure(p, k);
        int i = 0;
        while (i + 1 < p.stops.size() && p.offsets[i + 1] <= run) i++;
        Stop s = p.stops.get(i);
        double lon = s.lon, lat = s.lat;
        if (i + 1 < p.stops.size()) {
            Stop n = p.stops.get(i + 1);
            // The position is interpolated by elapsed seconds between the last stop reached and
            // the next one. Offsets 60 and 180 with run 120 put the bus halfway.
            double f = (run - p.offsets[i]) / (double) (p.offsets[i + 1] - p.offsets[i]);
            lon += (n.lon - s.lon) * f;
            lat += (n.lat - s.lat) * f;
        }
        Route r = p.route;
        return Answer.zxml(String.format(Locale.US,
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><b bid=\"%s\" key=\"%d\" rid=\"%d\" rzh=\"%s\" pid=\"%d\" pzh=\"%s\" sid=\"%d\" szh=\"%s\" lon=\"%.6f\" lat=\"%.6f\"/>",
                Texts.xml(plate), r.key, r.id, Texts.xml(r.name), p.id, Texts.xml(p.name), s.id, Texts.xml(s.name), lon, lat));
    }

    /** LocationHandler (plain XML): each route and stop name inside lon/lat +- d. */
    private Answer nearby(Request req) {
        double lon = req.number("lon"), lat = req.number("lat"), d = req.number("d");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        Set<String> seen = new HashSet<>();
        for (Stop s : bus.stops) {
            if (Math.abs(s.lon - lon) > d || Math.abs(s.lat - lat) > d) continue;
            // Only the first stop of each route and name pair is listed, so a name repeated within
            // a route appears once.
            if (!seen.add(s.routeKey + "|" + s.name)) continue;
            sb.append(String.format(Locale.US, "<location routeKey=\"%d\" stopName=\"%s\" lon=\"%.5f\" lat=\"%.5f\"/>",
                    s.routeKey, Texts.xml(s.name), s.lon, s.lat));
        }
        return Answer.xml(sb.append("</root>").toString());
    }

    /** StopHandler (plain XML): the stops of this name inside the box lon1..lon2, lat1..lat2. */
    private Answer stopsByName(Request req) {
        String name = req.param("name", "");
        double lon1 = req.number("lon1"), lat1 = req.number("lat1"), lon2 = req.number("lon2"), lat2 = req.number("lat2");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        for (Stop s : bus.stops) {
            if (!s.name.equals(name)) continue;
            if (s.lon < Math.min(lon1, lon2) || s.lon > Math.max(lon1, lon2)
                    || s.lat < Math.min(lat1, lat2) || s.lat > Math.max(lat1, lat2)) continue;
            sb.append(String.format("<stop routeKey=\"%d\" direction=\"%d\" stopId=\"%d\" stopName=\"%s\" sequence=\"%d\"/>",
                    s.routeKey, s.pathId, s.id, Texts.xml(s.name), s.sequence));
        }
        return Answer.xml(sb.append("</root>").toString());
    }

    /** The route page (WebViewDialog): the route, its service hours and headway, and its stops. */
    private Answer info(int key, boolean zh) {
        Route r = bus.routes.get(key);
        if (r == null) return Answer.status(404);
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(Texts.xml(r.name)).append("</title></head><body>");
        sb.append("<h1>").append(Texts.xml(r.name)).append(" ").append(Texts.xml(r.description)).append("</h1>");
        sb.append("<p>").append(Texts.hhmm(BusData.FIRST_DEPARTURE)).append(" - ").append(Texts.hhmm(BusData.LAST_DEPARTURE))
                .append(", ").append(r.headway() / 60).append(zh ? " 分一班" : " min").append("</p>");
        for (PathData p : r.paths) {
            sb.append("<h2>").append(Texts.xml(p.name)).append("</h2><ol>");
            for (Stop s : p.stops) sb.append("<li>").append(Texts.xml(s.name)).append("</li>");
            sb.append("</ol>");
        }
        return Answer.html(sb.append("</body></html>").toString());
    }

    /** The home page (getHomepageUrl): the routes of the data set with links to their pages. */
    private Answer homepage() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Bus</title></head><body><ul>");
        for (Route r : bus.routes.values())
            sb.append(String.format("<li><a href=\"/routes/%d/info\">%s %s</a></li>", r.key, Texts.xml(r.name), Texts.xml(r.description)));
        return Answer.html(sb.append("</ul></body></html>").toString());
    }
}
