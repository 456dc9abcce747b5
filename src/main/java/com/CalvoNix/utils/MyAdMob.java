/*
 * Decides when to show one shared interstitial ad. Activities bump the page and click counters,
 * and showInterstitial shows the loaded ad once the counter for the current mode has grown by its
 * threshold since last_count. Closing the ad moves last_count up to the current counter and loads
 * the next ad, so the cycle repeats. All state is static; the singleton instance holds none.
 */
package com.CalvoNix.utils;

import android.content.Context;
import android.util.Log;

import com.CalvoNix.MyApplication;
import com.CalvoNix.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyAdMob {

    private static final MyAdMob ourInstance = new MyAdMob();

    public static MyAdMob getInstance() {
        return ourInstance;
    }

    private MyAdMob() {
    }

    /**
     * 0 counts pages and 1 counts clicks; with any other value canShowInterstitial always returns
     * false.
     */
    public static int admob_interstitial_mode = 0;
    public static int admob_interstitial_clicks_current_count = 0;
    public static int admob_interstitial_pages_current_count = 0;
    public static int admob_interstitial_last_count = 0;
    /**
     * Thresholds: with mode 0, last_count 0 and pages 3, the third counted page makes 3 - 0 >= 3
     * true.
     */
    public static int admob_interstitial_pages = 3;
    public static int admob_interstitial_clicks = 6;

    public static void increasePages() {
        admob_interstitial_pages_current_count++;
        // A page also counts as a click, so in click mode every page and every increase() call
        // advances toward the threshold.
        admob_interstitial_clicks_current_count++;
        Log.e(MyApplication.TAG, "increase pages " + admob_interstitial_pages_current_count);
        Log.e(MyApplication.TAG, "increase clicks " + admob_interstitial_clicks_current_count);
    }

    public static void increase() {
        admob_interstitial_clicks_current_count++;
        Log.e(MyApplication.TAG, "increase  only clicks " + admob_interstitial_clicks_current_count);
    }

    public static void reset() {
        if (admob_interstitial_mode == 0) {
            // Raises the baseline to the counter of the active mode, so the next ad needs a full
            // threshold more. For example, a page count of 3 becomes last_count 3, and the next ad
            // then needs 6 pages.
            admob_interstitial_last_count = admob_interstitial_pages_current_count;
        } else {
            admob_interstitial_last_count = admob_interstitial_clicks_current_count;
        }
    }

    public static InterstitialAd mInterstitialAd;

    public static void showInterstitial(final Context context) {

        Log.e(MyApplication.TAG, "show Interstitial if it Loaded() && time to Show it");
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded() && canShowInterstitial(context)) {
                Log.e(MyApplication.TAG, "show el Interstitial ♥♥♥♥♥♥♥");
                mInterstitialAd.show();
            }
        } else {
            // With no ad object yet, this call only starts loading; the ad can be shown on a later
            // call.
            loadInterstitialAd(context);
        }
    }

    public static boolean canShowInterstitial(Context context) {
        boolean isAdsActive = PreferenceManager.IsAdsActive(context);
        Log.e(MyApplication.TAG, "admob_interstitial_mode " + admob_interstitial_mode);
        Log.e(MyApplication.TAG, "admob_interstitial_pages " + admob_interstitial_pages);
        Log.e(MyApplication.TAG, "admob_interstitial_clicks " + admob_interstitial_clicks);
        Log.e(MyApplication.TAG, "admob_interstitial_last_count " + admob_interstitial_last_count);
        Log.e(MyApplication.TAG, "admob_interstitial_pages_current_count " + admob_interstitial_pages_current_count);
        Log.e(MyApplication.TAG, "admob_interstitial_clicks_current_count " + admob_interstitial_clicks_current_count);

        // Ads must also be enabled in preferences, and the difference is counted from last_count,
        // not from zero.
        if (isAdsActive && admob_interstitial_mode == 0 && (admob_interstitial_pages_current_count - admob_interstitial_last_count) >= admob_interstitial_pages) {
            Log.e(MyApplication.TAG, "admob_interstitial_mode " + admob_interstitial_mode);
            return true;
        } else if (isAdsActive && admob_interstitial_mode == 1 && (admob_interstitial_clicks_current_count - admob_interstitial_last_count) >= admob_interstitial_clicks) {
            Log.e(MyApplication.TAG, "admob_interstitial_mode " + admob_interstitial_mode);
            return true;
        }
        return false;
    }

    public static void loadInterstitialAd(final Context context) {
        Log.e(MyApplication.TAG, "creating new Interstitial Ad ...");
        // Replaces any earlier ad object; the listener below reloads through this same method.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(MyApplication.TAG, "onAdLoaded() ☺");
                mInterstitialAd.isLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e(MyApplication.TAG, "onAdFailedToLoad() ☺");

                // A failed load starts a new one right away, with a fresh ad object.
                loadInterstitialAd(context);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(MyApplication.TAG, "onAdClosed() ☺");
                reset();
                // Closing replaces the shown ad with a new one, since showInterstitial needs a
                // loaded ad.
                loadInterstitialAd(context);
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

}
