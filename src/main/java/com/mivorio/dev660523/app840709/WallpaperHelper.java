/*
 * Asks the package manager, through the application context, whether any activity takes an image
 * ATTACH_DATA intent or a SET_WALLPAPER intent, and can start the SET_WALLPAPER one.
 */
package com.mivorio.dev660523.app840709;

import android.app.Activity;
import android.content.Intent;

/**
 * Which apps can take a photo to set as wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when an activity takes ATTACH_DATA for an image ("Set as").
     */
    public static boolean canUseChooser() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when an activity takes Intent.ACTION_SET_WALLPAPER.
     */
    public static boolean hasFallbackActivity() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openFallbackActivity(Activity activity) {
        // Makes no check itself; callers should ask hasFallbackActivity first, or startActivity
        // can throw ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        return !MivorioApplication.getAppContext().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }
}
