/*
 * Stand-in for okhttp-utils' client manager (not served by any registry here): one shared okhttp
 * 2.5.0 client, through which every request of OkHttpRequest goes.
 */
package com.zhy.http.okhttp;

import com.squareup.okhttp.OkHttpClient;

public class OkHttpClientManager {
    private static final OkHttpClientManager INSTANCE = new OkHttpClientManager();
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpClientManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
