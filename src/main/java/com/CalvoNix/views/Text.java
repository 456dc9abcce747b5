/*
 * Each constructor runs init, which sets the typeface returned by TextUtils.getFont, so every Text
 * placed in a layout shares one font without styling each view.
 */
package com.CalvoNix.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.CalvoNix.utils.TextUtils;

/**
 * custom text view for apply font on project textViews.
 */
public class Text extends TextView {

    public Text(Context context) {
        super(context);
        init();
    }

    public Text(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Text(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Skipped when isInEditMode is true, so the layout editor preview shows the default
        // typeface instead of calling TextUtils.getFont.
        if (!isInEditMode()) {
            setTypeface(TextUtils.getFont(getContext()));
        }
    }

}
