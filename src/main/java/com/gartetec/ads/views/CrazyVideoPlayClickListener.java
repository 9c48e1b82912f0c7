/*
 * Click listener that opens the owner's url.
 */
package com.gartetec.ads.views;

import android.view.View;

class CrazyVideoPlayClickListener implements View.OnClickListener {
    final CrazyVideoView owner;

    CrazyVideoPlayClickListener(CrazyVideoView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a media player is set, which CrazyVideoPreparedListener does
        // once the video is prepared.
        if (owner.mediaPlayer != null) {
            owner.openUrl(owner.url);
        }
    }
}
