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
import android.text.Spanned;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.weltevio.bustracker.Host;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.activities.actions.DashboardActivity;
import com.weltevio.bustracker.data.AppConfig;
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
}
