// Stand-in for Umeng's game analytics agent (not served by the registry): hands every call on to MobclickAgent, levels as "level_start"/"level_finish"/"level_fail" events.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMGameAgent {
    private static Context context;

    /**
     * Only keeps the application context that the level methods pass on; unlike Umeng's agent,
     * which sets up game statistics here, it starts nothing.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setPageCollectionMode(MobclickAgent.PageMode mode) {
        MobclickAgent.setPageCollectionMode(mode);
    }

    public static void onResume(Context ctx) {
        MobclickAgent.onResume(ctx);
    }

    public static void onPause(Context ctx) {
        MobclickAgent.onPause(ctx);
    }

    public static void onEvent(Context ctx, String eventId) {
        MobclickAgent.onEvent(ctx, eventId);
    }

    public static void onEventObject(Context ctx, String eventId, Map<String, Object> map) {
        MobclickAgent.onEventObject(ctx, eventId, map);
    }

    public static void startLevel(String level) {
        level("level_start", level);
    }

    public static void finishLevel(String level) {
        level("level_finish", level);
    }

    public static void failLevel(String level) {
        level("level_fail", level);
    }

    private static void level(String eventId, String level) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("level", level);
        MobclickAgent.onEventObject(context, eventId, map);
    }
}
