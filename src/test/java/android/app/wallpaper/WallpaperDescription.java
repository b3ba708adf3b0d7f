/*
 * Test host scaffolding, not app code: Robolectric 4.18.1's wallpaper shadow names this API 36
 * class, which android-all 15 lacks; without it WallpaperManager cannot load in the tests.
 */
package android.app.wallpaper;

/**
 * Final and memberless: only the class's presence on the test class path matters.
 */
public final class WallpaperDescription {
}
