// Stand-in for the Adbert ad SDK's AdbertADView (com.adbert). No ad service is reached: start shows a
// plain placeholder and reports it received, or reports a failure when the app id or key is missing.
// The placeholder ignores mode, video position and full screen.
package com.adbert;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdbertADView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private String appKey;
    private AdbertListener listener;

    public AdbertADView(Activity activity) {
        super(activity);
    }

    public void setMode(AdbertOrientation mode) {
    }

    public void setExpandVideo(ExpandVideoPosition position) {
    }

    public void setAPPID(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public void setListener(AdbertListener listener) {
        this.listener = listener;
    }

    public void start() {
        final boolean valid = appId != null && appId.length() > 0 && appKey != null && appKey.length() > 0;
        if (valid) {
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad (Adbert)");
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(0xFFBF360C);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (valid) {
                    listener.onReceive("received");
                } else {
                    listener.onFailedReceive("missing app id or app key");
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
