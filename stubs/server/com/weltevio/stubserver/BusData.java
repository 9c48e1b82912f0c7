// Part of the stand-in for the app's data server (stubs/server): the routes, paths and stops of
// src/main/sql/bus.sql (the same file the app's shipped database is made from), and the timetable
// that the server's estimates and bus positions follow.
package com.weltevio.stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BusData {
    /** Service day: first departure 05:30, last departure 22:30 (seconds after midnight). */
    static final int FIRST_DEPARTURE = 5 * 3600 + 1800, LAST_DEPARTURE = 22 * 3600 + 1800;

    public static class Route {
        String provider, md5, name, description, category;
        int key, id, sequence, rtrip;
        final List<PathData> paths = new ArrayList<>();
        int headway() { return 360 + (id % 7) * 120; }    // 6 to 18 minutes, from the route's id
        PathData path(int pathId) {
            for (PathData p : paths) if (p.id == pathId) return p;
            return null;
        }
    }

    public static class PathData {
        Route route;
        int id;
        String name;
        final List<Stop> stops = new ArrayList<>();
        int[] offsets;            // seconds from the path's first stop to each stop
        String[] plates;          // the buses that run this path, in turn

        int runTime() { return offsets[offsets.length - 1]; }
    }

    public static class Stop {
        int routeKey, pathId, id, sequence;
        String name;
        double lon, lat;
    }

    final Map<Integer, Route> routes = new LinkedHashMap<>();
    final List<Stop> stops = new ArrayList<>();
    /** The lines of bus.sql as the database wants them: table name -> CREATE TABLE, and rows. */
    final Map<String, String> creates = new LinkedHashMap<>();
    final Map<String, List<Object[]>> rows = new LinkedHashMap<>();
    int version = 1;
    String fileMd5 = "";

    private static final Pattern INSERT = Pattern.compile("INSERT INTO (\\w+) \\(([^)]*)\\) VALUES \\((.*)\\);");
    private static final Pattern VERSION = Pattern.compile("-- data_version: (\\d+)");
    private static final Pattern CREATE = Pattern.compile("CREATE TABLE (\\w+) .*;");

    public static BusData load(Path sqlFile) throws IOException {
        BusData data = new BusData();
        byte[] bytes = Files.readAllBytes(sqlFile);
        data.fileMd5 = Texts.md5(bytes).substring(0, 8);
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
            line = line.trim();
            Matcher v = VERSION.matcher(line);
            if (v.lookingAt()) data.version = Integer.parseInt(v.group(1));
            Matcher c = CREATE.matcher(line);
            if (c.matches()) {
                data.creates.put(c.group(1), line.substring(0, line.length() - 1));
                data.rows.put(c.group(1), new ArrayList<>());
            }
            Matcher m = INSERT.matcher(line);
            if (m.matches()) data.add(m.group(1), m.group(2).split(",\\s*"), values(m.group(3)));
        }
        for (Route r : data.routes.values()) for (PathData p : r.paths) data.buildTimetable(p);
        return data;
    }

    private static Object[] values(String text) {
        List<Object> out = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            if (ch == ' ' || ch == ',') { i++; continue; }
            if (ch == '\'') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (text.charAt(i) == '\'') {
                        if (i + 1 < text.length() && text.charAt(i + 1) == '\'') { sb.append('\''); i += 2; continue; }
                        i++;
                        break;
                    }
                    sb.append(text.charAt(i++));
                }
                out.add(sb.toString());
            } else {
                int j = text.indexOf(',', i);
                if (j < 0) j = text.length();
                String token = text.substring(i, j).trim();
                if (token.equalsIgnoreCase("NULL")) out.add(null);
                else if (token.contains(".")) out.add(Double.parseDouble(token));
                else out.add(Long.parseLong(token));
                i = j;
            }
        }
        return out.toArray();
    }

    private void add(String table, String[] columns, Object[] vals) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < columns.length; i++) row.put(columns[i].trim(), vals[i]);
        // the database file keeps the columns in the order of the CREATE TABLE
        String create = creates.get(table);
        String inside = create.substring(create.indexOf('(') + 1, create.lastIndexOf(')'));
        List<Object> ordered = new ArrayList<>();
        for (String def : inside.split(",")) ordered.add(row.get(def.trim().split("\\s+")[0]));
        rows.get(table).add(ordered.toArray());

        if (table.equals("routes")) {
            Route r = new Route();
            r.provider = (String) row.get("provider");
            r.md5 = (String) row.get("hash_md5");
            r.key = num(row.get("route_key"));
            r.id = num(row.get("route_id"));
            r.name = (String) row.get("route_name");
            r.description = (String) row.get("description");
            r.category = (String) row.get("category");
            r.sequence = num(row.get("sequence"));
            r.rtrip = num(row.get("rtrip"));
            routes.put(r.key, r);
        } else if (table.equals("paths")) {
            PathData p = new PathData();
            p.route = routes.get(num(row.get("route_key")));
            p.id = num(row.get("path_id"));
            p.name = (String) row.get("path_name");
            p.route.paths.add(p);
        } else if (table.equals("stops")) {
            Stop s = new Stop();
            s.routeKey = num(row.get("route_key"));
            s.pathId = num(row.get("path_id"));
            s.id = num(row.get("stop_id"));
            s.name = (String) row.get("stop_name");
            s.sequence = num(row.get("sequence"));
            s.lon = ((Number) row.get("lon")).doubleValue();
            s.lat = ((Number) row.get("lat")).doubleValue();
            stops.add(s);
            routes.get(s.routeKey).path(s.pathId).stops.add(s);
        }
    }

    private static int num(Object o) { return ((Number) o).intValue(); }

    /** Travel time from stop to stop: the distance at 20 km/h plus 30 s at each stop. */
    private void buildTimetable(PathData p) {
        p.stops.sort((a, b) -> a.sequence - b.sequence);
        p.offsets = new int[p.stops.size()];
        for (int i = 1; i < p.stops.size(); i++) {
            double meters = Geo.meters(p.stops.get(i - 1).lat, p.stops.get(i - 1).lon, p.stops.get(i).lat, p.stops.get(i).lon);
            p.offsets[i] = p.offsets[i - 1] + 30 + (int) (meters / (20000.0 / 3600));
        }
        int fleet = p.runTime() / p.route.headway() + 2;
        p.plates = new String[fleet];
        for (int j = 0; j < fleet; j++)
            p.plates[j] = String.format("%03d-FV%02d", p.route.id % 1000, (p.id - 1) * fleet + j + 1);
    }

    /** Departure times (seconds after midnight) of a path: every headway from 05:30 to 22:30. */
    static int departures(PathData p) { return (LAST_DEPARTURE - FIRST_DEPARTURE) / p.route.headway() + 1; }

    static int departure(PathData p, int k) { return FIRST_DEPARTURE + k * p.route.headway(); }

    static String plate(PathData p, int k) { return p.plates[k % p.plates.length]; }

    /** Index of the first departure that reaches stop i at or after the time t, or -1 if none is left today. */
    static int nextAt(PathData p, int i, int t) {
        int since = t - p.offsets[i] - FIRST_DEPARTURE;
        int k = since <= 0 ? 0 : (since + p.route.headway() - 1) / p.route.headway();
        return k < departures(p) ? k : -1;
    }

    /** Where a bus is at the time t: {path, departure}, or null when it is not on the road. */
    Object[] findBus(String plate, int t) {
        for (Route r : routes.values())
            for (PathData p : r.paths)
                for (int j = 0; j < p.plates.length; j++) {
                    if (!p.plates[j].equals(plate)) continue;
                    for (int k = j; k < departures(p); k += p.plates.length) {
                        int dep = departure(p, k);
                        if (t >= dep && t <= dep + p.runTime()) return new Object[] { p, k };
                    }
                    return new Object[] { p, -1 };
                }
        return null;
    }

    /** The names of all stops, each once, in the order of the file. */
    List<Stop> distinctStops() {
        Map<String, Stop> seen = new LinkedHashMap<>();
        for (Stop s : stops) seen.putIfAbsent(s.name, s);
        return new ArrayList<>(seen.values());
    }
}
