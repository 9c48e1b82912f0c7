// Stand-in for Google Mobile Ads' AdView (com.google.android.gms:play-services-ads). No ad service is
// reached: loadAd shows a plain placeholder and reports it loaded, or reports an invalid request when
// no ad unit id is set.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // With no ad unit id this stub reports ERROR_CODE_INVALID_REQUEST to the listener, unlike
        // Google Mobile Ads, where loadAd throws IllegalStateException when the ad unit id is
        // unset.
        final boolean valid = adUnitId != null && adUnitId.length() > 0;
        if (valid) {
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad (AdMob)");
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(0xFF2E7D32);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (valid) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
