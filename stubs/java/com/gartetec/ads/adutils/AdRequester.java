// Stand-in for the WSAd SDK's AdRequester (com.gartetec.ads.adutils): builds the request info that ad
// requests carry and loads the SDK config. No ad service is reached: the config load issues a local
// token at once.
package com.gartetec.ads.adutils;

import android.content.Context;

import com.gartetec.ads.models.AdConfig;

import java.util.UUID;

public class AdRequester {
    private final Context context;
    private String applicationId = "";

    public AdRequester(Context context) {
        this.context = context;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String buildInfo() {
        return applicationId + "@" + context.getPackageName();
    }

    public String buildSizedInfo(int widthDp, int heightDp) {
        return buildInfo() + ":" + widthDp + "x" + heightDp;
    }

    public void loadConfig(AdReadyCallback callback) {
        AdConfig.getInstance().setToken(UUID.randomUUID().toString());
        callback.onReady();
    }
}
