/*
 * Loads one full-screen ad per instance over HTTP and shows it in WSAdActivity. loadAd loads
 * config first when no token exists, and requestAd then posts wsinfo with an 8 s timeout for
 * InterstitialLoadCallback to handle. The loaded ad lives in AdManager under cacheKey, this
 * object's hash. show starts the activity with that entry's extras when ready is set and no other
 * pop-out ad is showing. Nothing in this class sets ready to true.
 */
package com.gartetec.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.AdHelper;
import com.gartetec.ads.adutils.AdInstance;
import com.gartetec.ads.adutils.AdManager;
import com.gartetec.ads.adutils.AdRequester;
import com.gartetec.ads.adutils.AdResourceManager;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.utils.http.HttpClient;
import com.gartetec.utils.http.RequestParams;

public class WSAdInterstitial {
    public static final int    VIDEO_MODE         = 1;
    public static final int    IMAGE_MODE         = 2;
    private static final boolean debugEnabled = AdHelper.isDebugEnabled();
    private static String interstitialUrl;

    static {
        // The endpoint is stored encoded and decoded at class load, and test mode swaps in a
        // second encoded endpoint.
        interstitialUrl = AdHelper.decode("WURARA4XHUFYW1pRFkVQSUdAW0pfH1NbWRtTV0NeUVgbTgAeWVpAUUpBRVlAXVVUHV1fVVBRSg==");

        if (com.gartetec.ads.AdConfig.isTestMode()) {
            interstitialUrl = AdHelper.decode("WURARA4XHQcFGkNVQUFcX1ZdGltdXB9fUUZWV10fQgYbUVxFVUZHQFFGWFFYG1hXU1VVRg==");
        }
    }

    /**
     * Key of this instance's ad in AdManager, set to hashCode() in the constructor.
     */
    int                        cacheKey           = 0;
    WSAdListener               listener;
    boolean                    ready              = false;
    boolean                    loading            = false;
    Handler   handler = new InterstitialHandler(this);
    Context   context            = null;
    private AdRequester requester;
    private String applicationId;

    public WSAdInterstitial(Context ctx, String id) {
        AdHelper.isDebugEnabled();
        WSLog.v("Initialize WSAdInterstitial");
        context = ctx;

        requester = new AdRequester(context);
        applicationId = id;

        cacheKey = hashCode();
    }

    /**
     * While a load is in flight, the call is ignored. When AdManager already holds an unshown ad
     * for this key, it aborts and clears loading. Otherwise it clears ready and posts, with
     * loading left true.
     */
    final void requestAd(Boolean autoShow) {
        if (loading) {
            WSLog.e("On loading... abort loadAd request");
        } else {
            loading = true;
            AdInstance instance = AdManager.getInstance().get(cacheKey);

            // An entry already marked shown does not block a new load.
            if (instance != null && !instance.isShown()) {
                loading = false;
                WSLog.d("Already loaded a interstitial ad, abort load request");
            } else {
                ready = false;

                WSLog.i("Load WSAdInterstitial ad");
                RequestParams params = new RequestParams();

                requester.setApplicationId(applicationId);
                params.put("wsinfo",
                          requester.buildInfo());
                HttpClient hc = new HttpClient();

                hc.setTimeout(8000);
                hc.post(interstitialUrl,
                       params,
                       new InterstitialLoadCallback(this, autoShow));
            }
        }
    }

    /**
     * Removes the cached entry unless it was marked shown, then releases resources for the context
     * in either case.
     */
    public void destroy() {
        WSLog.i("Destroy WSAdInterstitial ad");
        AdInstance instance = AdManager.getInstance().get(cacheKey);

        if (instance == null || !instance.isShown()) {
            AdManager.getInstance().remove(cacheKey);
        }
        AdResourceManager.getInstance().release(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        loadAd(true);
    }

    public void loadAd(Boolean autoShow) {
        if (com.gartetec.ads.models.AdConfig.getInstance().getToken() == null
            || com.gartetec.ads.models.AdConfig.getInstance().getToken().length() == 0) {
            requester.loadConfig(new InterstitialReadyCallback(this, autoShow));
        } else {
            this.requestAd(autoShow);
        }
    }

    public void setWSAdListener(WSAdListener listener) {
        this.listener = listener;
    }

    /**
     * Needs ready set and no other ad activity showing, and it starts the activity only when
     * AdManager holds an entry for this instance.
     */
    public void show() {
        if (!ready) {
            WSLog.i("Interstital ad is not ready");
        } else {
            WSLog.i("Show interstitial ad");

            if (!WSAdActivity.isShowing()) {
                Intent intent = new Intent();

                intent.setClass(context,
                                WSAdActivity.class);
                AdInstance instance = AdManager.getInstance().get(this.hashCode());

                if (instance == null) {
                    WSLog.d("Cannot find preloaded interstitial ad");
                } else {
                    // Marked only when an ad is really started, so a missing entry blocks nothing.
                    WSAdActivity.setShowing();
                    AdManager.getInstance().get(cacheKey).setShown(true);
                    intent.putExtras(instance.getExtras());
                    context.startActivity(intent);
                    // Clearing ready stops a second show of the same ad until a new load
                    // completes.
                    ready = false;
                }
            } else {
                WSLog.i("There is another pop out ad showing,  not allow to show interstitial ad.");
            }
        }
    }
}
