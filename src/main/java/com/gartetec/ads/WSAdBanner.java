/*
 * A banner ad view that sizes itself, requests an ad over HTTP and controls its own refresh, fades
 * and ad rotation. Each constructor runs initView, which hides the view, builds the requester,
 * hooks the layout listener and animations, and registers four broadcast receivers. loadCachedAd
 * chooses between a fresh request and reloading the last ad from AdCache. A fresh request goes
 * through requestAd, which first loads config when no token exists and otherwise calls fetchAd.
 * lastAdId and lastRequestTime are static, so every banner in the process shares them, and refresh
 * posts run on one handler so that stopRefresh can cancel them.
 */
package com.gartetec.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.AdCache;
import com.gartetec.ads.adutils.AdHelper;
import com.gartetec.ads.adutils.AdRequester;
import com.gartetec.ads.adutils.AdResourceManager;
import com.gartetec.ads.adutils.BroadcastHelper;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.models.AdSize;
import com.gartetec.ads.types.BannerAd;
import com.gartetec.utils.DrawableUtils;
import com.gartetec.utils.http.HttpClient;
import com.gartetec.utils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class WSAdBanner extends BannerAd {
    /**
     * Durations in milliseconds: the fade-in lasts 1 s and the fade-out ends at once.
     */
    public static final int FADEIN_TIME_PERIOD  = 1000;
    public static final int FADEOUT_TIME_PERIOD = 0;
    private static final boolean debugEnabled = AdHelper.isDebugEnabled();
    private static String primaryUrl;
    private static String secondaryUrl;
    /**
     * Minimum gap between fresh requests, 20000 ms = 20 s; within it, loadCachedAd reuses lastAdId
     * instead of fetching.
     */
    private static int minRequestIntervalMs = 20000;
    /**
     * Click-path regex, stored encoded and decoded once at class load; isClickUrl matches it
     * case-sensitively against the whole path.
     */
    private static final String clickPathPattern = AdHelper.decode("bx9fUUZWV10fQmhQEx1TUVpaUUodbVQfEA==");
    /**
     * Track-path regex, decoded at class load; handleTrackUrl matches it case-insensitively
     * against the whole path.
     */
    private static final String trackPathPattern = AdHelper.decode("HltRRlpdXh5GaFAfF1BQXlpRRhdRXVlXX1FK");
    /**
     * Id of the last served ad, shared by all banners; nothing in this class assigns it, and
     * package access lets other classes set it.
     */
    static String lastAdId = null;
    /**
     * Time of the last fetchAd, shared by all banners; while it is null, loadCachedAd always
     * requests a fresh ad.
     */
    private static Timestamp lastRequestTime = null;

    static {
        // Both endpoints are decoded from stored strings; fetchAd picks one of them through
        // usePrimaryUrl.
        primaryUrl = AdHelper.decode("WURARA4XHUFYW1pRFkVQSUdAW0pfH1NbWRtTV0NeUVgbTgAeU0ZVTkEdQ1VXUV1OV0M=");
        secondaryUrl = AdHelper.decode("WURARA4XHUFYW1pRFkVQSUdAW0pfH1NbWRtTV0NeUVgbTgAeUlVaWl1AHkJRV1FRRFRC");

        // Test mode points both endpoints at staging and sets the interval to zero, so the
        // interval never holds back a fresh request.
        if (com.gartetec.ads.AdConfig.isTestMode()) {
            primaryUrl = "http://staging.adserver.example/kernel/v2/crazy/receiver";
            secondaryUrl = "http://staging.adserver.example/kernel/v2/crazy/receiver";
            minRequestIntervalMs = 0;
        }
    }

    private AdRequester        requester;
    /**
     * Gravity.BOTTOM is the default until updateAlignment or mediationLoadAd sets it.
     */
    private int                bannerPosition = Gravity.BOTTOM;
    /**
     * Set true by fadeOut and false by fadeIn, so it shows which fade was started last.
     */
    boolean                    fadingOut      = false;
    /**
     * When true, fetchAd posts to primaryUrl, otherwise to secondaryUrl; nothing in this class
     * changes it.
     */
    boolean                    usePrimaryUrl  = true;
    boolean                    mediated       = false;
    WSAdListener               listener;
    /**
     * Kept so destroy can unregister each one; destroy skips any that are null.
     */
    private BroadcastReceiver  reloadReceiver;
    private BroadcastReceiver  fadeoutReceiver;
    private BroadcastReceiver  showReceiver;
    private BroadcastReceiver  disableRotateReceiver;
    // One handler for the view's life, on the thread that builds the view, so stopRefresh reaches
    // every pending post.
    private Handler            refreshHandler = new Handler();
    /**
     * Pixel sizes written by onMeasure or by mediationLoadAd and converted to dp when an ad is
     * requested.
     */
    private int                measuredWidth;
    private int                measuredHeight;
    private AlphaAnimation     fadeInAnimation;
    private AlphaAnimation     fadeOutAnimation;
    /**
     * scheduleRefresh queues a refresh only while this is true.
     */
    private boolean            windowVisible  = false;
    boolean loadPending   = false;
    /**
     * Set by triggerAutoReload, or when the window hides after a failed load; the next visible
     * window consumes it with a requestAd.
     */
    private boolean autoReloadPending = false;
    /**
     * Set by setAdLoadFailed; while true, hiding the window stops refresh and defers a reload.
     */
    boolean loadFailed = false;
    boolean pauseRotateOnReceive = false;
    /**
     * When true, measureWidth caps widths above 320dp to the screen's shorter side.
     */
    private boolean limitLandscapeSize = false;
    /**
     * Set by pause; resume restarts refresh only when it is true.
     */
    private boolean paused             = false;
    /**
     * Receives message 1 from BannerReadyCallback once config has loaded.
     */
    Handler              handler              = new BannerMessageHandler(this);
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new BannerLayoutListener(this);
    /**
     * Posted by startRefresh and scheduleRefresh on refreshHandler, and removed by stopRefresh.
     */
    private Runnable                                refreshRunnable  = new BannerRefreshRunnable(this);

    /**
     * All three constructors end in initView, so every creation path, inflation included, gets the
     * same setup.
     */
    public WSAdBanner(Context c, AttributeSet attrs, int defStyle) {

        super(c, attrs, defStyle);
        initView();
    }

    public WSAdBanner(Context ctx) {
        super(ctx);
        initView();
    }

    public WSAdBanner(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initView();
    }

    /**
     * Only EXACTLY uses the parent's size; UNSPECIFIED, AT_MOST and any other mode take 320dp in
     * pixels, whatever limit AT_MOST sets.
     */
    private int measureWidth(int measureSpec) {
        int result;

        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = (int) DrawableUtils.dpToPx(320, context);
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = (int) DrawableUtils.dpToPx(320, context);
                break;
            default:
                result = (int) DrawableUtils.dpToPx(320, context);
                break;
        }

        if (limitLandscapeSize && result > (int) DrawableUtils.dpToPx(320, context)) {
            AdSize screenPixels = DrawableUtils.getScreenSize(context);

            // In landscape (width >= height) the height is taken, otherwise the width, which is
            // the shorter side either way: a 1920x1080 screen gives 1080.
            if (screenPixels.getWidth() >= screenPixels.getHeight()) {
                result = DrawableUtils.getScreenSize(context).getHeight();
            } else {
                result = DrawableUtils.getScreenSize(context).getWidth();
            }
        }

        return result;
    }

    /**
     * Copies each name/value pair into RequestParams and posts to the URI asynchronously;
     * BannerRequestCallback gets the track flag, the URI and the original list to handle the
     * reply.
     */
    final void sendRequest(URI uri, List params, boolean isTrackURL) {
        RequestParams requestParams = new RequestParams();

        // params is a raw List, so an element that is not a NameValuePair throws
        // ClassCastException here.
        for (NameValuePair nvp : (List<NameValuePair>) params) {
            requestParams.put(nvp.getName(), nvp.getValue());
        }

        HttpClient hc = new HttpClient();
        String requestUrl = DrawableUtils.toRequestUrl(uri);

        hc.post(requestUrl, requestParams, new BannerRequestCallback(this, isTrackURL, uri, params));
    }

    /**
     * Static entry that lets other classes in the package reach the private handleTrackUrl.
     */
    static boolean handleTrackUrl(WSAdBanner banner, URI uri, List params) {

        return banner.handleTrackUrl(uri, params);
    }

    /**
     * Returns true and sends a track request only when the whole path matches the track pattern,
     * ignoring case; otherwise returns false and sends nothing.
     */
    private boolean handleTrackUrl(URI uri, List params) {
        boolean handled = false;
        String path = uri.getPath();

        // Opaque links (mailto:, tel:) have no path and are no track link.
        if (path == null) {
            return handled;
        }

        Pattern pattern = Pattern.compile(trackPathPattern, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(path);

        if (matcher.matches()) {
            handled = true;
            requestTrack(uri, params);
        }

        return handled;
    }

    /**
     * Outside EXACTLY, the height keeps a 320:50 ratio to the width just measured, so onMeasure
     * must set measuredWidth first; 640 px gives 100 px, and 500 px gives 25000/320 = 78 after
     * integer truncation.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = measuredWidth * 50 / 320;
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = measuredWidth * 50 / 320;
                break;
            default:
                result = measuredWidth * 50 / 320;
        }

        return result;
    }

    private void requestTrack(URI uri, List params) {
        sendRequest(uri, params, true);
    }

    /**
     * URL-decodes the string as UTF-8, parses it and tests the whole path against the click
     * pattern; malformed syntax returns false after a warning instead of throwing.
     */
    final boolean isClickUrl(String u) {
        boolean isClickUrl = false;

        URI uri;
        try {
            u = URLDecoder.decode(u, "UTF-8");
            uri = new URI(u);
        } catch (URISyntaxException e) {
            WSLog.w("String to URI convert error", e);
            return isClickUrl;
        } catch (UnsupportedEncodingException e) {
            WSLog.w("String to URI convert UnsupportedEncodingException", e);
            return isClickUrl;
        }

        String path = uri.getPath();
        // Opaque links (mailto:, tel:) have no path and are no click link.
        if (path == null) {
            return isClickUrl;
        }
        Pattern pattern = Pattern.compile(clickPathPattern);

        Matcher matcher = pattern.matcher(path);

        isClickUrl = matcher.matches();
        return isClickUrl;
    }

    /**
     * Runs once from each constructor and leaves the view INVISIBLE; registerReceivers reads
     * webView.hashCode(), so the superclass must have created webView by this point.
     */
    private void initView() {
        WSLog.i("Start create banner view");

        AdHelper.isDebugEnabled();

        setVisibility(INVISIBLE);

        requester = new AdRequester(context);

        setupAdListener();
        this.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        initAnimations();
        registerReceivers();
    }

    /**
     * Converts the measured size to dp and falls back to 320x50 dp when either side is zero, as
     * before the first layout. It then posts wsinfo built from that size and stamps
     * lastRequestTime at send time, not at reply.
     */
    final void fetchAd() {
        int targetWidth  = (int) DrawableUtils.pxToDp(measuredWidth, context);
        int targetHeight = (int) DrawableUtils.pxToDp(measuredHeight, context);

        if (targetWidth == 0 || targetHeight == 0) {
            targetWidth = 320;
            targetHeight = 50;
        }

        WSLog.v("Request for banner with size:" + targetWidth + "dp x " + targetHeight + "dp");

        String url = usePrimaryUrl ? primaryUrl : secondaryUrl;

        String urlParams = "wsinfo="
                           + requester.buildSizedInfo(targetWidth, targetHeight);

        postUrl(url, urlParams);
        recordRequestTime();
    }

    /**
     * Fetches afresh when no fetch or ad id exists yet, or when the interval has passed and the ad
     * activity was not just closed; otherwise it reloads lastAdId at the current size. With 20000
     * ms, a call 5 s after the last fetch reuses the ad and one at 25 s fetches. Math.abs makes
     * the test independent of which way diffMillis subtracts.
     */
    final void loadCachedAd() {
        Timestamp now = new Timestamp(Calendar.getInstance().getTimeInMillis());

        if (lastRequestTime == null || lastAdId == null
            || (Math.abs(DrawableUtils.diffMillis(now, lastRequestTime)) >= minRequestIntervalMs
                && !WSAdActivity.wasJustClosed())) {
            requestAd();
        } else {
            // The cache may need this banner's web view attached before its URL is loaded.
            if (AdCache.getInstance().isWebViewNeeded()) {
                AdCache.getInstance().attachWebView(webView);
            }

            int targetWidth  = (int) DrawableUtils.pxToDp(measuredWidth, context);
            int targetHeight = (int) DrawableUtils.pxToDp(measuredHeight, context);

            if (targetWidth == 0 || targetHeight == 0) {
                targetWidth = 320;
                targetHeight = 50;
            }

            String url = AdCache.getInstance().getAdUrl(lastAdId, targetWidth, targetHeight);

            // A null URL from the cache loads nothing, and no fallback request is made.
            if (url != null) {
                WSLog.i("Request for banner ad");
                loadAdUrl(url);
            }
        }
    }

    /**
     * Registers a receiver for each of four action names with the web view's hash passed to
     * BroadcastHelper, and keeps each one for destroy.
     */
    private void registerReceivers() {
        BroadcastHelper receiverManager = new BroadcastHelper(context,
                webView.hashCode());

        reloadReceiver = receiverManager.register("reloadBanner",
                                           new BannerReloadReceiverAction(this));

        fadeoutReceiver = receiverManager.register("bannerFadeout",
                                            new BannerFadeoutAction(this));

        showReceiver = receiverManager.register("showBanner",
                                         new BannerShowAction(this));

        disableRotateReceiver = receiverManager.register("disableAdRotate",
                                                  new BannerDisableRotateAction(this));
    }

    private void setupAdListener() {
        super.setAdListener(new BannerAdListener(this));
    }

    /**
     * Reads measuredHeight, so it gives a meaningful result only after a measure pass or
     * mediationLoadAd.
     */
    final void updateAlignment() {
        if (DrawableUtils.isAlignedTop(context, this, measuredHeight)) {
            bannerPosition = Gravity.TOP;
            WSLog.v("Banner is align top");
        } else {
            bannerPosition = Gravity.BOTTOM;
            WSLog.v("Banner is align bottom");
        }
    }

    /**
     * The fade-in runs alpha 0 to 1 over 1 s and the fade-out 1 to 0 in 0 ms, and each animation
     * gets its own listener bound to this banner.
     */
    private void initAnimations() {
        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(FADEIN_TIME_PERIOD);
        fadeInAnimation.setAnimationListener(new BannerFadeInListener(this));

        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(FADEOUT_TIME_PERIOD);
        fadeOutAnimation.setAnimationListener(new BannerFadeOutListener(this));
    }

    final void fadeIn() {
        fadingOut = false;
        startAnimation(fadeInAnimation);
    }

    final void fadeOut() {
        fadingOut = true;
        startAnimation(fadeOutAnimation);
    }

    private void recordRequestTime() {
        lastRequestTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * super.requestAd runs first in both cases; without a config token, config is loaded and
     * BannerReadyCallback signals the handler, otherwise the ad is fetched at once.
     */
    @Override
    protected void requestAd() {
        WSLog.i("Request for banner ad");

        super.requestAd();
        if (com.gartetec.ads.models.AdConfig.getInstance().getToken() == null
            || com.gartetec.ads.models.AdConfig.getInstance().getToken().length() == 0) {
            requester.loadConfig(new BannerReadyCallback(this));
        } else {
            fetchAd();
        }
    }

    /**
     * A hidden banner drops the refresh rather than deferring it, and the superclass is called
     * only when the post is made.
     */
    @Override
    protected void scheduleRefresh(long delay) {
        if (windowVisible) {
            super.scheduleRefresh(delay);
            refreshHandler.postDelayed(refreshRunnable,
                                       delay);
        }
    }

    /**
     * The first refresh is queued 500 ms out whether or not the window is visible.
     */
    @Override
    protected void startRefresh() {
        super.startRefresh();
        refreshHandler.postDelayed(refreshRunnable, 500);
    }

    @Override
    protected void stopRefresh() {
        super.stopRefresh();
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * After super.destroy, each receiver that is not null is unregistered from the context, then
     * AdResourceManager releases what it holds for that context.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (reloadReceiver != null) {
            context.unregisterReceiver(reloadReceiver);
            WSLog.v("Unregister reload banner broadcast receiver");
        }

        if (fadeoutReceiver != null) {
            context.unregisterReceiver(fadeoutReceiver);
            WSLog.v("Unregister banner fadeout broadcast receiver");
        }

        if (showReceiver != null) {
            context.unregisterReceiver(showReceiver);
            WSLog.v("Unregister show banner broadcast receiver");
        }

        if (disableRotateReceiver != null) {
            context.unregisterReceiver(disableRotateReceiver);
            WSLog.v("Unregister disable ad rotate broadcast receiver");
        }

        WSLog.i("Destroy banner ad");

        AdResourceManager.getInstance().release(context);
    }

    public int getBannerPosition() {
        return bannerPosition;
    }

    /**
     * Wraps this banner in a new RelativeLayout of the given size, with the banner filling it; the
     * caller adds the returned layout to its own hierarchy.
     */
    public View getViewForSmartBanner(int width, int height) {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(width,
                height));

        // A view cannot have two parents, so it is detached first, whatever layout holds it.
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                height);

        relativeLayout.addView(this,
                               layoutParams);

        return relativeLayout;
    }

    /**
     * Takes effect on the next measure pass.
     */
    public void limitSizeInLandscapeOrientation(boolean isLimit) {
        limitLandscapeSize = isLimit;
    }

    /**
     * Keeps the sizes from the last measure; before any layout they are zero, which loadCachedAd
     * turns into 320x50 dp.
     */
    public void mediationLoadAd() {
        mediated = true;
        loadCachedAd();
    }

    /**
     * Uses the caller's pixel size and gravity instead of measured values, although a later
     * onMeasure overwrites the size.
     */
    public void mediationLoadAd(int width, int height, int gravity) {
        mediated = true;
        measuredWidth = width;
        measuredHeight = height;
        bannerPosition = gravity;

        loadCachedAd();
    }

    /**
     * setMeasuredDimension replaces the size super.onMeasure set with the banner's own width and
     * height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                        heightMeasureSpec);

        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(measuredWidth,
                             measuredHeight);
    }

    /**
     * Becoming visible resumes rotation and runs any deferred reload. Hiding pauses rotation and,
     * after a failed load, stops refresh and defers the reload. Exceptions are logged so super
     * still runs.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        try {
            if (visibility == VISIBLE) {
                windowVisible = true;
                resumeAdRotate();
                if (autoReloadPending) {
                    autoReloadPending = false;
                    requestAd();
                }
            } else {
                windowVisible = false;
                pauseAdRotate();
                if (loadFailed) {
                    autoReloadPending = true;
                    stopRefresh();
                }
            }
        } catch (Exception e) {
            WSLog.w("Exception occured during banner visibility changed",
                    e);
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Stops refresh and rotation and sets paused, which resume requires before it restarts them.
     */
    @Override
    public void pause() {
        super.pause();
        stopRefresh();
        pauseAdRotate();
        paused = true;

        WSLog.i("Pause banner ad");
    }

    /**
     * Calls timer.pause() in the ad page's JavaScript; without a web view nothing happens, and any
     * exception is only logged.
     */
    public void pauseAdRotate() {
        try {
            if (webView != null) {
                webView.loadUrl("javascript:timer.pause()");
            }
        } catch (Exception e) {
            WSLog.d("Expception occured when pause ad", e);
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (paused) {
            startRefresh();
            resumeAdRotate();
            WSLog.i("Resume banner ad");
        }
    }

    /**
     * The counterpart of pauseAdRotate: it calls timer.resume() in the ad page with the same null
     * check and logging.
     */
    public void resumeAdRotate() {
        try {
            if (webView != null) {
                webView.loadUrl("javascript:timer.resume()");
            }
        } catch (Exception e) {
            WSLog.d("Expception occured when resume ad", e);
        }
    }

    /**
     * Hides the view, sets both failure flags and passes silent on to notifyAdFailed.
     */
    public void setAdLoadFailed(boolean silent) {
        setVisibility(INVISIBLE);
        adFailed = true;
        loadFailed = true;
        notifyAdFailed(silent);
        WSLog.w("Get no ad");
    }

    public void setApplicationId(String id) {
        requester.setApplicationId(id);
    }

    public void setWSAdListener(WSAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only marks the reload, which runs on the next change to a visible window.
     */
    public void triggerAutoReload() {
        autoReloadPending = true;
        WSLog.v("triggerAutoReload");
    }

    public void triggerPauseAdRotateOnBannerReceived() {
        pauseRotateOnReceive = true;
    }
}
