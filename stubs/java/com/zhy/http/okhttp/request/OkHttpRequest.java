/*
 * Stand-in for okhttp-utils' request builder (not served by any registry here): a GET with its
 * params as the query string, sent through the shared okhttp 2.5.0 client; the answer's body goes
 * to onResponse for a 2xx status, anything else to onError, both on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.IOException;
import java.util.Map;

public class OkHttpRequest {

    public static class Builder {
        private String url;
        private Map<String, String> params;
        private final Request.Builder request = new Request.Builder();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder addHeader(String name, String value) {
            request.addHeader(name, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        public void get(final ResultCallback<?> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            // This stub hands the raw response body to any callback as a String, whatever its type
            // argument, whereas okhttp-utils' callback parses the body into that type with Gson
            // when the type is not String.
            final ResultCallback<String> cb = (ResultCallback<String>) callback;
            HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    httpUrl.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            final Request req = request.url(httpUrl.build()).get().build();
            OkHttpClientManager.getInstance().getOkHttpClient().newCall(req).enqueue(new Callback() {
                @Override
                public void onFailure(final Request request, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onError(request, e);
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    final String body = response.body().string();
                    if (!response.isSuccessful()) {
                        onFailure(req, new IOException("HTTP " + response.code()));
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResponse(body);
                        }
                    });
                }
            });
        }
    }
}
