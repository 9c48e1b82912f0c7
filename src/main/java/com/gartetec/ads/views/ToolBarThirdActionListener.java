package com.gartetec.ads.views;

import android.view.View;

/**
 * Forwards clicks on the toolbar's third item to the owner's actionListener.
 */
class ToolBarThirdActionListener implements View.OnClickListener {
    final ToolBar owner;

    ToolBarThirdActionListener(ToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no actionListener is set.
        if (owner.actionListener != null) {
            owner.actionListener.onThirdAction();
        }
    }
}
