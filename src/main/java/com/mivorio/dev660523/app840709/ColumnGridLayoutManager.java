/*
 * Grid layout manager that, once attached, may raise its column count so each column stays near a
 * reference item width. The RecyclerView is held weakly between attach and detach. If the view has
 * no width yet, a one-shot global-layout listener reruns the computation after layout. Every
 * recomputation starts from the constructor's count, which is also the lowest count it returns.
 */
package com.mivorio.dev660523.app840709;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Extension of {@link GridLayoutManager}
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Cleared on detach, so computeSpanCount falls back to minColumnCount while nothing is
     * attached.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    protected int spanCount;
    protected final int minColumnCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.minColumnCount = spanCount;
    }

    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // The value is kept, computed results included. onAttachedToWindow and the listener
        // recompute from minColumnCount, the constructor's count, so the count does not creep up.
        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerRef = new WeakReference<>(recyclerView);
        setSpanCount(computeSpanCount(minColumnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerRef = new WeakReference<>(null);
    }


    /**
     * Picks the span count, starting at {@code minColumnCount}, whose column width comes
     * closest to the reference width divided by {@code minColumnCount}.
     */
    protected final int computeSpanCount(int minColumnCount) {
        RecyclerView recyclerView = recyclerRef.get();
        if (recyclerView == null) {
            return minColumnCount;
        } else if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
            return minColumnCount;
        }

        Context context = recyclerView.getContext();
        // When ScreenUtils reports adaptive columns off, the count stays at the minimum.
        if (ScreenUtils.isAdaptiveColumns(context)) {
            int recyclerViewWidth = recyclerView.getWidth();
            int desiredItemWidth = ScreenUtils.getReferenceWidth(context) / minColumnCount;

            int bestSpanCount = minColumnCount;
            int bestDiff = Integer.MAX_VALUE;
            int prevDiff = Integer.MAX_VALUE;
            // Tries up to nine counts from the minimum, keeps the one whose column width is
            // nearest the desired width, and stops once the difference grows. With width 1080,
            // reference 720 and minimum 2, the desired width is 360; counts 2, 3 and 4 give diffs
            // 180, 0 and 90, so the loop stops at 4 and returns 3.
            for (int i = 0; i < 9; i++) {
                int spanCount = minColumnCount + i;
                int diff = Math.abs((recyclerViewWidth / spanCount) - desiredItemWidth);
                if (diff < bestDiff) {
                    bestSpanCount = spanCount;
                    bestDiff = diff;
                } else if (diff > prevDiff) {
                    break;
                }
                prevDiff = diff;
            }

            return bestSpanCount;

        } else {
            return minColumnCount;
        }
    }

    /**
     * Watches recycler view for global layout and updates {@link GridLayoutManager}'s span count
     * accordingly.
     */
    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // removeGlobalOnLayoutListener is the older name of the same call; removing the
            // listener first makes it run only once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager
                    = (GridLayoutManager) recyclerView.getLayoutManager();
            // Goes through the RecyclerView's current layout manager, so this instance's
            // overridden setSpanCount runs whenever it is still attached.
            layoutManager.setSpanCount(computeSpanCount(minColumnCount));
        }
    }
}
