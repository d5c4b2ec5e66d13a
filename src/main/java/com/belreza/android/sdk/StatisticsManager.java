/*
 * Forwards analytics calls (custom events and level start, finish and fail) to a single statistics
 * backend held in sdk. init stores the activity and creates an UmengStatisticsSdk only when sdk is
 * null; a later init reuses that object but calls its init again. Event and level calls are posted
 * to the stored activity's UI thread and check sdk inside the Runnable, so init must have set app
 * before any of them.
 */
package com.belreza.android.sdk;

import com.belreza.android.sdk.umeng.UmengStatisticsSdk;

import org.cocos2dx.javascript.AppActivity;

public abstract class StatisticsManager {

    static final String LOGTAG = "StatisticsManager";
    private static AppActivity app;
    public static StatisticsSdk sdk;

    /**
     * app is assigned before sdk.init because UmengStatisticsSdk.init itself calls onEvent, which
     * posts through app.
     */
    public static void init(AppActivity activity) {
        app = activity;
        if (sdk == null) {
            sdk = new UmengStatisticsSdk();
        }
        sdk.init(app);
    }

    public static void onPause(AppActivity activity) {
        app = activity;
        if (sdk != null)
            sdk.onPause(app);
    }

    public static void onResume(AppActivity activity) {
        app = activity;
        if (sdk != null)
            sdk.onResume(app);
    }

    /**
     * The null check runs when the Runnable executes on the UI thread, not when the event is
     * queued.
     */
    public static void onEvent(final String event_name) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdk != null)
                    sdk.onEvent(event_name);
            }
        });
    }

    public static void onEvent(final String event_name, final String score) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdk != null)
                    sdk.onEvent(event_name, score);
            }
        });
    }

    public static void startLevel(final String level_name) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdk != null)
                    sdk.startLevel(level_name);
            }
        });
    }

    public static void finishLevel(final String level_name) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdk != null)
                    sdk.finishLevel(level_name);
            }
        });
    }

    public static void failLevel(final String level_name) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdk != null)
                    sdk.failLevel(level_name);
            }
        });
    }

}
