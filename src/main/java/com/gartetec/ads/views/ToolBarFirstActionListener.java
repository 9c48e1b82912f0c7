package com.gartetec.ads.views;

import android.view.View;

/**
 * Forwards clicks on the toolbar's first item to the owner's actionListener.
 */
class ToolBarFirstActionListener implements View.OnClickListener {
    final ToolBar owner;

    ToolBarFirstActionListener(ToolBar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no actionListener is set.
        if (owner.actionListener != null) {
            owner.actionListener.onFirstAction();
        }
    }
}
