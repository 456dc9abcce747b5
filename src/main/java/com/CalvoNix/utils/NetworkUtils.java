/*
 * Reports whether a connected network is present and hands URL correction on to WelcomeActivity.
 */
package com.CalvoNix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.CalvoNix.activities.WelcomeActivity;

public class NetworkUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String correctUrl(String string) {
        // Delegates unchanged, so this and WelcomeActivity.correctUrl always agree.
        return WelcomeActivity.correctUrl(string);
    }
}
