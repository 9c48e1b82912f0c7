// Stand-in for the WSAd SDK's WSAdActivity (com.gartetec.ads.activities), the screen of a pop-up ad. No
// ad service is reached: it shows a plain placeholder that closes on a tap. Only one shows at a time.
package com.gartetec.ads.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class WSAdActivity extends Activity {
    /** How long after a close wasJustClosed() still answers true. */
    private static final long JUST_CLOSED_MS = 1000;
    private static boolean showing;
    private static long closedAt;

    public static boolean isShowing() {
        return showing;
    }

    public static void setShowing() {
        showing = true;
    }

    public static boolean wasJustClosed() {
        return System.currentTimeMillis() - closedAt < JUST_CLOSED_MS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setText("Ad (WSAd): tap to close");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(0xFF6A1B9A);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(placeholder);
    }

    @Override
    protected void onDestroy() {
        showing = false;
        closedAt = System.currentTimeMillis();
        super.onDestroy();
    }
}
