package com.gartetec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gartetec.ads.activities.WSAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WSAdInterstitialTest {

    /** loadAd() loads, tells the listener and shows the ad once; a second show() needs a new load. */
    @Test
    public void loadsAndShowsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WSAdInterstitial ad = new WSAdInterstitial(activity, "bustracker");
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
        assertEquals(WSAdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ad.isReady());
        ad.show();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ad.destroy();
    }
}
