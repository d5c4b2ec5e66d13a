package com.milefen.gaming.event;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * An error caught in the SDK, with where it happened and its stack trace.
 */
public class ErrorEvent extends BaseEvent {

    public ErrorEvent(Throwable throwable, String tag) {
        super(EventType.ERROR);
        Map<String, Object> event = new HashMap<>();
        event.put("tag", tag);
        event.put("message", String.valueOf(throwable));
        event.put("stack", Log.getStackTraceString(throwable));
        addEvent(event);
    }
}
