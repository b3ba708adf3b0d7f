/*
 * Loads one asset photo on a background thread in two decoding passes: the first reads only its
 * size, and the second decodes it shrunk by a power of two toward the view's layout size. The
 * result goes into the shared ImageCache. onPostExecute then shows it on the main thread if the
 * view still exists and is still tagged with this path.
 */
package com.mivorio.dev660523.app840709;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a photo from the assets off the main thread, no larger than its view needs, caches it
 * and shows it while the view still waits for that path (its tag).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Weak, so a pending task does not keep a discarded view and its activity in memory.
     */
    private final WeakReference<ImageView> viewRef;
    private final String assetPath;
    private final Resources resources;
    private final ImageCache imageCache;
    private final int targetSize;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.viewRef = new WeakReference<>(imageView);
        this.assetPath = assetPath;
        this.resources = imageView.getResources();
        this.imageCache = ImageCache.getInstance(imageView.getContext());
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so unless one side is set in pixels,
        // targetSize is at most 0 and the photo decodes at full size.
        this.targetSize = params == null ? 0 : Math.max(params.width, params.height);
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        AssetManager assets = resources.getAssets();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only decoding returns no bitmap but fills outWidth and outHeight.
            decode(assets, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Halves the size while the smaller side stays at least as large as the view.
            while (targetSize > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= targetSize) {
                // For 1000 x 800 with targetSize 200: 800/2 = 400 and 800/4 = 200 pass, 800/8 =
                // 100 fails, so inSampleSize ends at 4 and decodes 250 x 200.
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(assets, options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Cached from the background thread even when the view is gone, so the next request
            // for this path hits.
            imageCache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(AssetManager assets, BitmapFactory.Options options) throws IOException {
        // Each pass opens the asset anew, since the bounds pass has already read the first stream.
        InputStream in = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = viewRef.get();
        // The tag check keeps a recycled view that now waits for another path from getting this
        // photo.
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
