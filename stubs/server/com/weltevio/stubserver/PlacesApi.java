// Part of the stand-in for the app's data server (stubs/server): the answers of Google's Places
// (autocomplete, details) and Directions web services that the app asks for, on Google's paths.
// Places search the stop names of bus.sql; a directions answer is a bus trip between the places
// asked for where one route serves both ends, else a walk, or no route (ZERO_RESULTS) where that walk is long.
package com.weltevio.stubserver;

import com.weltevio.stubserver.BusData.PathData;
import com.weltevio.stubserver.BusData.Route;
import com.weltevio.stubserver.BusData.Stop;
import com.weltevio.stubserver.StubServer.Answer;
import com.weltevio.stubserver.StubServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class PlacesApi {
    /** Walking speed (m/s) and the longest walk to or from a stop (m). */
    static final double WALK = 1.2, MAX_WALK = 1500;

    private final StubServer server;
    private final BusData bus;

    PlacesApi(StubServer server) {
        this.server = server;
        this.bus = server.bus;
    }

    /**
     * None of these answers reads a key parameter, unlike Google's web services, which answer
     * REQUEST_DENIED when the key is missing or not valid.
     */
    void register() {
        server.on("/maps/api/place/autocomplete/xml", this::autocomplete);
        server.on("/maps/api/place/details/xml", this::details);
        server.on("/maps/api/directions/json", this::directions);
    }

    /** The reference of a stop is "stop" + its place among the distinct stop names. */
    private Stop byReference(String reference) {
        List<Stop> all = bus.distinctStops();
        if (!reference.matches("stop\\d+")) return null;
        int i = Integer.parseInt(reference.substring(4));
        return i < all.size() ? all.get(i) : null;
    }

    /** PredictionParser: the stop names that contain the input (or that the input contains), nearest the bias first. */
    private Answer autocomplete(Request req) {
        String input = req.param("input", "").trim();
        List<Stop> all = bus.distinctStops();
        List<Integer> found = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            String name = all.get(i).name;
            if (!input.isEmpty() && (name.contains(input) || input.contains(name))) found.add(i);
        }
        // the location bias, location=<lat>,<lng> as AutocompleteSearch writes it
        String[] loc = req.param("location", "").replace(", ", ",").split(",");
        if (loc.length == 2 && loc[0].matches("-?[\\d.]+") && loc[1].matches("-?[\\d.]+")) {
            double lat = Double.parseDouble(loc[0]), lng = Double.parseDouble(loc[1]);
            found.sort((x, y) -> Double.compare(Geo.meters(lat, lng, all.get(x).lat, all.get(x).lon),
                    Geo.meters(lat, lng, all.get(y).lat, all.get(y).lon)));
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><AutocompletionResponse><status>")
                .append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("</status>");
        // Every matching stop name is listed, however many there are, where Google's autocomplete
        // gives at most five predictions.
        for (int i : found)
            sb.append("<prediction><description>").append(Texts.xml(all.get(i).name)).append("</description><type>bus_station</type>")
                    .append("<reference>stop").append(i).append("</reference><id>stop").append(i).append("</id></prediction>");
        return Answer.xml(sb.append("</AutocompletionResponse>").toString());
    }

    /** PlaceParser: the stop of the reference, with one location. */
    private Answer details(Request req) {
        Stop s = byReference(req.param("reference", ""));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PlaceDetailsResponse><status>");
        if (s == null) return Answer.xml(sb.append("NOT_FOUND</status></PlaceDetailsResponse>").toString());
        String ref = req.param("reference", "");
        // The vicinity is always 臺中市 and the address is that city plus the stop name, where
        // Google's details give the place's own vicinity and street address.
        sb.append("OK</status><result><name>").append(Texts.xml(s.name)).append("</name><vicinity>臺中市</vicinity><type>bus_station</type>")
                .append("<formatted_address>").append(Texts.xml(address(s))).append("</formatted_address>")
                .append(String.format(Locale.US, "<geometry><location><lat>%.5f</lat><lng>%.5f</lng></location></geometry>", s.lat, s.lon))
                .append("<reference>").append(ref).append("</reference></result></PlaceDetailsResponse>");
        return Answer.xml(sb.toString());
    }

    /** The address of a stop, as Places details and Directions give it. */
    private static String address(Stop s) {
        return "臺中市 " + s.name;
    }

    /** "lat,lng" (named by the address of the nearest stop) or a stop name -> {lat, lng} and a name, or null. */
    private Object[] place(String query) {
        String[] parts = query.trim().split("\\s*,\\s*");
        if (parts.length == 2 && parts[0].matches("-?[\\d.]+") && parts[1].matches("-?[\\d.]+")) {
            double lat = Double.parseDouble(parts[0]), lng = Double.parseDouble(parts[1]);
            Stop near = Collections.min(bus.distinctStops(), Comparator.comparingDouble(s -> Geo.meters(lat, lng, s.lat, s.lon)));
            return new Object[] { new double[] { lat, lng }, address(near) };
        }
        for (Stop s : bus.distinctStops())
            if (s.name.equals(query.trim())) return new Object[] { new double[] { s.lat, s.lon }, s.name };
        for (Stop s : bus.distinctStops())
            if (!query.isBlank() && (s.name.contains(query.trim()) || query.contains(s.name)))
                return new Object[] { new double[] { s.lat, s.lon }, s.name };
        return null;
    }

    private Answer directions(Request req) {
        // The mode, alternatives and waypoints parameters are never read, so the answer is always
        // one route with one leg, a bus ride or a walk; Google's Directions service drives unless
        // another mode is asked for, takes waypoints, and can give several routes when
        // alternatives is asked for.
        Object[] from = place(req.param("origin", "")), to = place(req.param("destination", ""));
        if (from == null || to == null) return Answer.json("{\"status\":\"NOT_FOUND\",\"routes\":[]}");
        boolean zh = req.param("language", "zh-TW").startsWith("zh");
        long departure = Long.parseLong(req.param("departure_time", Long.toString(req.now / 1000)));
        double[] a = (double[]) from[0], b = (double[]) to[0];

        // the best bus trip: walk to a stop, ride a path forward, walk on; the earliest arrival wins
        PathData bestPath = null;
        int bestOn = -1, bestOff = -1, bestK = -1;
        long bestArrival = Long.MAX_VALUE;
        long dayStart = departure - Texts.secondOfDay(departure * 1000);
        for (Route r : bus.routes.values())
            for (PathData p : r.paths)
                for (int i = 0; i < p.stops.size(); i++) {
                    double walk1 = Geo.meters(a[0], a[1], p.stops.get(i).lat, p.stops.get(i).lon);
                    if (walk1 > MAX_WALK) continue;
                    int k = BusData.nextAt(p, i, (int) (departure - dayStart + walk1 / WALK));
                    if (k < 0) continue;
                    for (int j = i + 1; j < p.stops.size(); j++) {
                        double walk2 = Geo.meters(p.stops.get(j).lat, p.stops.get(j).lon, b[0], b[1]);
                        if (walk2 > MAX_WALK) continue;
                        long arrival = dayStart + BusData.departure(p, k) + p.offsets[j] + (long) (walk2 / WALK);
                        if (arrival < bestArrival) {
                            bestArrival = arrival;
                            bestPath = p; bestOn = i; bestOff = j; bestK = k;
                        }
                    }
                }

        List<String> steps = new ArrayList<>();
        List<double[]> points = new ArrayList<>();
        points.add(a);
        long end;
        double meters;
        if (bestPath == null || bestArrival >= departure + (long) (Geo.meters(a[0], a[1], b[0], b[1]) / WALK)) {
            meters = Geo.meters(a[0], a[1], b[0], b[1]);
            // no bus serves the trip and it is too far to walk
            if (bestPath == null && meters > MAX_WALK) return Answer.json("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}");
            end = departure + (long) (meters / WALK);
            steps.add(walkStep(a, b, (String) to[1], zh));
        } else {
            Stop on = bestPath.stops.get(bestOn), off = bestPath.stops.get(bestOff);
            double[] onAt = { on.lat, on.lon }, offAt = { off.lat, off.lon };
            long board = dayStart + BusData.departure(bestPath, bestK) + bestPath.offsets[bestOn];
            long alight = dayStart + BusData.departure(bestPath, bestK) + bestPath.offsets[bestOff];
            meters = Geo.meters(a[0], a[1], on.lat, on.lon) + Geo.meters(off.lat, off.lon, b[0], b[1]);
            if (Geo.meters(a[0], a[1], on.lat, on.lon) >= 1) steps.add(walkStep(a, onAt, on.name, zh));
            List<double[]> ride = new ArrayList<>();
            for (int i = bestOn; i <= bestOff; i++) {
                Stop s = bestPath.stops.get(i);
                ride.add(new double[] { s.lat, s.lon });
                if (i > bestOn) meters += Geo.meters(bestPath.stops.get(i - 1).lat, bestPath.stops.get(i - 1).lon, s.lat, s.lon);
            }
            points.addAll(ride);
            Route r = bestPath.route;
            steps.add(String.format(Locale.US, "{\"travel_mode\":\"TRANSIT\",\"html_instructions\":%s,%s,%s,"
                            + "\"duration\":{\"text\":%s,\"value\":%d},\"distance\":{\"text\":%s,\"value\":%d},\"polyline\":{\"points\":%s},"
                            + "\"transit_details\":{\"departure_stop\":{\"name\":%s},\"arrival_stop\":{\"name\":%s},"
                            + "\"departure_time\":{\"value\":%d},\"arrival_time\":{\"value\":%d},\"headsign\":%s,\"headway\":%d,\"num_stops\":%d,"
                            + "\"line\":{\"name\":%s,\"short_name\":%s,\"vehicle\":{\"type\":\"BUS\"}}}}",
                    Texts.json((zh ? "公車 " : "Bus ") + r.name + " " + bestPath.name), loc("start_location", onAt), loc("end_location", offAt),
                    Texts.json(minutes(alight - board, zh)), alight - board, Texts.json(km(length(ride), zh)), (long) length(ride),
                    Texts.json(Geo.polyline(ride)), Texts.json(on.name), Texts.json(off.name), board, alight, Texts.json(bestPath.name),
                    r.headway(), bestOff - bestOn, Texts.json(r.description), Texts.json(r.name)));
            if (Geo.meters(off.lat, off.lon, b[0], b[1]) >= 1) steps.add(walkStep(offAt, b, (String) to[1], zh));
            end = bestArrival;
        }
        points.add(b);
        double n = -90, s = 90, e = -180, w = 180;
        for (double[] p : points) { n = Math.max(n, p[0]); s = Math.min(s, p[0]); e = Math.max(e, p[1]); w = Math.min(w, p[1]); }
        String leg = String.format(Locale.US, "{%s,%s,\"start_address\":%s,\"end_address\":%s,\"duration\":{\"text\":%s,\"value\":%d},"
                        + "\"distance\":{\"text\":%s,\"value\":%d},\"departure_time\":{\"value\":%d},\"arrival_time\":{\"value\":%d},\"steps\":[%s]}",
                loc("start_location", a), loc("end_location", b), Texts.json((String) from[1]), Texts.json((String) to[1]),
                Texts.json(minutes(end - departure, zh)), end - departure, Texts.json(km(meters, zh)), (long) meters, departure, end,
                String.join(",", steps));
        return Answer.json(String.format(Locale.US, "{\"status\":\"OK\",\"routes\":[{\"bounds\":{\"northeast\":{\"lat\":%.6f,\"lng\":%.6f},"
                        + "\"southwest\":{\"lat\":%.6f,\"lng\":%.6f}},\"copyrights\":\"Stand-in data server\",\"overview_polyline\":{\"points\":%s},"
                        + "\"legs\":[%s]}]}",
                n, e, s, w, Texts.json(Geo.polyline(points)), leg));
    }

    private static double length(List<double[]> line) {
        double m = 0;
        for (int i = 1; i < line.size(); i++) m += Geo.meters(line.get(i - 1)[0], line.get(i - 1)[1], line.get(i)[0], line.get(i)[1]);
        return m;
    }

    private static String walkStep(double[] from, double[] to, String toName, boolean zh) {
        double m = Geo.meters(from[0], from[1], to[0], to[1]);
        return String.format(Locale.US, "{\"travel_mode\":\"WALKING\",\"html_instructions\":%s,%s,%s,\"duration\":{\"text\":%s,\"value\":%d},"
                        + "\"distance\":{\"text\":%s,\"value\":%d},\"polyline\":{\"points\":%s}}",
                Texts.json((zh ? "步行到" : "Walk to ") + toName), loc("start_location", from), loc("end_location", to),
                Texts.json(minutes((long) (m / WALK), zh)), (long) (m / WALK), Texts.json(km(m, zh)), (long) m,
                Texts.json(Geo.polyline(List.of(from, to))));
    }

    private static String loc(String name, double[] p) {
        return String.format(Locale.US, "\"%s\":{\"lat\":%.6f,\"lng\":%.6f}", name, p[0], p[1]);
    }

    private static String minutes(long seconds, boolean zh) {
        // The text is always whole minutes, at least one, so 70 minutes reads "70 mins", where
        // Google's service writes "1 hour 10 mins".
        long m = Math.max(1, Math.round(seconds / 60.0));
        return zh ? m + " 分" : m + " mins";
    }

    private static String km(double meters, boolean zh) {
        return meters < 1000 ? Math.round(meters) + (zh ? " 公尺" : " m") : String.format(Locale.US, "%.1f %s", meters / 1000, zh ? "公里" : "km");
    }
}
