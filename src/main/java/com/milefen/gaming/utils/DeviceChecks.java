/*
 * Guesses whether the device is an emulator from the build fingerprint, model and product strings;
 * any one marker is enough.
 */
package com.milefen.gaming.utils;

import android.content.Context;
import android.os.Build;

public class DeviceChecks {

    public static Boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk");
    }
}
