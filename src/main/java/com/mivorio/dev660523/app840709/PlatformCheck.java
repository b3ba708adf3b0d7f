/*
 * Builds the app's share chooser and answers two wallpaper questions through the application's
 * WallpaperManager. Each method is called only on the API level that has it, and the answer is
 * false on older ones.
 */
package com.mivorio.dev660523.app840709;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/**
 * What the platform allows, and the app's own share intent.
 */
public final class PlatformCheck {
    private PlatformCheck() {
    }

    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + activity.getPackageName());
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }

    /**
     * True where the device's policy forbids this app to set the wallpaper.
     */
    public static boolean isWallpaperRestricted() {
        // isSetWallpaperAllowed exists from API 24 (N); below that the check short-circuits to
        // false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager().isSetWallpaperAllowed();
    }

    /**
     * True where the device has no wallpaper at all.
     */
    public static boolean isWallpaperUnsupported() {
        // isWallpaperSupported exists from API 23 (M); below that the answer is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager().isWallpaperSupported();
    }

    private static WallpaperManager wallpaperManager() {
        // Needs MivorioApplication.onCreate to have run first.
        return WallpaperManager.getInstance(MivorioApplication.getAppContext());
    }
}
