/*
 * Wraps android.util.Log with a fixed tag per instance; a single static flag, shared by all
 * instances, gates the low levels.
 */
package com.milefen.gaming.utils;

import android.util.Log;

/**
 * Tagged Android log. Debug, verbose and info lines show only while logging is on (the server's
 * debug flag turns it on); warnings and errors always show.
 */
public class Logger {
    /**
     * Static, so setLoggable switches every Logger at once; off until set.
     */
    private static boolean loggable = false;

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static void setLoggable(boolean loggable) {
        Logger.loggable = loggable;
    }

    public boolean isLoggable() {
        return loggable;
    }

    /**
     * Reports the same flag as isLoggable.
     */
    public boolean isDebugEnabled() {
        return loggable;
    }

    public void debug(String format, Object... args) {
        // The format is applied only when logging is on, so a bad format string throws only then.
        if (loggable) {
            Log.d(tag, String.format(format, args));
        }
    }

    public void debug(Object message) {
        if (loggable) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public void verbose(String message) {
        if (loggable) {
            Log.v(tag, String.valueOf(message));
        }
    }

    public void info(String message) {
        if (loggable) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public void warn(String message) {
        Log.w(tag, String.valueOf(message));
    }

    public void error(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void error(String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    /**
     * Uses the throwable's toString as the message and logs its stack.
     */
    public void exception(Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
