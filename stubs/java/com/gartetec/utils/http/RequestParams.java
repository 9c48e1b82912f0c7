// Stand-in for the WSAd SDK's RequestParams (com.gartetec.utils.http): the form fields of a post.
package com.gartetec.utils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        fields.put(name, value);
    }
}
