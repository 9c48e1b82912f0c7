// Stand-in for the Vpon ad SDK's VpadnBanner (com.vpadn.ads). No ad service is reached: loadAd shows
// a plain placeholder and reports it received, or reports an invalid request when no banner id is set.
package com.vpadn.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * loadAd fills the frame at once but posts the listener call to the main looper, so the call
 * arrives after loadAd returns and goes to whatever listener is set by then. destroy cancels a
 * call that is still pending.
 */
public class VpadnBanner extends FrameLayout implements VpadnAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String bannerId;
    private final VpadnAdSize adSize;
    private VpadnAdListener adListener;

    public VpadnBanner(Activity activity, String bannerId, VpadnAdSize adSize, String platform) {
        super(activity);
        this.bannerId = bannerId;
        this.adSize = adSize;
    }

    public void setAdListener(VpadnAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(VpadnAdRequest request) {
        final boolean valid = bannerId != null && bannerId.length() > 0;
        if (valid) {
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad (Vpon)");
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(0xFF1565C0);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (valid) {
                    adListener.onVpadnReceiveAd(VpadnBanner.this);
                } else {
                    adListener.onVpadnFailedToReceiveAd(VpadnBanner.this,
                            VpadnAdRequest.VpadnErrorCode.INVALID_REQUEST);
                }
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
