/*
 * Static helpers that read and write single app settings in one private SharedPreferences file,
 * each getter paired with a setter under a shared key constant. No instance state is kept: every
 * call reopens the file named by PREFERENCES_NAME. Setters use apply(), which writes to disk in
 * the background while later reads in the same process see the new value at once. Getters return a
 * fixed default when a key was never written, so callers can read before any setter has run.
 */
package com.CalvoNix.utils;

import android.content.Context;
import android.util.Log;

import com.CalvoNix.MyApplication;

public class PreferenceManager {
    

    /**
     * Every method opens the file under this name, so changing it would leave values stored
     * earlier unreachable.
     */
    private static final String PREFERENCES_NAME = "morgan";
    public static final String LAST_CHECK = "LAST_CHECK";
    public static final String IS_ADS_ACTIVE = "IS_ADS_ACTIVE";
    public static final String OFFLINE_MODE = "OFFLINE_MODE";
    public static final String IS_FIRST_TIME_LAUNCH = "IS_FIRST_TIME_LAUNCH";
    public static final String LAST_TIME_POPUP_SHOWED = "LastTimePopupShowed";
    public static final String NBR_POPUP_SHOWED = "NBR_POPUP_SHOWED";
    public static final String ADMOB_Interstitial_Mode = "ADMOB_Interstitial_Mode";
    public static final String LAST_VERSION = "LastVersion";

    public static void setLastCheck(Context context,long lastCheck) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putLong(LAST_CHECK, lastCheck).apply();
    }
    public static long getLastCheck(Context context) {
        // Returns 0 when no check was ever stored, which callers can treat as never checked.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getLong(LAST_CHECK, 0);
    }

    public static void setOfflineMode(Context context,boolean isOffline) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).
                edit().putBoolean(OFFLINE_MODE, isOffline).apply();
    }

    public static boolean isOfflineMode(Context context) {
        // Defaults to true, so before any setOfflineMode call the app reads as offline.
        boolean isOffline =  context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(OFFLINE_MODE, true);
        // Each read is also logged at error level under MyApplication.TAG, even when nothing is
        // wrong.
        Log.e(MyApplication.TAG, "offline mode: " + isOffline);
        return isOffline;
    }


    public static void setAdsActive(Context context,boolean isActive) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).
                edit().putBoolean(IS_ADS_ACTIVE, isActive).apply();
    }
    public static boolean IsAdsActive(Context context) {
        // Ads count as active until setAdsActive(false) has been stored.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(IS_ADS_ACTIVE, true);
    }


    
    public static void setFirstTimeLaunch(Context context, boolean isFirstTime) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }
    public static boolean isFirstTimeLaunch(Context context) {
        // Defaults to true, so a fresh install reads as a first launch until
        // setFirstTimeLaunch(false) is stored.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }



    public static void setLastTimePopupShowed(Context context, long currentTime) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putLong(LAST_TIME_POPUP_SHOWED, currentTime).apply();
    }
    public static long getLastTimePopupShowed(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getLong(LAST_TIME_POPUP_SHOWED, 0);
    }


    /**
     * Only stores the given count; to record another popup a caller reads getNbrPopupShowed, adds
     * one and writes it back here, for example 2 becomes 3.
     */
    public static void setNbrPopupShowed(Context context, int nbrPopup) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putInt(NBR_POPUP_SHOWED, nbrPopup).apply();
    }

    public static int getNbrPopupShowed(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(NBR_POPUP_SHOWED, 0);
    }



    public static void setAdmobInterstitialMode(Context context, int mode) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putInt(ADMOB_Interstitial_Mode, mode).apply();
    }

    public static int getAdmobInterstitialMode(Context context) {
        // Returns 0 when no mode was stored; the meaning of each number is decided by the callers.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(ADMOB_Interstitial_Mode, 0);
    }



    public static void setLastUpdateVersion(Context context, long version) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putLong(LAST_VERSION, version).apply();
    }

    public static long getLastUpdateVersion(Context context) {
        // Returns 0 when no version was stored.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getLong(LAST_VERSION, 0);
    }


    /**
     * Stores any string under a caller-chosen key in the same file as the typed settings above, so
     * a key already holding a long, int or boolean is replaced by a string.
     */
    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        // Returns null for an absent key; a key holding a non-string value, such as LAST_CHECK,
        // makes getString throw ClassCastException.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(key, null);
    }



}
