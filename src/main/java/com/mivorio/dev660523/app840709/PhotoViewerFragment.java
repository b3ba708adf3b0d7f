/*
 * Builds one pager page from its arguments. newInstance stores the photo path, title, caption and
 * caption visibility in the arguments and keeps the cache in a plain field. onCreateView fills the
 * texts, applies the stored visibility and loads the asset with Glide, using a cached thumbnail as
 * the placeholder. setCaptionsVisible always records the choice, and it updates the panel only
 * while a view exists.
 */
package com.mivorio.dev660523.app840709;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * One page of the photo pager: the photo, with its title and caption beneath.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Gives the thumbnail already in memory as the placeholder; a page restored by the pager
     * has none.
     */
    private ImageCache imageCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // A cache object cannot go in a Bundle, so only this instance holds it.
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Non-null only for fragments made by newInstance, which always sets arguments.
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // false, so the captions do not fade while the page is first built.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photo = view.findViewById(R.id.photo);
        // Long-pressing the photo opens a context menu, filled by onCreateContextMenu.
        registerForContextMenu(photo);
        String assetPath = args.getString(ARG_PATH);
        DrawableRequestBuilder<String> request = Glide.with(this).load("file:///android_asset/" + assetPath);
        if (imageCache != null) {
            // With a null task getBitmap only looks up, so a miss leaves no placeholder and starts
            // no load.
            request.placeholder(imageCache.getBitmap(assetPath, null));
        }
        request.into(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so setCaptionsVisible skips the panel until onCreateView makes a
        // new one.
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption; animate fades them, else they switch at once.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Kept in the arguments, so that a page whose view is made later starts that way.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        // INVISIBLE keeps the panel's space, so hiding the captions does not move the photo.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            // The platform's short animation time, in milliseconds.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
    }
}
