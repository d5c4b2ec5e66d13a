/*
 * Abstract contract each statistics backend fills in: setup and lifecycle with the activity, named
 * events with an optional string value, and level progress by name.
 */
package com.belreza.android.sdk;

import org.cocos2dx.javascript.AppActivity;

public abstract class StatisticsSdk {
    public abstract void init(AppActivity activity);

    public abstract void onResume(AppActivity activity);

    public abstract void onPause(AppActivity activity);

    public abstract void onEvent(String name);

    public abstract void onEvent(String name, String value);

    public abstract void startLevel(String level_name);

    public abstract void finishLevel(String level_name);

    public abstract void failLevel(String level_name);

}
