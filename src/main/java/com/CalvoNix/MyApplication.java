package com.CalvoNix;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application named in the manifest. It initializes Fresco, which every SimpleDraweeView
 * needs before it is inflated.
 */
public class MyApplication extends Application {

    /**
     * Tag of every log line the app writes.
     */
    public static final String TAG = "CalvoNix";

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
