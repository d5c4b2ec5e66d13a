/*
 * Reads the app's own package info for its version name and code, and checks a permission for the
 * caller or the app itself.
 */
package com.milefen.gaming.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null, so both version getters return null instead of
            // throwing.
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * Boxed so that null can mean the version is unknown.
     */
    public static Integer getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? null : info.versionCode;
    }
}
