/*
 * Robolectric tests of WSAdInterstitial's lifecycle. Each test builds a host activity, drives the
 * ad, and drains the main looper so that posted callbacks and activity starts run. It then checks
 * the activity's queue of started intents, which getNextStartedActivity takes from one at a time.
 * close stands in for the user dismissing the started WSAdActivity, so every ad that was shown is
 * finished before the test goes on.
 */
package com.gartetec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.gartetec.ads.activities.WSAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WSAdInterstitialTest {

    /** loadAd() loads, tells the listener and shows the ad once; a second show() needs a new load. */
    @Test
    public void loadsAndShowsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WSAdInterstitial ad = new WSAdInterstitial(activity, "bustracker");
        // A one-slot array, because the anonymous listener can change state only through an
        // effectively final reference.
        final int[] received = { 0 };
        ad.setWSAdListener(new WSAdListener() {
            @Override
            public void onReceived() {
                received[0]++;
            }

            @Override
            public void onFailedToReceive() {
            }
        });
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received[0]);
        // loadAd() starts WSAdActivity by itself: the test calls no show() before this check.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(WSAdActivity.class.getName(), shown.getComponent().getClassName());
        assertFalse(ad.isReady());
        close(shown);
        ad.show();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ad.destroy();
    }

    /** A loaded ad destroyed before it was shown shows nothing, and the next ad still shows. */
    @Test
    public void destroyedAdLeavesTheNextFree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WSAdInterstitial gone = new WSAdInterstitial(activity, "bustracker");
        // Unlike loadAd(), loadAd(false) starts nothing, as the assertNull below shows for this
        // whole sequence.
        gone.loadAd(false);
        shadowOf(Looper.getMainLooper()).idle();
        gone.destroy();
        gone.show();
        assertNull(shadowOf(activity).getNextStartedActivity());

        WSAdInterstitial next = new WSAdInterstitial(activity, "bustracker");
        next.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertNotNull(shown);
        close(shown);
        next.destroy();
    }

    /** The user taps the pop-up ad away. */
    private static void close(Intent shown) {
        ActivityController<WSAdActivity> popup = Robolectric.buildActivity(WSAdActivity.class, shown).setup();
        ((ViewGroup) popup.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        popup.pause().stop().destroy();
    }
}
