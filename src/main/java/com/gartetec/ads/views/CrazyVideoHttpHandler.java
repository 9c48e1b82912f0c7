/*
 * AsyncHttpTask subclass that only keeps a reference to its CrazyVideoView.
 */
package com.gartetec.ads.views;

import com.gartetec.utils.http.AsyncHttpTask;

class CrazyVideoHttpHandler extends AsyncHttpTask {
    final CrazyVideoView owner;

    CrazyVideoHttpHandler(CrazyVideoView owner) {
        this.owner = owner;
    }
}
