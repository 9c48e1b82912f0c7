// The stand-in for the app's data server (stubs/server). The app reads its bus routes, arrival
// estimates, bus positions, nearby stops, train, metro, bike and fare data, campaigns, its ad mix and
// Google's Places and Directions answers from servers that can't be had here; this one answers every
// URL that data.AppConfig's getters and the code build, on a port of localhost, computing each answer
// from the request and the time of day over one small data set: src/main/sql/bus.sql (the same file
// the app's shipped database is made from) and the tables in stubs/server/data.
//
// Start on its own:  java -cp <classes> com.weltevio.stubserver.StubServer [port] [project dir]
// Start in a test:   StubServer s = new StubServer(0, projectDir); ... s.getBaseUrl() ... s.stop();
package com.weltevio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One answer: status, content type, body and the age of its data. */
    static class Answer {
        int status;
        String type;
        byte[] body;
        /** How old the answer's data is, in ms: Last-Modified is that much before Date. */
        long age;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer text(String text) { return new Answer(200, "text/plain; charset=utf-8", Texts.utf8(text)); }
        static Answer html(String html) { return new Answer(200, "text/html; charset=utf-8", Texts.utf8(html)); }
        static Answer xml(String xml) { return new Answer(200, "text/xml; charset=utf-8", Texts.utf8(xml)); }
        /** zlib-compressed XML, what Downloader.fetchCompressedXml and parseCompressedXml inflate. */
        static Answer zxml(String xml) { return new Answer(200, "application/octet-stream", Texts.zlib(Texts.utf8(xml))); }
        static Answer json(String json) { return new Answer(200, "application/json; charset=utf-8", Texts.utf8(json)); }
        static Answer bytes(String type, byte[] body) { return new Answer(200, type, body); }
        /** A status the client gives a meaning (404, 210, 211), with an empty zlib XML body. */
        static Answer status(int status) { return new Answer(status, "application/octet-stream", Texts.zlib(Texts.utf8("<root/>"))); }
    }

    /** A request: the groups of the matched path pattern, the query, and the time it is answered at. */
    static class Request {
        String[] groups;
        Map<String, String> query = new HashMap<>();
        long now;

        String group(int i) { return groups[i]; }
        String param(String name, String fallback) { return query.getOrDefault(name, fallback); }
        /** A number from the query; String.format("%f") may have written a decimal comma. */
        double number(String name) { return Double.parseDouble(query.get(name).replace(',', '.')); }
        boolean chinese() { return !"en".equals(param("lang", "zh")); }
    }

    interface Handler {
        Answer handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private volatile LongSupplier clock = System::currentTimeMillis;

    final BusData bus;
    final Path dataDir;

    public StubServer(int port, Path projectDir) throws IOException {
        bus = BusData.load(projectDir.resolve("src/main/sql/bus.sql"));
        dataDir = projectDir.resolve("stubs/server/data");
        new BusApi(this).register();
        new TrainApi(this).register();
        new MetroApi(this).register();
        new PlacesApi(this).register();
        new OtherApi(this).register();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The port the server listens on (the chosen one when started with port 0). */
    public int getPort() { return http.getAddress().getPort(); }

    /** The base URL for AppConfig's server setting, e.g. http://127.0.0.1:8080/ */
    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    /** Lets a test choose the time the answers are computed for (milliseconds since the epoch). */
    public void setClock(LongSupplier clock) { this.clock = clock; }

    public void stop() { http.stop(0); }

    /** path: a regular expression over the URL path; its groups reach the handler. */
    void on(String path, Handler handler) {
        patterns.add(Pattern.compile(path));
        handlers.add(handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        long now = clock.getAsLong();
        try {
            answer = dispatch(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(), now);
        } catch (Exception e) {
            answer = new Answer(500, "text/plain; charset=utf-8", Texts.utf8(String.valueOf(e)));
        }
        // HttpServer always sends Date as the real time, so Last-Modified is the real time less
        // the age of the answer's data (the client checks Date - Last-Modified <= 120 s)
        SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Last-Modified", httpDate.format(new Date(System.currentTimeMillis() - answer.age)));
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private Answer dispatch(String path, String rawQuery, long now) throws Exception {
        for (int i = 0; i < patterns.size(); i++) {
            Matcher m = patterns.get(i).matcher(path);
            if (!m.matches()) continue;
            Request request = new Request();
            request.now = now;
            request.groups = new String[m.groupCount() + 1];
            for (int g = 0; g <= m.groupCount(); g++) request.groups[g] = m.group(g);
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) request.query.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return handlers.get(i).handle(request);
        }
        return Answer.status(404);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : ".").toAbsolutePath().normalize();
        StubServer server = new StubServer(port, dir);
        System.out.println("Stand-in data server at " + server.getBaseUrl() + " (data from " + dir + ")");
    }
}
