package com.milefen.gaming.event2;

import android.util.Log;

import com.milefen.gaming.event.ErrorEvent;

/**
 * Reports errors caught in the SDK to the server, as ErrorEvents through the event queue.
 */
public class CrashReporter {

    private static EventSender eventSender;

    public static void init(EventSender sender) {
        eventSender = sender;
    }

    public static void report(Throwable throwable, String tag) {
        Log.w("GameSDK", tag, throwable);
        if (eventSender != null) {
            eventSender.sendEvent(new ErrorEvent(throwable, tag));
        }
    }
}
