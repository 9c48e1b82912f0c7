// Stand-in for the WSAd SDK's BannerRequestCallback (com.gartetec.ads): the answer to a banner's track
// request, which needs no further work in the stand-in.
package com.gartetec.ads;

import com.gartetec.utils.http.AsyncHttpTask;

import java.net.URI;
import java.util.List;

class BannerRequestCallback extends AsyncHttpTask {
    BannerRequestCallback(WSAdBanner banner, boolean isTrack, URI uri, List params) {
    }
}
