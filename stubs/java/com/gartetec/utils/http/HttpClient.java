// Stand-in for the WSAd SDK's HttpClient (com.gartetec.utils.http), which posts to the ad service. No ad
// service is reached: every post is answered on the main thread with an empty body, as served.
package com.gartetec.utils.http;

import android.os.Handler;
import android.os.Looper;

public class HttpClient {

    public void setTimeout(int timeoutMs) {
    }

    public void post(String url, RequestParams params, final AsyncHttpTask task) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.onSuccess("");
            }
        });
    }
}
