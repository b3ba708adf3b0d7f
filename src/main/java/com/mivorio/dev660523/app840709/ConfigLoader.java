/*
 * Static helpers shared by the screens: loadIndex finds an activity's place in its own section
 * list by matching full class names, and handleMenuItem finishes the activity on Up.
 */
package com.mivorio.dev660523.app840709;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Where a screen stands among the app's sections, and the menu items every screen shares.
 */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    /**
     * The activity's position in its own section list, -1 when it is not a section.
     */
    public static int loadIndex(MivorioActivity activity) {
        String[] classes = activity.getActivityClasses();
        for (int i = 0; i < classes.length; i++) {
            // Entries are relative to the app package, so "Gallery164744" matches only the exact
            // class named package name + ".Gallery164744", not a subclass.
            if (activity.getClass().getName().equals(activity.getPackageName() + '.' + classes[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Up leaves the screen; any other item is left to the caller.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
