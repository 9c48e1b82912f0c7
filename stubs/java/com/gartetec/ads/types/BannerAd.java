// Stand-in for the WSAd SDK's BannerAd (com.gartetec.ads.types), the base view of WSAdBanner. No ad
// service is reached: posting or loading an ad URL shows a plain placeholder and reports it received.
package com.gartetec.ads.types;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class BannerAd extends RelativeLayout {

    /** The banner's own events (the stand-in's name). */
    public interface Listener {
        void onAdReceived();

        void onAdFailed();
    }

    protected Context context;
    protected WebView webView;
    protected boolean adFailed;
    private Listener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BannerAd(Context context) {
        this(context, null);
    }

    public BannerAd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        webView = new WebView(context);
        setBackgroundColor(0xFF6A1B9A);
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad (WSAd)");
        placeholder.setTextColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(placeholder, params);
    }

    protected void setAdListener(Listener adListener) {
        this.adListener = adListener;
    }

    protected void requestAd() {
        adFailed = false;
    }

    protected void scheduleRefresh(long delay) {
    }

    protected void startRefresh() {
    }

    protected void stopRefresh() {
    }

    protected void postUrl(String url, String postData) {
        serveAd();
    }

    protected void loadAdUrl(String url) {
        serveAd();
    }

    protected void notifyAdFailed(boolean silent) {
        if (!silent && adListener != null) {
            adListener.onAdFailed();
        }
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        webView.destroy();
    }

    private void serveAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdReceived();
                }
            }
        });
    }
}
