/*
 * Stand-in for okhttp-utils' result callback (not served by any registry here); both methods are
 * called on the main thread.
 */
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;

public abstract class ResultCallback<T> {
    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
