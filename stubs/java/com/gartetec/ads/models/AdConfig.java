// Stand-in for the WSAd SDK's models.AdConfig (com.gartetec.ads.models): the token that the SDK's config
// load gives, shared by every ad of the process.
package com.gartetec.ads.models;

public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    private String token;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
