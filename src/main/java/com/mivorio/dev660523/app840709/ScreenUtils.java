/*
 * Reads the adaptive_columns flag, which resource qualifiers can vary per configuration, and gives
 * the screen's shorter side in pixels, which stays the same when the device rotates.
 */
package com.mivorio.dev660523.app840709;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts for the grid's column count.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }

    /**
     * The screen's shorter side in pixels.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
