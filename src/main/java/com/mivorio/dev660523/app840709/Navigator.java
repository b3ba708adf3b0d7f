/*
 * Starts screens through one static method that hands the intent straight to the calling activity.
 */
package com.mivorio.dev660523.app840709;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
