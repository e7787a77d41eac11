package cn.com.brivetor.common.utils;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapTools {
    /**
     * Decodes a drawable resource to a bitmap, as a Drawable for setBackground.
     */
    public static Drawable getBitMap(Resources resources, int resId) {
        // Passing resources lets the drawable scale for screen density; decodeResource gives null
        // for a resource it cannot decode.
        return new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, resId));
    }
}
