package com.mivorio.dev660523.app840709;

/**
 * The app's custom view attributes.
 */
public final class ViewAttributes {
    private ViewAttributes() {
    }

    public static final class Styleable {
        /**
         * Indices: 0 aspectMatch, 1 heightRatio, 2 ratioParent, 3 widthRatio.
         */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
