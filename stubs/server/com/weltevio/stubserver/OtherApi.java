// Part of the stand-in for the app's data server (stubs/server): the database update chain (data
// key, version, zlib-compressed SQLite made from bus.sql), the fare database, the public bike
// stations, the campaign and its image, and the ad mix.
package com.weltevio.stubserver;

import com.weltevio.stubserver.BusData.PathData;
import com.weltevio.stubserver.BusData.Route;
import com.weltevio.stubserver.BusData.Stop;
import com.weltevio.stubserver.StubServer.Answer;
import com.weltevio.stubserver.StubServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

class OtherApi {
    private final StubServer server;
    private final BusData bus;
    private final List<String[]> bikes = new ArrayList<>();
    private final String[] fareRule;
    private final String adMix;
    private final byte[] busDatabase, fareDatabase;

    OtherApi(StubServer server) throws IOException {
        this.server = server;
        this.bus = server.bus;
        for (String line : Files.readAllLines(server.dataDir.resolve("bikes.txt"), StandardCharsets.UTF_8))
            if (line.startsWith("station|")) bikes.add(line.split("\\|"));
        String[] rule = null;
        for (String line : Files.readAllLines(server.dataDir.resolve("fares.txt"), StandardCharsets.UTF_8))
            if (line.startsWith("rule|")) rule = line.split("\\|");
        fareRule = rule;
        adMix = Files.readString(server.dataDir.resolve("ads.txt"), StandardCharsets.UTF_8).trim();

        SqliteFile db = new SqliteFile();
        for (Map.Entry<String, String> t : bus.creates.entrySet()) db.addTable(t.getKey(), t.getValue(), bus.rows.get(t.getKey()));
        busDatabase = Texts.zlib(db.toBytes());
        fareDatabase = Texts.zlib(fares().toBytes());
    }

    void register() {
        server.on("/data/key", r -> Answer.text(dataKey()));
        server.on("/data/([^/]+)/version", r -> r.group(1).equals(dataKey()) ? Answer.text(Integer.toString(bus.version)) : Answer.status(404));
        server.on("/data/([^/]+)/bus", r -> r.group(1).equals(dataKey()) ? Answer.bytes("application/octet-stream", busDatabase) : Answer.status(404));
        server.on("/data/bus", r -> Answer.bytes("application/octet-stream", busDatabase));
        server.on("/bustracker/prices/tcc_prices_v2\\.zip", r -> Answer.bytes("application/octet-stream", fareDatabase));
        server.on("/bike/(\\w+)", this::bikes);
        server.on("/campaign/campaign\\.xml", this::campaign);
        server.on("/campaign/campaign\\.png", this::campaignImage);
        server.on("/ads/config", r -> Answer.text(adMix));
    }

    /** The data key names this data: its version and the start of the md5 of bus.sql. */
    private String dataKey() { return "v" + bus.version + "-" + bus.fileMd5; }

    /**
     * The fare database (PriceActivity): one row per route, its stops on the first path, and the
     * fares between every two of them by the distance along the path, as zlib-compressed
     * big-endian shorts: full fare cash, full fare card, half fare cash, half fare card.
     */
    private SqliteFile fares() {
        int minimum = Integer.parseInt(fareRule[1]), freeKm = Integer.parseInt(fareRule[3]), half = Integer.parseInt(fareRule[4]);
        double perKm = Double.parseDouble(fareRule[2]);
        List<Object[]> rows = new ArrayList<>();
        for (Route r : bus.routes.values()) {
            PathData p = r.paths.get(0);
            int n = p.stops.size();
            double[] km = new double[n];
            StringBuilder labels = new StringBuilder();
            for (int i = 0; i < n; i++) {
                Stop s = p.stops.get(i);
                if (i > 0) km[i] = km[i - 1] + Geo.meters(p.stops.get(i - 1).lat, p.stops.get(i - 1).lon, s.lat, s.lon) / 1000;
                labels.append(s.name).append(',');
            }
            ByteBuffer prices = ByteBuffer.allocate(n * n * 8);
            for (int d = 0; d < n; d++)
                for (int i = 0; i < n; i++) {
                    double dist = Math.abs(km[i] - km[d]);
                    int full = (int) Math.max(minimum, Math.round(dist * perKm));
                    int card = dist <= freeKm ? 0 : (int) Math.round((dist - freeKm) * perKm);
                    prices.putShort((short) full).putShort((short) card)
                            .putShort((short) Math.round(full * half / 100.0)).putShort((short) Math.round(card * half / 100.0));
                }
            rows.add(new Object[] { Integer.toString(r.key), r.name, r.description, r.provider, labels.toString(), Texts.zlib(prices.array()) });
        }
        SqliteFile db = new SqliteFile();
        db.addTable("routes", "CREATE TABLE routes (routeId TEXT, routeName TEXT, description TEXT, category TEXT, stops TEXT, prices BLOB)", rows);
        return db;
    }

    /** StationHandler, zlib: the region's stations; the bikes on hand rise and fall through the day, each station on its own phase. */
    private Answer bikes(Request req) {
        int minute = Texts.secondOfDay(req.now) / 60;
        String time = Texts.now(req.now).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) + "00";
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        int count = 0;
        for (String[] b : bikes) {
            if (!b[1].equals(req.group(1))) continue;
            count++;
            int id = Integer.parseInt(b[2]), total = Integer.parseInt(b[6]);
            double wave = Math.sin(2 * Math.PI * (minute + id * 53) / 180.0);
            int occupied = (int) Math.round(total * (0.5 + 0.45 * wave));
            sb.append(String.format("<station id=\"%d\" name=\"%s\" lon=\"%s\" lat=\"%s\" total=\"%d\" occupied=\"%d\" time=\"%s\"/>",
                    id, Texts.xml(b[3]), b[5], b[4], total, occupied, time));
        }
        if (count == 0) return Answer.status(404);
        return Answer.zxml(sb.append("</root>").toString());
    }

    /** The route of the day: one campaign per day, for a route of the data set. */
    private Route routeOfDay(long now) {
        List<Route> all = new ArrayList<>(bus.routes.values());
        return all.get(Texts.now(now).getDayOfYear() % all.size());
    }

    /** CampaignHandler (plain XML). */
    private Answer campaign(Request req) {
        Route r = routeOfDay(req.now);
        return Answer.xml(String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><campaign regions=\"taichung\" image=\"campaign.png\" "
                        + "name=\"%s\" slogan=\"%s\" title=\"%s\" remark=\"%s\" link=\"%s\"/></root>",
                Texts.xml("搭乘 " + r.name), Texts.xml(r.description),
                Texts.xml("<b>" + r.name + "</b> " + r.description),
                Texts.xml(Texts.hhmm(BusData.FIRST_DEPARTURE) + " - " + Texts.hhmm(BusData.LAST_DEPARTURE) + "\\n" + r.headway() / 60 + " 分一班"),
                server.getBaseUrl() + "routes/" + r.key + "/info"));
    }

    /** The campaign image: a PNG in the route's colour with a white band. */
    private Answer campaignImage(Request req) throws IOException {
        Route r = routeOfDay(req.now);
        int rgb = Integer.parseInt(r.md5.substring(0, 6), 16) & 0x7f7f7f;
        return Answer.bytes("image/png", png(320, 160, rgb));
    }

    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = (y > h / 3 && y < 2 * h / 3 && x > w / 8 && x < 7 * w / 8) ? 0xffffff : rgb;
                raw.write(c >> 16); raw.write(c >> 8 & 0xff); raw.write(c & 0xff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", Texts.zlib(raw.toByteArray()));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
