/*
 * Sizes an ImageView from its drawable's intrinsic aspect ratio, optionally capped by a fraction
 * of a chosen ancestor's size. The constructor reads the styled attributes once into final fields.
 * onMeasure then narrows the available content box to the ancestor limit and rescales one or both
 * dimensions from the drawable. It passes the rewritten EXACTLY specs on to ImageView's own
 * measurement.
 */
package com.mivorio.dev660523.app840709;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An {@link android.widget.ImageView} which can scale its size based on a parent
 * view's size.
 */
public class AspectRatioImageView extends ImageView {

    /**
     * Id of the ancestor whose size caps this view; View.NO_ID turns the cap off.
     */
    private final int ratioParentId;
    private final boolean matchHeight;
    private final boolean matchWidth;
    /**
     * Fractions of the ancestor's width and height, both defaulting to 1; the ancestor search runs
     * only when at least one of them differs from 1.
     */
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray styledAttrs = context.obtainStyledAttributes(
                attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // aspectMatch is a bit set: bit 1 sets matchWidth and bit 2 sets matchHeight, so a value
        // of 3 matches both.
        matchWidth = (styledAttrs.getInt(R.styleable.AspectRatioImageView_aspectMatch, 0) & 1) == 1;
        matchHeight = (styledAttrs.getInt(R.styleable.AspectRatioImageView_aspectMatch, 0) & 2) == 2;
        ratioParentId = styledAttrs.getResourceId(R.styleable.AspectRatioImageView_ratioParent, View.NO_ID);
        widthRatio = styledAttrs.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1);
        heightRatio = styledAttrs.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1);

        // Recycled only after every attribute has been read, since a TypedArray must not be used
        // once recycled.
        styledAttrs.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
        int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
        int paddingSizeXTotal = getPaddingLeft() + getPaddingRight();
        int paddingSizeYTotal = getPaddingTop() + getPaddingBottom();
        // Content box allowed by the parent's spec, with padding removed; a spec width of 500 with
        // 10 + 10 padding gives 480.
        double maxSizeW = MeasureSpec.getSize(widthMeasureSpec) - paddingSizeXTotal;
        double maxSizeH = MeasureSpec.getSize(heightMeasureSpec) - paddingSizeYTotal;

        // Walks up from the direct parent and stops at the first view with the matching id; if
        // none matches, the spec limits stand.
        if (ratioParentId != View.NO_ID && (widthRatio != 1 || heightRatio != 1)) {
            View parentView = (View) getParent();
            while (parentView != null) {
                if (parentView.getId() == ratioParentId) {
                    ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                    if (layoutParams != null) {
                        // Uses the ancestor's fixed layout width when it is positive, otherwise
                        // its last measured width; a layout width of 600, widthRatio 0.5 and
                        // padding 20 gives 280.
                        double parentMaxW = layoutParams.width > 0 ? layoutParams.width * widthRatio - paddingSizeXTotal
                                : parentView.getMeasuredWidth() * widthRatio - paddingSizeXTotal;
                        double parentMaxH = layoutParams.height > 0 ? layoutParams.height * heightRatio - paddingSizeYTotal
                                : parentView.getMeasuredHeight() * heightRatio - paddingSizeYTotal;
                        // The cap can only lower a limit, and a non-positive cap, such as one from
                        // an ancestor not yet measured, is ignored.
                        if (parentMaxW > 0 && maxSizeW > parentMaxW)
                            maxSizeW = parentMaxW;
                        if (parentMaxH > 0 && maxSizeH > parentMaxH)
                            maxSizeH = parentMaxH;
                    }
                    break;
                }
                parentView = (View) parentView.getParent();
            }
        }

        Drawable d = getDrawable();
        if (d != null) {
            if (matchWidth && matchHeight) {
                double originWidth = d.getIntrinsicWidth();
                double originHeight = d.getIntrinsicHeight();
                // Drawables without an intrinsic size report -1, so they leave both specs
                // unchanged.
                if (originWidth > 0 && originHeight > 0) {
                    double scaleW = Math.abs(maxSizeW / originWidth);
                    double scaleH = Math.abs(maxSizeH / originHeight);
                    // The smaller scale keeps the image inside both limits: a 480x300 box with a
                    // 200x100 image gives scales 2.4 and 3, so 2.4 and 480x240 content.
                    double scale = Math.min(scaleW, scaleH);
                    // Adding 0.5 before the int cast rounds to the nearest pixel, and padding is
                    // added back because the spec covers the whole view.
                    specSizeW = (int) (originWidth * scale + 0.5) + paddingSizeXTotal;
                    specSizeH = (int) (originHeight * scale + 0.5) + paddingSizeYTotal;
                    specModeW = MeasureSpec.EXACTLY;
                    specModeH = MeasureSpec.EXACTLY;
                }
            } else if (matchWidth) {
                double originWidth = d.getIntrinsicWidth();
                if (originWidth > 0) {
                    // Height follows the width limit: 480 wide with a 200x100 image gives 240 plus
                    // vertical padding, and the width spec is left as it came in.
                    specSizeH = (int) (0.5 + maxSizeW * d.getIntrinsicHeight() / originWidth) + paddingSizeYTotal;
                    specModeH = MeasureSpec.EXACTLY;
                }
            } else if (matchHeight) {
                double originHeight = d.getIntrinsicHeight();
                if (originHeight > 0) {
                    // Mirror of the width case: 300 high with a 200x100 image gives 600 plus
                    // horizontal padding.
                    specSizeW = (int) (0.5 + maxSizeH * d.getIntrinsicWidth() / originHeight) + paddingSizeXTotal;
                    specModeW = MeasureSpec.EXACTLY;
                }
            }
        }

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(specSizeW, specModeW);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(specSizeH, specModeH);

        // With EXACTLY modes, ImageView's measurement settles on these sizes rather than on the
        // drawable's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
