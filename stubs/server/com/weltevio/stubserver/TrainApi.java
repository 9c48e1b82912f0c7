// Part of the stand-in for the app's data server (stubs/server): the train answers (metadata, a
// station's timetable for a day, one train's stops, live delays), computed from data/trains.txt.
// The timetable and train formats are the ones parser.TimetableXmlHandler and
// parser.TrainInfoXmlHandler document.
package com.weltevio.stubserver;

import com.weltevio.stubserver.StubServer.Answer;
import com.weltevio.stubserver.StubServer.Request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TrainApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** One train of the day: its code, type, direction and stops (station id, arrival, departure). */
    static class Train {
        String code, type;
        int direction;
        final List<String> stations = new ArrayList<>();
        final List<Integer> arrivals = new ArrayList<>(), departures = new ArrayList<>();
    }

    private final StubServer server;
    private final List<String[]> providers = new ArrayList<>(), types = new ArrayList<>(), regions = new ArrayList<>();
    private final Map<String, String[]> stations = new LinkedHashMap<>();
    private final Map<String, Train> trains = new LinkedHashMap<>();

    TrainApi(StubServer server) throws IOException {
        this.server = server;
        for (String line : Files.readAllLines(server.dataDir.resolve("trains.txt"), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isBlank()) continue;
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "provider": providers.add(f); break;
                case "type": types.add(f); break;
                case "region": regions.add(f); break;
                case "station": stations.put(f[1], f); break;
                case "service": addService(f); break;
            }
        }
    }

    private void addService(String[] f) {
        int first = minutes(f[4]), every = Integer.parseInt(f[5]), last = minutes(f[6]);
        int code = Integer.parseInt(f[3]);
        String[] stops = f[7].split(",");
        for (int start = first; start <= last; start += every, code += 2) {
            Train t = new Train();
            t.code = Integer.toString(code);
            t.type = f[1];
            t.direction = Integer.parseInt(f[2]);
            for (int i = 0; i < stops.length; i++) {
                String[] s = stops[i].split("@");
                int at = start + Integer.parseInt(s[1]);
                t.stations.add(s[0]);
                t.arrivals.add(at);
                t.departures.add(i == 0 || i == stops.length - 1 ? at : at + 1);
            }
            trains.put(t.code, t);
        }
    }

    /**
     * The app reads train times (yyyyMMddHHmm) in the device's zone and compares them with its own
     * clock and day, so the train answers take the days and times of day of this machine's zone.
     */
    private static ZonedDateTime now(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault());
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    void register() {
        server.on("/train/data", this::metadata);
        server.on("/train/timetable", this::timetable);
        server.on("/train/info", this::trainInfo);
        server.on("/train/realtime", this::realtime);
    }

    private String name(String[] station, boolean chinese) { return chinese ? station[2] : station[3]; }

    /** MetadataHandler, zlib: providers, types (with colours), regions and stations. */
    private Answer metadata(Request req) {
        boolean zh = req.chinese();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        for (String[] p : providers)
            sb.append(String.format("<provider providerId=\"%s\" name=\"%s\"/>", p[1], Texts.xml(zh ? p[2] : p[3])));
        for (String[] t : types)
            sb.append(String.format("<type typeId=\"%s\" name=\"%s\" color=\"%s\"/>", t[1], Texts.xml(zh ? t[2] : t[3]), t[4]));
        for (String[] r : regions)
            sb.append(String.format("<region regionId=\"%s\" name=\"%s\" stations=\"%s\"/>", r[1], Texts.xml(zh ? r[2] : r[3]), r[4]));
        for (String[] s : stations.values())
            sb.append(String.format("<station stationId=\"%s\" name=\"%s\" level=\"%s\" longitude=\"%s\" latitude=\"%s\" dir0=\"%s\" dir1=\"%s\"/>",
                    s[1], Texts.xml(name(s, zh)), s[4], s[6], s[5], Texts.xml(zh ? s[7] : s[8]), Texts.xml(zh ? s[9] : s[10])));
        return Answer.zxml(sb.append("</root>").toString());
    }

    /** TimetableXmlHandler, zlib: the trains that leave the station on that day, by departure; 404 for no such station. */
    private Answer timetable(Request req) {
        String day = req.param("date", ""), station = req.param("station", "");
        if (!stations.containsKey(station) || !day.matches("\\d{8}")) return Answer.status(404);
        boolean zh = req.chinese();
        // the timetables are out from yesterday to 14 days ahead: the other days have no trains
        long ahead = ChronoUnit.DAYS.between(now(req.now).toLocalDate(), LocalDate.parse(day, DAY));
        List<Object[]> rows = new ArrayList<>();
        for (Train t : ahead < -1 || ahead > 14 ? List.<Train>of() : trains.values()) {
            int i = t.stations.indexOf(station);
            if (i < 0 || i == t.stations.size() - 1) continue;    // trains ending here do not leave
            rows.add(new Object[] { t.departures.get(i), t });
        }
        rows.sort((a, b) -> (Integer) a[0] - (Integer) b[0]);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><timetable>");
        for (Object[] row : rows) {
            Train t = (Train) row[1];
            String last = t.stations.get(t.stations.size() - 1);
            sb.append(String.format("<train trainId=\"%s\" code=\"%s\" type=\"%s\" lineNo=\"%d\" time=\"%s\" name=\"%s\" remark=\"%s\" delay=\"\"/>",
                    t.code, t.code, t.type, t.direction, stamp(day, (Integer) row[0]), Texts.xml(name(stations.get(last), zh)),
                    Texts.xml(remark(t, zh))));
        }
        return Answer.zxml(sb.append("</timetable>").toString());
    }

    private static String stamp(String day, int minutes) {
        return LocalDate.parse(day, DAY).atStartOfDay().plusMinutes(minutes).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"));
    }

    private String remark(Train t, boolean zh) {
        int stops = t.stations.size();
        return zh ? "停靠" + stops + "站" : stops + " stops";
    }

    /** The delay of a train, in minutes: it changes with the train, the day and the hour. */
    private static int delay(Train t, long now) {
        ZonedDateTime z = now(now);
        int h = Integer.parseInt(t.code) * 31 + z.getDayOfYear() * 7 + z.getHour();
        return Math.floorMod(h, 6) < 3 ? 0 : Math.floorMod(h, 6) + 2;
    }

    private static String delayText(int minutes, boolean zh) {
        if (minutes == 0) return zh ? "準點" : "On time";
        return zh ? "晚" + minutes + "分" : minutes + " min late";
    }

    /** TrainInfoXmlHandler, zlib: one train's stops today, with its delay now. */
    private Answer trainInfo(Request req) {
        Train t = trains.get(req.param("train", ""));
        if (t == null) return Answer.status(404);
        boolean zh = req.chinese();
        String day = now(req.now).format(DAY);
        String last = t.stations.get(t.stations.size() - 1);
        String typeName = "";
        for (String[] ty : types) if (ty[1].equals(t.type)) typeName = zh ? ty[2] : ty[3];
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append(String.format("<train direction=\"%s\" type=\"%s\" delay=\"%s\">", Texts.xml((zh ? "往" : "To ") + name(stations.get(last), zh)),
                Texts.xml(typeName), Texts.xml(delayText(delay(t, req.now), zh))));
        for (int i = 0; i < t.stations.size(); i++)
            sb.append(String.format("<stop name=\"%s\" arrival=\"%s\" departure=\"%s\"/>", Texts.xml(name(stations.get(t.stations.get(i)), zh)),
                    stamp(day, t.arrivals.get(i)), stamp(day, t.departures.get(i))));
        return Answer.zxml(sb.append("</train>").toString());
    }

    /**
     * RealtimeHandler, zlib: the delays of the trains that leave the station from 10 minutes ago to
     * 2 hours ahead. 404 for a station that is not in the data, 211 when no train is in that window.
     */
    private Answer realtime(Request req) {
        String station = req.param("station", "");
        if (!stations.containsKey(station)) return Answer.status(404);
        String day = now(req.now).format(DAY);
        int minute = now(req.now).toLocalTime().toSecondOfDay() / 60;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        int count = 0;
        for (Train t : trains.values()) {
            int i = t.stations.indexOf(station);
            if (i < 0 || i == t.stations.size() - 1) continue;
            int dep = t.departures.get(i);
            if (dep < minute - 10 || dep > minute + 120) continue;
            int late = delay(t, req.now);
            sb.append(String.format("<realtime date=\"%s\" stationId=\"%s\" code=\"%s\" messageZh=\"%s\" messageEn=\"%s\"/>",
                    day, station, t.code, Texts.xml(delayText(late, true)), Texts.xml(delayText(late, false))));
            count++;
        }
        if (count == 0) return Answer.status(211);
        return Answer.zxml(sb.append("</root>").toString());
    }
}
