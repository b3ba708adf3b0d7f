/*
 * Stand-in for the ad network's settings, which are not part of this build: only the placement
 * that the screens name.
 */
package com.mivorio.dev660523.app840709;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
