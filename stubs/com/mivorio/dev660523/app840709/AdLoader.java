/*
 * Stand-in for the ad network, which is not part of this build: every call leaves the ad area
 * empty.
 */
package com.mivorio.dev660523.app840709;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }

    public static void refresh() {
    }
}
