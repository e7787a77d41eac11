package cn.com.brivetor.common.utils;

import android.content.Context;

import java.io.File;

public class FileTools {
    /**
     * The file the update APK is downloaded to, in the app's external files folder.
     */
    public static String getFilePath(Context context) {
        // Every call names the same file, so each new download replaces the previous one.
        return new File(context.getExternalFilesDir(null), "update.apk").getAbsolutePath();
    }
}
