/*
 * Robolectric tests for PriceActivity, which downloads a fare database, fills three spinners
 * (route range, route, departure stop) and lists the fares from the chosen stop. Each test starts
 * a TestServer. Tests that point AppConfig.SERVER_SETTING somewhere else rely on the @After method
 * to point it back at that server. Because loading runs off the main thread, the tests poll
 * through MapScreens.waitFor and idle the main looper so that posted results reach the views. The
 * last two tests cover a fare database already saved today and a retry loop while the server
 * cannot be reached.
 */
package com.weltevio.bustracker.activities;

import static com.weltevio.bustracker.activities.MapScreens.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriceActivityTest {
    StubServer server;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
    }

    @After
    public void backToTheServer() {
        // A system property outlives the test, so a test that redirects the server setting would
        // otherwise leave the next test talking to the wrong address.
        System.setProperty(AppConfig.SERVER_SETTING, server.getBaseUrl());
    }

    /**
     * Asks the adapter for a newly built view (null convertView) and reads its tag, so the result
     * reflects the adapter's current data rather than a child the ListView has already laid out.
     */
    static PriceViewHolder row(PriceActivity activity, int position) {
        ListView list = activity.priceListView;
        return (PriceViewHolder) list.getAdapter().getView(position, null, list).getTag();
    }

    static String item(Spinner spinner, int position) {
        return (String) spinner.getAdapter().getItem(position);
    }

    /**
     * Waits until the prices are shown and stay: the departure stop spinner reports a choice twice,
     * the second time after the first load may have ended, and each report clears the list and
     * loads it again.
     */
    static void waitForPrices(BooleanSupplier shown) throws InterruptedException {
        // The && chain short-circuits, so the 200 ms pause in settled() runs only once the prices
        // look shown. The looper must then be idle, and shown is checked again because a late
        // second spinner report may have cleared the list during the pause.
        waitFor(() -> shown.getAsBoolean() && settled() && shadowOf(Looper.getMainLooper()).isIdle()
                && shown.getAsBoolean());
    }

    /** Gives a load that has just filled the list the time to post its end to the main looper. */
    static boolean settled() {
        // Always returns true, so it only adds a delay inside the waitFor condition and never
        // decides the result by itself.
        LockSupport.parkNanos(Duration.ofMillis(200).toNanos());
        return true;
    }

    @Test
    public void downloadsTheFaresAndShowsThemByRouteAndDepartureStop() throws Exception {
        PriceActivity activity = Robolectric.buildActivity(PriceActivity.class).setup().get();
        // A non-empty priceItems alone is not enough, which is why waitForPrices also waits for
        // the list to settle.
        waitForPrices(() -> activity.priceItems != null && !activity.priceItems.isEmpty());
        assertEquals(View.VISIBLE, activity.contentLayout.getVisibility());
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        Spinner ranges = activity.findViewById(R.id.spinner_ranges);
        Spinner routes = activity.findViewById(R.id.spinner_routes);
        Spinner stops = activity.findViewById(R.id.spinner_departure_stops);
        assertEquals(5, ranges.getAdapter().getCount());
        // routes 0 ~ 99: 35, 25, 58
        assertEquals(3, routes.getAdapter().getCount());
        assertEquals("35 臺中車站-國立美術館", item(routes, 0));
        assertEquals(8, stops.getAdapter().getCount());
        assertEquals(8, activity.priceListView.getAdapter().getCount());
        assertEquals("起站: 臺中車站", row(activity, 0).labelView.getText().toString());
        // The first row labels the departure stop, and its price row is hidden because there is no
        // fare from a stop to itself.
        assertEquals(View.GONE, row(activity, 0).row.getVisibility());
        assertEquals("一中街", row(activity, 2).labelView.getText().toString());
        assertEquals("20元", row(activity, 2).price1View.getText().toString());
        assertEquals("免費", row(activity, 2).price2View.getText().toString());

        // routes 300 ~ 399, from the third stop of 300
        ranges.setSelection(3);
        // Runs the selection callbacks that setSelection only posted; without this, the routes and
        // stops spinners would still hold the 0 ~ 99 range.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("300 臺中車站-靜宜大學", item(routes, 0));
        assertEquals(10, stops.getAdapter().getCount());
        // Third stop of route 300; the change triggers a reload, so the old rows may still be
        // visible when the wait begins.
        stops.setSelection(2);
        // the prices from the earlier departure stop can still be showing until the new ones are loaded
        waitForPrices(() -> "起站: 科博館".equals(row(activity, 2).labelView.getText().toString())
                && "20元".equals(row(activity, 0).price1View.getText().toString()));
        assertEquals("起站: 科博館", row(activity, 2).labelView.getText().toString());
        assertEquals("20元", row(activity, 0).price1View.getText().toString());

        // The web menu item must start an ACTION_VIEW intent whose address begins with the fares
        // page checked below.
        shadowOf(activity).clickMenuItem(R.id.menu_price_web);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("http://www.traffic.taichung.gov.tw/bus_price/"));
    }

    @Test
    public void aFareDatabaseOfTodayIsUsedAsItIsEvenForARouteWithOneStop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Builds, by hand, the fare database file the activity reads, under the file name it uses,
        // with a single row on the tcc route 9001.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getFileStreamPath("tcc_prices_v2.mp3"), null);
        db.execSQL("CREATE TABLE routes (routeId TEXT, routeName TEXT, description TEXT, category TEXT, stops TEXT, prices BLOB)");
        ByteArrayOutputStream prices = new ByteArrayOutputStream();
        // Closing the try block finishes the deflater, which writes the compressed trailer into
        // prices; calling toByteArray before the close would give a truncated blob.
        try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(prices))) {
            out.writeShort(0); out.writeShort(0); out.writeShort(0); out.writeShort(0);
        }
        // The stops column lists one stop followed by a trailing comma, which gives the one-stop
        // route the test name refers to.
        db.execSQL("INSERT INTO routes VALUES ('9001', '1', '接駁車', 'tcc', '臺中車站,', ?)", new Object[] { prices.toByteArray() });
        db.close();
        // Stamping last_update with the current time marks the saved database as today's, so the
        // activity uses it instead of downloading.
        context.getSharedPreferences("tcc_prices_v2", Context.MODE_PRIVATE).edit().putLong("last_update", System.currentTimeMillis()).commit();
        // Points the server at a local port where the download fails, so any rows that appear can
        // only have come from the database written above.
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:1/");

        PriceActivity activity = Robolectric.buildActivity(PriceActivity.class).setup().get();
        waitFor(() -> activity.priceItems != null && !activity.priceItems.isEmpty());
        assertEquals("1 接駁車", item(activity.findViewById(R.id.spinner_routes), 0));
        assertEquals(1, activity.priceListView.getAdapter().getCount());
        assertEquals("起站: 臺中車站", row(activity, 0).labelView.getText().toString());
    }

    @Test
    public void withoutTheServerItTriesAgainEveryThreeSeconds() throws Exception {
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:1/");
        PriceActivity activity = Robolectric.buildActivity(PriceActivity.class).setup().get();
        // the first download fails and a retry is set
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
        assertEquals(View.GONE, activity.contentLayout.getVisibility());
        assertFalse(PriceActivity.hasPriceDatabase(activity));
        // Restores the real server before the retry runs, so the retry succeeds.
        System.setProperty(AppConfig.SERVER_SETTING, server.getBaseUrl());
        // Moving the main looper's clock forward 3 seconds fires the posted retry; the download
        // then finishes on its own, which is why a wait follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> activity.contentLayout.getVisibility() == View.VISIBLE);
        assertTrue(PriceActivity.hasPriceDatabase(activity));
    }
}
