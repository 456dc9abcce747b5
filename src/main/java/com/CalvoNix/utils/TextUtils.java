package com.CalvoNix.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TextUtils {

    /**
     * The app font, from the assets.
     */
    public static Typeface getFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Changa-Regular.ttf");
    }
}
