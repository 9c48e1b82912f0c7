/*
 * Opens the metro screen and checks its banner fragment: the banner downloads a provider mix from
 * the server into the "adconf" preferences (keys conf and last_date), draws one provider by
 * weight, shows that provider's ad view as its only child, and every served ad appears as an
 * "Advertisement" entry in the "Answers" log. A recently cached mix is used without a download,
 * resetAdSchedule forces a new one, a failing provider hands over to the next entry that has no
 * weight, an empty mix falls back to a default provider, and the yilan region hides the banner.
 * Results do not appear on the first idle, so tests poll with waitFor, which mixes real sleeps
 * with main-looper idling.
 */
package com.weltevio.bustracker.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adbert.AdbertADView;
import com.gartetec.ads.WSAdBanner;
import com.google.android.gms.ads.AdView;
import com.vpadn.ads.VpadnBanner;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.activities.MetroActivity;
import com.weltevio.bustracker.data.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerFragmentTest {

    private SharedPreferences adconf;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The taipei region shows the banner; hiddenInYilan switches the region.
        System.setProperty(AppConfig.REGION_SETTING, "taipei");
        adconf = RuntimeEnvironment.getApplication().getSharedPreferences("adconf", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        System.clearProperty(AppConfig.REGION_SETTING);
    }

    /** A screen's banner downloads the server's mix and shows the drawn provider, which its screen logs. */
    @Test
    public void bannerFromServerMix() throws Exception {
        ViewGroup banner = openScreen();
        waitFor(() -> !served().isEmpty());
        // The server's mix is stored as is: comma-separated names, each optionally followed by
        // "@weight" out of 10; last_date above 0 shows that the download time was recorded.
        assertEquals("admob@6,vpon@2,adbert,gartetec", adconf.getString("conf", null));
        assertTrue(adconf.getLong("last_date", 0) > 0);
        // The draw is random, so the test takes whichever provider was logged and checks that the
        // view's class matches it.
        String provider = served().get(0);
        assertEquals(1, banner.getChildCount());
        View ad = banner.getChildAt(0);
        // admob 6 in 10, vpon 2 in 10, otherwise adbert, the first of the plain ids
        assertEquals(provider, ad instanceof AdView ? "Admob" : ad instanceof VpadnBanner ? "Vpon"
                : ad instanceof AdbertADView ? "Adbert" : "other");
    }

    /** Weight 10 always wins the draw; the cached mix is used for 10 minutes, and clear data ends that. */
    @Test
    public void weightedDrawFromCachedMix() throws Exception {
        // Weight 10 takes all ten shares, so this entry always wins; the fresh last_date means no
        // download, and conf is left unchanged.
        cache("adbert@10,vpon");
        ViewGroup banner = openScreen();
        waitFor(() -> !served().isEmpty());
        assertTrue(banner.getChildAt(0) instanceof AdbertADView);
        assertEquals("[Adbert]", served().toString());
        assertEquals("adbert@10,vpon", adconf.getString("conf", null));

        // After the reset a new screen downloads the server's mix again, replacing the cached
        // conf.
        BannerFragment.resetAdSchedule(RuntimeEnvironment.getApplication());
        openScreen();
        waitFor(() -> adconf.getString("conf", "").startsWith("admob@6"));
    }

    /** A provider that fails hands over to the next plain id. */
    @Test
    public void failedProviderMovesToNext() throws Exception {
        cache("gartetec,vpon");
        ViewGroup banner = openScreen();
        waitFor(() -> !served().isEmpty());
        assertEquals("[Gartetec]", served().toString());
        ((WSAdBanner) banner.getChildAt(0)).setAdLoadFailed(false);
        waitFor(() -> served().size() == 2);
        assertEquals("[Gartetec, Vpon]", served().toString());
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof VpadnBanner);
    }

    /** An empty mix leaves the default provider, Gartetec. */
    @Test
    public void emptyMixShowsDefault() throws Exception {
        cache("");
        ViewGroup banner = openScreen();
        waitFor(() -> !served().isEmpty());
        assertEquals("[Gartetec]", served().toString());
        assertTrue(banner.getChildAt(0) instanceof WSAdBanner);

        // the banner leaves the screen's frame for a smart-banner frame of its own
        WSAdBanner ad = (WSAdBanner) banner.getChildAt(0);
        // getViewForSmartBanner moves the ad into the new frame it returns, which leaves the
        // banner container empty.
        View frame = ad.getViewForSmartBanner(320, 50);
        assertSame(frame, ad.getParent());
        assertEquals(0, banner.getChildCount());
    }

    /** In the Yilan region the banner is hidden and loads nothing. */
    @Test
    public void hiddenInYilan() throws Exception {
        System.setProperty(AppConfig.REGION_SETTING, "yilan");
        ViewGroup banner = openScreen();
        // Nothing should happen here, so there is no condition to poll: a fixed wait and one idle,
        // after which last_date is still 0 because nothing was downloaded.
        Thread.sleep(500);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        assertEquals(0, adconf.getLong("last_date", 0));
    }

    private void cache(String mix) {
        // The current time as last_date makes the mix fresh, so the screen uses it instead of
        // downloading.
        adconf.edit().putString("conf", mix).putLong("last_date", System.currentTimeMillis()).commit();
    }

    private static ViewGroup openScreen() {
        MetroActivity screen = Robolectric.buildActivity(MetroActivity.class).setup().get();
        // The fragment's root view is the container the ad views are added to.
        return (ViewGroup) screen.getSupportFragmentManager().findFragmentById(IdResources.fragment_banner).getView();
    }

    /** The providers that served an ad, as their screens logged them (Answers "Advertisement"). */
    private static List<String> served() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            if (item.msg.startsWith("Advertisement")) {
                // Keeps only the word after "Provider=", so a message containing "Provider=X"
                // gives "X".
                names.add(item.msg.replaceAll(".*Provider=(\\w+).*", "$1"));
            }
        }
        return names;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of a 50 ms sleep plus a 100 ms idle, about 5 s of real time, before the
        // final assertTrue fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        // idleFor advances the looper clock by 100 ms, so delayed posts that fall due in that
        // window run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
