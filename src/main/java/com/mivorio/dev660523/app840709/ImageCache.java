/*
 * Holds one process-wide LruCache of decoded asset photos, sized in kilobytes against the heap.
 * ImageLoadTask fills it from the background, and callers read it, optionally starting a load on a
 * miss.
 */
package com.mivorio.dev660523.app840709;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's memory cache of decoded photos, keyed by asset path.
 */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> memoryCache;

    private ImageCache() {
        // An eighth of the heap, counted in kilobytes.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // sizeOf counts in kilobytes to match maxKb; a 256 MB heap allows 32768 KB, about 32
        // bitmaps of 1 MB each.
        memoryCache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * The cached photo, or null after starting the task (when there is one) that loads it.
     */
    public BitmapDrawable getBitmap(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = memoryCache.get(assetPath);
        if (drawable == null && task != null) {
            // An AsyncTask can run only once, so each task given here must be a fresh one.
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        memoryCache.put(assetPath, drawable);
    }
}
