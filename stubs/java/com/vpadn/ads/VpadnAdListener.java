// Stand-in for the Vpon ad SDK's VpadnAdListener (com.vpadn.ads): the banner's callbacks.
package com.vpadn.ads;

public interface VpadnAdListener {
    void onVpadnReceiveAd(VpadnAd ad);

    void onVpadnFailedToReceiveAd(VpadnAd ad, VpadnAdRequest.VpadnErrorCode errorCode);

    void onVpadnLeaveApplication(VpadnAd ad);

    void onVpadnPresentScreen(VpadnAd ad);

    void onVpadnDismissScreen(VpadnAd ad);
}
