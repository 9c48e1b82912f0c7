/*
 * Click listener that opens the ExpandoView's url.
 */
package com.gartetec.ads.views;

import android.view.View;

class ExpandoPlayClickListener implements View.OnClickListener {
    final ExpandoView owner;

    ExpandoPlayClickListener(ExpandoView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a media player is set, which ExpandoPreparedListener does after
        // preparation.
        if (owner.mediaPlayer != null) {
            owner.openUrl(owner.url);
        }
    }
}
