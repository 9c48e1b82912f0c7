// Stand-in for the WSAd SDK's ToolBar (com.gartetec.ads.views): a row of four buttons whose clicks go to
// actionListener.
package com.gartetec.ads.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ToolBar extends LinearLayout {
    ToolBarActionListener actionListener;

    public ToolBar(Context context) {
        super(context);
        View.OnClickListener[] actions = {new ToolBarFirstActionListener(this),
                new ToolBarSecondActionListener(this), new ToolBarThirdActionListener(this),
                new ToolBarFourthActionListener(this)};
        for (int i = 0; i < actions.length; i++) {
            Button button = new Button(context);
            button.setText(String.valueOf(i + 1));
            button.setOnClickListener(actions[i]);
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
