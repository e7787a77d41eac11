/*
 * Stand-in for the KLog logging library (not served by any registry here): only the members this
 * app calls, handing on to android.util.Log.
 */
package com.socks.library;

import android.util.Log;

public class KLog {
    private static final String TAG = "KLog";
    private static boolean enabled = true;

    public static void init(boolean isShowLog) {
        enabled = isShowLog;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    /**
     * Bare message here; real KLog also prints caller location.
     */
    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable tr) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg), tr);
        }
    }
}
