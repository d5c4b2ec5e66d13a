package com.milefen.gaming.event;

import android.content.Context;

import com.milefen.gaming.utils.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A step of the app's life, such as its start.
 */
public class LifecycleEvent extends BaseEvent {

    public LifecycleEvent(Context context, String name) {
        super(EventType.LIFECYCLE);
        Map<String, Object> event = new HashMap<>();
        event.put("name", name);
        event.put("av", AppInfo.getVersionName(context));
        addEvent(event);
    }
}
