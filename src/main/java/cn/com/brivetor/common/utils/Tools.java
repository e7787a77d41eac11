/*
 * Switches the app's language at run time by rewriting the locale in the context's resource
 * configuration.
 */
package cn.com.brivetor.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class Tools {
    /**
     * Applies the locale to the context's resources.
     */
    public static void setLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Changing the Configuration object has no effect until updateConfiguration reloads the
        // resources with it; strings looked up after that use the new locale.
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
