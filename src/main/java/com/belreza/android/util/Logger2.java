package com.belreza.android.util;

import android.util.Log;

public class Logger2 {
    /**
     * msg may be null; it is logged as "null".
     */
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
