/*
 * Checks that the dashboard's campaign button (button_3) appears from a campaign fetched from the
 * server, that the campaign is kept in campaign.xml in the external cache for an hour, and that it
 * stays hidden for another region or for a bad or empty answer. Every check goes through
 * campaignButton(), which launches the activity once and afterwards pauses and resumes it, so each
 * call loads the campaign again under the server setting and cache age the test has just changed.
 * Server and region are system properties, and the after-hook clears the region.
 */
package com.weltevio.bustracker.activities.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.weltevio.bustracker.Host;
import com.weltevio.bustracker.R;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.AppConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CampaignLoadTaskTest {
    /**
     * Set by the first campaignButton() call and reused after that, so later calls take the resume
     * path instead of a fresh launch.
     */
    private ActivityController<DashboardActivity> controller;

    @Before
    public void server() throws Exception {
        TestServer.start();
    }

    @After
    public void defaultSettings() throws Exception {
        System.clearProperty(AppConfig.REGION_SETTING);
        TestServer.start();
    }

    private View campaignButton() throws Exception {
        if (controller == null) {
            controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        } else {
            // Relies on a resume loading the campaign again, which is how a changed server setting
            // or an aged cache file takes effect.
            controller.pause().resume();
        }
        // Host.settle() runs before the view is read, so the check sees the finished load and not
        // the state from before it.
        Host.settle();
        return controller.get().findViewById(R.id.button_3);
    }

    @Test
    public void theCampaignIsKeptForAnHour() throws Exception {
        assertTrue(campaignButton().isShown());
        // The cache file that this test ages and then expects to be gone.
        File cached = new File(controller.get().getExternalCacheDir(), "campaign.xml");

        // the server is gone: the cached campaign and image still show
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        assertTrue(campaignButton().isShown());

        // an hour later the campaign is fetched again, and without a server it is gone
        cached.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
        assertEquals(View.INVISIBLE, campaignButton().getVisibility());
        assertFalse(cached.exists());
    }

    @Test
    public void aCampaignForAnotherRegionIsNotShown() throws Exception {
        System.setProperty(AppConfig.REGION_SETTING, "taipei");
        assertEquals(View.INVISIBLE, campaignButton().getVisibility());
    }

    @Test
    public void aBadOrEmptyAnswerShowsNoCampaign() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A one-element array lets the handler lambda read an answer that the test changes later,
        // because captured locals must be effectively final.
        String[] answer = { "error" };
        server.createContext("/", exchange -> {
            // A length of -1 tells HttpServer that no body follows, while 0 would mean chunked, so
            // the empty answer really arrives as an empty response.
            exchange.sendResponseHeaders(200, answer[0].isEmpty() ? -1 : answer[0].length());
            exchange.getResponseBody().write(answer[0].getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            assertEquals(View.INVISIBLE, campaignButton().getVisibility());
            answer[0] = "";
            // Deleting any cached copy makes the next resume ask the server again instead of
            // reusing what the first answer left.
            new File(controller.get().getExternalCacheDir(), "campaign.xml").delete();
            assertEquals(View.INVISIBLE, campaignButton().getVisibility());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
