/*
 * A RelativeLayout whose measured height always matches its measured width, so children such as
 * images sit in a square box; its constructors only forward to RelativeLayout.
 */
package com.CalvoNix.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Custom relative layout allways square ,
 * this help us to make images always square on layout .
 */
public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec in place of the height spec makes the parent measure both sides
        // from the width, so a 300px-wide cell becomes 300x300 whatever height the layout params
        // request.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
