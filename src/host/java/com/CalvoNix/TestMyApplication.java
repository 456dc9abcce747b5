package com.CalvoNix;

import com.facebook.soloader.SoLoader;

/**
 * Host part: Robolectric runs this in place of MyApplication (same package, "Test" prefix). It
 * puts SoLoader in test mode, which Fresco needs off a device, then runs the real MyApplication.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
