/*
 * True only when an active network is connected; no connectivity service means offline.
 */
package com.milefen.gaming.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkInfo {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Qualified since this class is also named NetworkInfo.
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
