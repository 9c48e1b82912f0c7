package com.gartetec.ads.views;

import android.view.View;

/**
 * Forwards clicks on the toolbar's second item to the owner's actionListener.
 */
class ToolBarSecondActionListener implements View.OnClickListener {
    final ToolBar owner;

    ToolBarSecondActionListener(ToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no actionListener is set.
        if (owner.actionListener != null) {
            owner.actionListener.onSecondAction();
        }
    }
}
