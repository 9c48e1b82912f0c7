// Stand-in for the WSAd SDK's AsyncHttpTask (com.gartetec.utils.http): the handler of an HttpClient
// request's answer, called on the main thread; it does nothing by default.
package com.gartetec.utils.http;

public class AsyncHttpTask {
    public void onSuccess(String response) {
    }
}
