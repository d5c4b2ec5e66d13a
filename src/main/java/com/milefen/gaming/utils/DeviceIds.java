/*
 * Reads device identifiers, namely the IMEI and the Android id, plus the screen size class; the
 * advertising id is always null.
 */
package com.milefen.gaming.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIds {

    /**
     * The phone's IMEI, or empty where it can't be read.
     */
    public static String getDeviceId(Context context) {
        return getImei(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Without READ_PHONE_STATE the IMEI is empty rather than an exception.
        if (!AppInfo.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or a null id both give an empty string, as does a
            // SecurityException.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // May be null when the setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The advertising id comes from Google Play services, which this build does not carry.
     */
    public static String getAdvertisingId(Context context) {
        return null;
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout; large and xlarge count as tablet, normal and small
        // do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
