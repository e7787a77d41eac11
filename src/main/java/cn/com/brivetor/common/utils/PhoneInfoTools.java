/*
 * Reads facts about the running app and the device through Android's package, connectivity and
 * window services. Each method is a separate static call with no shared state. Lookup failures
 * come back as null or 0 instead of exceptions, so callers must check for those values.
 */
package cn.com.brivetor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.socks.library.KLog;

public class PhoneInfoTools {
    /**
     * The value of the manifest's application meta-data under key, or null if there is none.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed here because ApplicationInfo leaves out the meta-data bundle
            // without it.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // The platform reports a package that is not installed as NameNotFoundException.
            return null;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, so both an absent network and one that is not yet
        // connected count as offline.
        return info != null && info.isConnected();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version code.
            return 0;
        }
    }

    public static void showScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Density is logged next to the pixel sizes so that dp sizes can be worked out; for
        // example, 1920 px at density 2.0 is 960 dp.
        KLog.i("screen " + metrics.widthPixels + "x" + metrics.heightPixels + ", density " + metrics.density
                + ", dpi " + metrics.densityDpi);
    }
}
