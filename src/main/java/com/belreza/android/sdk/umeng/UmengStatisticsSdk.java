/*
 * Analytics backend built on the Umeng game agent. init reads the app key and channel from the
 * manifest meta-data, configures the library with manual page collection, marks itself initialized
 * and sends a launch event. Every event and level call is dropped silently while initialized is
 * false. The one-argument onEvent sends plain named events, and the two-argument form sends its
 * value under a "score" property.
 */
package com.belreza.android.sdk.umeng;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belreza.android.sdk.StatisticsManager;
import com.belreza.android.sdk.StatisticsSdk;
import com.belreza.android.util.Logger2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class UmengStatisticsSdk extends StatisticsSdk {
    static AppActivity activity;
    /**
     * Defaults that stay in place only when the package lookup in init throws.
     */
    static String appKey = "YOUR_UMENG_APPKEY";
    static String channel = "yoloo_cn";
    /**
     * Static, so both flags hold across instances for the life of the process.
     */
    static boolean initialized = false;
    static boolean initEventSent = false;


    @Override
    public void init(AppActivity activity) {
        UmengStatisticsSdk.activity = activity;
        try {
            ApplicationInfo appInfo = UmengStatisticsSdk.activity
                    .getPackageManager()
                    .getApplicationInfo(UmengStatisticsSdk.activity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing key, so an absent entry replaces the
            // default with null rather than keeping it.
            UmengStatisticsSdk.appKey = appInfo.metaData.getString("UMENG_APPKEY");
            UmengStatisticsSdk.channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            initialized = false;
        }

        // Logs the first two entries of the test-device info array, which is fetched twice.
        Logger2.log("UMSDK", UMConfigure.getTestDeviceInfo(UmengStatisticsSdk.activity)[0] + " " + UMConfigure.getTestDeviceInfo(UmengStatisticsSdk.activity)[1]);
        UMConfigure.init(UmengStatisticsSdk.activity, UmengStatisticsSdk.appKey, UmengStatisticsSdk.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMGameAgent.init(UmengStatisticsSdk.activity);
        UMGameAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        // Set after configuration whether or not the meta-data lookup succeeded.
        initialized = true;
        // This goes through StatisticsManager, so it is posted to the UI thread. It reaches
        // onEvent after init returns, when initialized is already true.
        StatisticsManager.onEvent("launch_enter_login");
    }

    @Override
    public void onResume(AppActivity activity) {
        UmengStatisticsSdk.activity = activity;
        if (initialized)
            UMGameAgent.onResume(UmengStatisticsSdk.activity);
    }

    @Override
    public void onPause(AppActivity activity) {
        UmengStatisticsSdk.activity = activity;
        if (initialized)
            UMGameAgent.onPause(UmengStatisticsSdk.activity);
    }

    @Override
    public void onEvent(String name) {
        // Events sent before init are not queued; they are lost.
        if (initialized) {
            // "initAD_end" is only reported once
            if ("initAD_end".equals(name)) {
                if (initEventSent)
                    return;
                initEventSent = true;
            }
            UMGameAgent.onEvent(UmengStatisticsSdk.activity, name);
            Logger2.log("UMSDK", name);
        }
    }

    @Override
    public void onEvent(String name, String value) {
        if (initialized) {
            Map<String, Object> properties = new HashMap<String, Object>(); //存放一组对事件属性的描述的键值对元素.
            // A decimal integer such as "42" gives score 42; any other value is sent as it stands.
            Object score;
            try {
                score = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                score = value;
            }
            // Example: "42" is stored as Integer 42. "3.5" and "3000000000" (beyond int range) are
            // stored as strings. A null value is stored as null, because Integer.valueOf(null)
            // also throws NumberFormatException.
            properties.put("score", score);
            UMGameAgent.onEventObject(UmengStatisticsSdk.activity, name, properties);
            Logger2.log("UMSDK", name + " :" + value);
        }

    }

    /**
     * Level names go straight to the game agent; no check is made that start, finish and fail come
     * in order.
     */
    @Override
    public void startLevel(String level_name) {
        if (initialized)
            UMGameAgent.startLevel(level_name);
    }

    @Override
    public void finishLevel(String level_name) {
        if (initialized)
            UMGameAgent.finishLevel(level_name);
    }

    @Override
    public void failLevel(String level_name) {
        if (initialized)
            UMGameAgent.failLevel(level_name);
    }

}
