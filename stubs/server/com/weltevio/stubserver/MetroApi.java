// Part of the stand-in for the app's data server (stubs/server): the metro answers (a zip of
// <city>_metros.xml and <city>_metros.svg, and a station page), computed from data/metro.txt: the
// fares and times between stations follow the number of stops on the shortest way.
package com.weltevio.stubserver;

import com.weltevio.stubserver.StubServer.Answer;
import com.weltevio.stubserver.StubServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class MetroApi {
    private final StubServer server;
    /** city -> station id -> {city, id, zh, en, lat, lon} */
    private final Map<String, Map<String, String[]>> stations = new LinkedHashMap<>();
    /** city -> lines, each {colour, ids...}; building lines are kept apart */
    private final Map<String, List<String[]>> lines = new HashMap<>(), building = new HashMap<>();
    private final Map<String, int[]> fares = new HashMap<>();

    MetroApi(StubServer server) throws IOException {
        this.server = server;
        for (String line : Files.readAllLines(server.dataDir.resolve("metro.txt"), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isBlank()) continue;
            String[] f = line.split("\\|");
            if (f[0].equals("station")) {
                stations.computeIfAbsent(f[1], c -> new LinkedHashMap<>()).put(f[2], f);
            } else if (f[0].equals("line") || f[0].equals("building")) {
                List<String> l = new ArrayList<>(List.of(f[2]));
                l.addAll(List.of(f[3].split(",")));
                (f[0].equals("line") ? lines : building).computeIfAbsent(f[1], c -> new ArrayList<>()).add(l.toArray(new String[0]));
            } else if (f[0].equals("fare")) {
                int[] v = new int[6];
                for (int i = 0; i < 6; i++) v[i] = Integer.parseInt(f[i + 2]);
                fares.put(f[1], v);
            }
        }
    }

    void register() {
        server.on("/metro/(\\w+)_metros\\.zip", this::zip);
        server.on("/metro/(\\w+)/([^/]+)", this::page);
    }

    /** Stops on the shortest way from a station to every other one of the open lines. */
    private Map<String, Integer> hops(String city, String from) {
        Map<String, List<String>> next = new HashMap<>();
        for (String[] l : lines.getOrDefault(city, List.of()))
            for (int i = 1; i + 1 < l.length; i++) {
                next.computeIfAbsent(l[i], k -> new ArrayList<>()).add(l[i + 1]);
                next.computeIfAbsent(l[i + 1], k -> new ArrayList<>()).add(l[i]);
            }
        Map<String, Integer> hops = new LinkedHashMap<>();
        ArrayDeque<String> queue = new ArrayDeque<>(List.of(from));
        hops.put(from, 0);
        while (!queue.isEmpty()) {
            String s = queue.poll();
            for (String n : next.getOrDefault(s, List.of()))
                if (hops.putIfAbsent(n, hops.get(s) + 1) == null) queue.add(n);
        }
        return hops;
    }

    /** full, card, half, minutes (and for khc student) for a trip of n stops. */
    private int[] fare(String city, int n) {
        int[] r = fares.get(city);
        int full = r[0] + r[1] * Math.max(0, (n - 1) / r[2]);
        int card = full * r[3] / 100, half = Math.round(full * r[4] / 100f), minutes = n * 2 + 1;
        return r[5] > 0 ? new int[] { full, card, half, minutes, full * r[5] / 100 } : new int[] { full, card, half, minutes };
    }

    /** StationMapHandler: one station element per station; datas = other station, its 4 or 5 values; ... */
    private String stationsXml(String city) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><stations>");
        for (String[] s : stations.get(city).values()) {
            StringBuilder datas = new StringBuilder();
            for (Map.Entry<String, Integer> h : hops(city, s[2]).entrySet()) {
                if (h.getValue() == 0) continue;
                if (datas.length() > 0) datas.append(';');
                datas.append(h.getKey());
                for (int v : fare(city, h.getValue())) datas.append(',').append(v);
            }
            sb.append(String.format("<station id=\"%s\" zh=\"%s\" en=\"%s\" lon=\"%s\" lat=\"%s\" datas=\"%s\"/>",
                    s[2], Texts.xml(s[3]), Texts.xml(s[4]), s[6], s[5], datas));
        }
        return sb.append("</stations>").toString();
    }

    /** The map: lines, station circles named "S" + zh name, and the 中文, 英文 and 興建中 layers. */
    private String svg(String city) {
        Map<String, String[]> all = stations.get(city);
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (String[] s : all.values()) {
            double lat = Double.parseDouble(s[5]), lon = Double.parseDouble(s[6]);
            minLat = Math.min(minLat, lat); maxLat = Math.max(maxLat, lat);
            minLon = Math.min(minLon, lon); maxLon = Math.max(maxLon, lon);
        }
        double scale = 800 / Math.max(maxLat - minLat, maxLon - minLon);
        Map<String, double[]> xy = new HashMap<>();
        for (String[] s : all.values())
            xy.put(s[2], new double[] { 100 + (Double.parseDouble(s[6]) - minLon) * scale, 100 + (maxLat - Double.parseDouble(s[5])) * scale });
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"1000\" height=\"1000\" viewBox=\"0 0 1000 1000\">\n");
        sb.append("<rect width=\"1000\" height=\"1000\" fill=\"#FFFFFF\"/>\n<g id=\"路線\">\n");
        for (String[] l : lines.getOrDefault(city, List.of())) sb.append(polyline(l, xy, ""));
        sb.append("</g>\n<g id=\"興建中\">\n");
        for (String[] l : building.getOrDefault(city, List.of())) sb.append(polyline(l, xy, " stroke-dasharray=\"12,8\""));
        sb.append("</g>\n<g id=\"站點\">\n");
        for (String[] s : all.values()) {
            double[] p = xy.get(s[2]);
            sb.append(String.format(Locale.US, "<circle id=\"S%s\" cx=\"%.1f\" cy=\"%.1f\" r=\"9\" fill=\"#FFFFFF\" stroke=\"#333333\" stroke-width=\"3\"/>\n",
                    Texts.xml(s[3].replace("/", "_x2F_")), p[0], p[1]));
        }
        for (String layer : new String[] { "中文", "英文" }) {
            sb.append("</g>\n<g id=\"").append(layer).append("\">\n");
            for (String[] s : all.values()) {
                double[] p = xy.get(s[2]);
                sb.append(String.format(Locale.US, "<text x=\"%.1f\" y=\"%.1f\" font-size=\"18\" fill=\"#000000\">%s</text>\n",
                        p[0] + 12, p[1] - 12, Texts.xml(layer.equals("中文") ? s[3] : s[4])));
            }
        }
        return sb.append("</g>\n</svg>\n").toString();
    }

    private static String polyline(String[] l, Map<String, double[]> xy, String extra) {
        StringBuilder points = new StringBuilder();
        for (int i = 1; i < l.length; i++) {
            double[] p = xy.get(l[i]);
            points.append(String.format(Locale.US, "%.1f,%.1f ", p[0], p[1]));
        }
        return String.format("<polyline points=\"%s\" fill=\"none\" stroke=\"%s\" stroke-width=\"8\"%s/>\n", points.toString().trim(), l[0], extra);
    }

    private Answer zip(Request req) throws IOException {
        String city = req.group(1);
        if (!stations.containsKey(city)) return Answer.status(404);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(city + "_metros.xml"));
            zip.write(Texts.utf8(stationsXml(city)));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(city + "_metros.svg"));
            zip.write(Texts.utf8(svg(city)));
            zip.closeEntry();
        }
        return Answer.bytes("application/zip", bytes.toByteArray());
    }

    /** The station page: its name, lines and the fares and times to the other stations. */
    private Answer page(Request req) {
        String city = req.group(1);
        String[] s = stations.getOrDefault(city, Map.of()).get(req.group(2));
        if (s == null) return Answer.status(404);
        boolean zh = req.chinese();
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(Texts.xml(zh ? s[3] : s[4])).append("</title></head><body><h1>")
                .append(Texts.xml(zh ? s[3] : s[4])).append(" (").append(s[2]).append(")</h1><table>");
        sb.append(zh ? "<tr><th>目的地</th><th>全票</th><th>時間(分)</th></tr>" : "<tr><th>To</th><th>Fare</th><th>Minutes</th></tr>");
        for (Map.Entry<String, Integer> h : hops(city, s[2]).entrySet()) {
            if (h.getValue() == 0) continue;
            String[] to = stations.get(city).get(h.getKey());
            int[] f = fare(city, h.getValue());
            sb.append("<tr><td>").append(Texts.xml(zh ? to[3] : to[4])).append("</td><td>").append(f[0])
                    .append("</td><td>").append(f[3]).append("</td></tr>");
        }
        return Answer.html(sb.append("</table></body></html>").toString());
    }
}
