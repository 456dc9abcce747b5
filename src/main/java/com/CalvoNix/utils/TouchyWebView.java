/*
 * A WebView that, on each touch it handles, asks its parent views not to intercept the gesture, so
 * scrolling stays inside the web content instead of moving an enclosing scroll container.
 */
package com.CalvoNix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView with onTouch event override . prevent scroll out webView content.
 */
public class TouchyWebView extends WebView {
    public TouchyWebView(Context context) {
        super(context);
    }

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs on every event, not only on the first down, before the WebView handles it.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
