/*
 * Keeps the app's language and background choices in one private SharedPreferences file, with one
 * key per value.
 */
package cn.com.brivetor.yellowiptv.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地设置：语言和背景
 */
public class SharedKit {
    private static final String NAME = "yellowiptv";
    private static final String LANGUAGE_NAME = "language_name";
    private static final String LANGUAGE_POS = "language_pos";
    private static final String BACKGROUND = "background";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getLanguageName(Context context) {
        // An empty string means that no language has been saved yet.
        return get(context).getString(LANGUAGE_NAME, "");
    }

    /**
     * apply writes to disk in the background, but the new value can be read from memory at once.
     */
    public static void setLanguageName(Context context, String name) {
        get(context).edit().putString(LANGUAGE_NAME, name).apply();
    }

    public static void setLanguagePos(Context context, int pos) {
        get(context).edit().putInt(LANGUAGE_POS, pos).apply();
    }

    public static int getBackground(Context context) {
        // -1 means that no background resource has been saved.
        return get(context).getInt(BACKGROUND, -1);
    }

    public static void setBackgroud(Context context, int resId) {
        get(context).edit().putInt(BACKGROUND, resId).apply();
    }
}
