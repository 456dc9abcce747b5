// Stand-in for Google Mobile Ads (an ad service is not rebuilt): lets the app's ad code run.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();

    private AdSize() {
    }
}
