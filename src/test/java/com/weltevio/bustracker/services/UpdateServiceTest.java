package com.weltevio.bustracker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weltevio.bustracker.Host;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.activities.actions.DashboardActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.widgets.LinkSpan;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /** The bottom text at each update-status broadcast. */
    private final List<String> shown = new ArrayList<>();
    private TextView bottom;

    @Before
    public void server() throws Exception {
        TestServer.start();
    }

    /** Launches the dashboard, records its bottom text at each status broadcast and lets the update run. */
    private DashboardActivity launch() throws Exception {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).create();
        bottom = controller.get().findViewById(R.id.text_updatetext);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shown.add(intent.getIntExtra("Update", -1) + " " + bottom.getText());
            }
        }, new IntentFilter("com.weltevio.bustracker.services.updated"));
        controller.start().resume().visible();
        Host.settle();
        return controller.get();
    }

    private static String query(SQLiteDatabase db, String sql) {
        return DatabaseUtils.stringForQuery(db, sql, null);
    }

    @Test
    public void changedRoutesAreUpdatedShownAndLogged() throws Exception {
        BusDatabase database = BusDatabase.getInstance();
        SQLiteDatabase db = database.openReadOnlyDatabase(app);
        String stops = query(db, "select count(*) from stops where route_key=1005");
        for (String table : new String[] { "routes", "paths", "stops" }) db.execSQL("delete from " + table + " where route_key=1005");
        db.execSQL("update routes set hash_md5='old' where route_key=1001");
        db.execSQL("insert into routes values ('tcc','gone',9999,999,'999','gone','一般',999,0)");
        db.close();

        launch();

        assertEquals(List.of("4 Checking for data updates…", "0 Version 1.0, data version 1",
                "2 Updating data…", "0 Version 1.0, data version 1"), shown);
        db = database.openWritableDatabase(app);
        assertEquals("160", query(db, "select route_name from routes where route_key=1005"));
        assertEquals("0", query(db, "select count(*) from routes where route_key=9999"));
        assertEquals(stops, query(db, "select count(*) from stops where route_key=1005"));
        assertTrue(query(db, "select hash_md5 from routes where route_key=1001").length() == 32);
        db.close();
        String log = database.getUpdateLogText(app);
        assertTrue(log, log.contains("◎ 路線新增：160\n◎ 路線刪除：999\n◎ 路線異動：300\n"));
    }

    @Test
    public void aNewLanguageDownloadsTheWholeArchive() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_app_locale", "1").commit();
        SQLiteDatabase db = BusDatabase.getInstance().openReadOnlyDatabase(app);
        db.execSQL("delete from routes where route_key=1005");
        db.close();

        launch();
        assertEquals(List.of("2 Updating data…", "0 Version 1.0, data version 1"), shown);
        assertEquals("en", new AppPreferences(app).getCurrentDbLang());
        db = BusDatabase.getInstance().openWritableDatabase(app);
        assertEquals("160", query(db, "select route_name from routes where route_key=1005"));
        db.close();
    }

    @Test
    public void aLinkPhraseForcesAnUpdateThatWaitsForWifi() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_enable_autoupdate", "2").commit();
        SQLiteDatabase db = BusDatabase.getInstance().openReadOnlyDatabase(app);
        db.execSQL("update routes set hash_md5='old' where route_key=1001");
        db.close();

        launch();
        assertEquals("3 New data is available (download)", shown.get(shown.size() - 1));

        shown.clear();
        Spanned text = (Spanned) bottom.getText();
        LinkSpan[] links = text.getSpans(0, text.length(), LinkSpan.class);
        assertEquals("(download)", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(bottom);
        Host.settle();
        assertEquals(List.of("4 Checking for data updates…", "0 Version 1.0, data version 1",
                "2 Updating data…", "0 Version 1.0, data version 1"), shown);
        db = BusDatabase.getInstance().openWritableDatabase(app);
        assertEquals(32, query(db, "select hash_md5 from routes where route_key=1001").length());
        db.close();
    }

    /** A server that answers data/key and data/k/version, and every other path with an error status, or with HTML. */
    private static HttpServer brokenServer(String version, boolean error) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.equals("/data/key") ? "k" : path.equals("/data/k/version") ? version : "<html>error</html>").getBytes();
            exchange.sendResponseHeaders(error && path.endsWith("/bus") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    @Test
    public void anUpdateThatFailsMidWayKeepsTheDatabaseAndOffersARetry() throws Exception {
        HttpServer server = brokenServer("2", true);
        try {
            launch();
        } finally {
            server.stop(0);
        }
        assertEquals(List.of("2 Updating data…", "1 Data update failed (retry)"), shown);
        Spanned text = (Spanned) bottom.getText();
        assertEquals(1, text.getSpans(0, text.length(), LinkSpan.class).length);
        assertEquals(1, new AppPreferences(app).getLastUpdateVersion());
        SQLiteDatabase db = BusDatabase.getInstance().openWritableDatabase(app);
        assertEquals("5", query(db, "select count(*) from routes"));
        db.close();
    }

    @Test
    public void aBadArchiveLeavesTheDatabaseWhole() throws Exception {
        HttpServer server = brokenServer("2", false);
        try {
            launch();
        } finally {
            server.stop(0);
        }
        SQLiteDatabase db = BusDatabase.getInstance().openWritableDatabase(app);
        assertEquals("5", query(db, "select count(*) from routes"));
        db.close();
    }
}
