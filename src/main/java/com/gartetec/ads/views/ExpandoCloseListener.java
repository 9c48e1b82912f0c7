/*
 * Closes the owning ExpandoView on every click of the view this listener is attached to.
 */
package com.gartetec.ads.views;

import android.view.View;

class ExpandoCloseListener implements View.OnClickListener {
    final ExpandoView owner;

    ExpandoCloseListener(ExpandoView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.close();
    }
}
