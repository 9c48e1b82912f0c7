/*
 * Drives the data update from the dashboard under Robolectric and checks the bottom status line,
 * BusDatabase and AppPreferences. Each test first edits the database with sql() or changes
 * preferences. launch() then builds DashboardActivity and hooks a local receiver on the "updated"
 * broadcast. Each broadcast adds its Update code and the bottom text to shown. Host.settle() lets
 * the update run. Tests compare shown with expected sequences such as CHECKED_AND_UPDATED and then
 * read rows back with query(). launchAgainstABrokenServer points AppConfig.SERVER_SETTING at a
 * local HttpServer instead of TestServer.
 */
package com.weltevio.bustracker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * One application context is shared by the database helpers, the preferences and the broadcast
     * registration.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /** The bottom text at each update-status broadcast. */
    private final List<String> shown = new ArrayList<>();
    /**
     * Set in launch() before the receiver is registered, since onReceive reads its text.
     */
    private TextView bottom;

    @Before
    @After
    public void server() throws Exception {
        TestServer.start();
    }

    /** Launches the dashboard, records its bottom text at each status broadcast and lets the update run. */
    private void launch() throws Exception {
        // Only create() runs here. The view is looked up and the receiver registered before
        // start(), resume() and visible(), so no broadcast sent during those steps is missed.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).create();
        bottom = controller.get().findViewById(R.id.text_updatetext);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Entries read like "2 資料更新中…". -1 marks a broadcast without the Update extra, and
                // the text is whatever the view holds when the broadcast arrives.
                shown.add(intent.getIntExtra("Update", -1) + " " + bottom.getText());
            }
        }, new IntentFilter("com.weltevio.bustracker.services.updated"));
        controller.start().resume().visible();
        Host.settle();
    }

    /**
     * Runs the statements in order on one writable connection, then closes it.
     */
    private void sql(String... statements) {
        SQLiteDatabase db = BusDatabase.getInstance().openWritableDatabase(app);
        for (String statement : statements) db.execSQL(statement);
        db.close();
    }

    /**
     * Returns the first column of the first row as a string. A query with no rows throws
     * SQLiteDoneException rather than returning null, and finally closes the connection either
     * way.
     */
    private String query(String sql) {
        SQLiteDatabase db = BusDatabase.getInstance().openReadOnlyDatabase(app);
        try {
            return DatabaseUtils.stringForQuery(db, sql, null);
        } finally {
            db.close();
        }
    }

    /**
     * The statuses of a check that finds changes and then updates: code 4 while checking, 0 with
     * the version line, 2 while updating, and 0 again when done.
     */
    private static final List<String> CHECKED_AND_UPDATED = List.of("4 檢查資料更新中…",
            "0 版本 1.0，資料版本 1", "2 資料更新中…", "0 版本 1.0，資料版本 1");

    @Test
    public void changedRoutesAreUpdatedShownAndLogged() throws Exception {
        // The stop count is saved before the deletion so the re-added route can be checked to come
        // back with the same number of stops.
        String stops = query("select count(*) from stops where route_key=1005");
        // Three kinds of change are set up. Route 1005 is deleted locally, so the update must add
        // it back. Route 1001 gets a stale hash, so it counts as changed. Route 9999 exists only
        // locally, so it must be removed. The log names these 160, 300 and 999.
        sql("delete from routes where route_key=1005", "delete from paths where route_key=1005", "delete from stops where route_key=1005",
                "update routes set hash_md5='old' where route_key=1001", "insert into routes values ('tcc','gone',9999,999,'999','gone','一般',999,0)");

        launch();
        assertEquals(CHECKED_AND_UPDATED, shown);
        assertEquals("160", query("select route_name from routes where route_key=1005"));
        assertEquals(stops, query("select count(*) from stops where route_key=1005"));
        assertEquals("0", query("select count(*) from routes where route_key=9999"));
        // 32 characters is the length of an MD5 hash in hex, so the 'old' value must have been
        // overwritten.
        assertEquals(32, query("select hash_md5 from routes where route_key=1001").length());
        String log = BusDatabase.getInstance().getUpdateLogText(app);
        // The log lists added, deleted and changed routes in that order, one per line.
        assertTrue(log, log.contains("◎ 路線新增：160\n◎ 路線刪除：999\n◎ 路線異動：300\n"));
    }

    @Test
    public void aNewLanguageDownloadsTheWholeArchive() throws Exception {
        // With pref_app_locale set to "1", the test expects the database language to end as "en".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_app_locale", "1").commit();
        // The deleted route shows whether the whole archive replaced the local rows.
        sql("delete from routes where route_key=1005");

        launch();
        // No code 4 appears: with the language changed, the update goes straight to downloading.
        assertEquals(List.of("2 資料更新中…", "0 版本 1.0，資料版本 1"), shown);
        assertEquals("en", new AppPreferences(app).getCurrentDbLang());
        assertEquals("160", query("select route_name from routes where route_key=1005"));
    }

    @Test
    public void aLinkPhraseForcesAnUpdateThatWaitsForWifi() throws Exception {
        // With pref_enable_autoupdate set to "2", a detected change is not downloaded. The run
        // ends on code 3 with a link.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_enable_autoupdate", "2").commit();
        // A stale hash on route 1001 gives the check something to find.
        sql("update routes set hash_md5='old' where route_key=1001");

        launch();
        assertEquals("3 有新的路線資料 (點我下載)", shown.get(shown.size() - 1));
        // Cleared so the next assertion sees only the broadcasts caused by the click.
        shown.clear();
        Spanned text = (Spanned) bottom.getText();
        // Takes the first LinkSpan in the bottom text; the array index throws if there is none.
        LinkSpan link = text.getSpans(0, text.length(), LinkSpan.class)[0];
        assertEquals("(點我下載)", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Clicking the link must run the same check-and-update sequence as an automatic update,
        // despite the setting.
        link.onClick(bottom);
        Host.settle();
        assertEquals(CHECKED_AND_UPDATED, shown);
        assertEquals(32, query("select hash_md5 from routes where route_key=1001").length());
    }

    /** Runs the update against a server that answers data/key and data/k/version (2), and the archive with a 500 or HTML. */
    private void launchAgainstABrokenServer(boolean error) throws Exception {
        // Binds to loopback on port 0, so the system picks a free port. The backlog of 0 means the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // "k" answers /data/key, "2" answers /data/k/version, and every other path, the
            // archive included, gets an HTML page. A version of 2 against the stored 1 makes an
            // update due.
            byte[] body = (path.equals("/data/key") ? "k" : path.equals("/data/k/version") ? "2" : "<html>error</html>").getBytes();
            // With error set, paths ending in /bus get a 500. Otherwise every answer is a 200, and
            // the archive download receives the HTML text. The body length is sent as the content
            // length.
            exchange.sendResponseHeaders(error && path.endsWith("/bus") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The app reads the server address from this property, built from the port the server
        // actually bound.
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            launch();
        } finally {
            // stop(0) sits in finally so the server goes away even if launch throws. 0 means it
            // does not wait for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void anUpdateThatFailsMidWayKeepsTheDatabaseAndOffersARetry() throws Exception {
        launchAgainstABrokenServer(true);
        // Code 1 is the failure status, and its text ends with a retry link.
        assertEquals(List.of("2 資料更新中…", "1 資料更新失敗 (重新下載)"), shown);
        Spanned text = (Spanned) bottom.getText();
        // The retry phrase must be exactly one LinkSpan.
        assertEquals(1, text.getSpans(0, text.length(), LinkSpan.class).length);
        // The update never completed, so the stored version stays at 1 rather than the server's 2.
        assertEquals(1, new AppPreferences(app).getLastUpdateVersion());
        // Five routes is the count before the update, so nothing was removed.
        assertEquals("5", query("select count(*) from routes"));
    }

    @Test
    public void aBadArchiveLeavesTheDatabaseWhole() throws Exception {
        // Here the archive answers 200 with HTML instead of failing outright.
        launchAgainstABrokenServer(false);
        assertEquals("5", query("select count(*) from routes"));
        // it is tried once, not again on every open
        assertFalse(app.getFileStreamPath("bus.new").exists());
    }
}
