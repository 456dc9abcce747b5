/*
 * A GridLayoutManager that always lays out its grid right to left, whatever the layout direction
 * of the device or the RecyclerView, by overriding isLayoutRTL; its constructors only forward to
 * the parent.
 */
package com.CalvoNix.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * custom grid layout manager to fix rtl Ui
 */
public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean isLayoutRTL() {
        // A constant true ignores the view's own direction, so rows fill from the right even on
        // left-to-right locales.
        return true;
    }
}
