/*
 * A Button whose constructors all run init, which sets the app typeface from TextUtils.getFont; in
 * the layout editor, where isInEditMode is true, the font is skipped and the default typeface
 * shows.
 */
package com.CalvoNix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.CalvoNix.utils.TextUtils;

public class Btn extends Button {
    public Btn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Btn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Btn(Context context) {
        super(context);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            setTypeface(TextUtils.getFont(getContext()));
        }
    }
}
