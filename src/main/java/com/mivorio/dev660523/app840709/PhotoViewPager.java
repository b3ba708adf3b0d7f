/*
 * A ViewPager that only adds a package-visible pageState field; its constructor takes XML
 * attributes, so a layout can inflate it.
 */
package com.mivorio.dev660523.app840709;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager of the full-screen viewer.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * State of the page on show; cleared when another page is selected.
     */
    Object pageState;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
