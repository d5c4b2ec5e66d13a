package com.milefen.gaming;

import android.app.Application;

import com.milefen.gaming.ads.AdapterLoader;
import com.milefen.gaming.event.LifecycleEvent;
import com.milefen.gaming.event2.CrashReporter;
import com.milefen.gaming.event2.EventCache;
import com.milefen.gaming.event2.EventSender;
import com.milefen.gaming.event2.HeartbeatScheduler;
import com.milefen.gaming.event2.LocalConfigManager;

/**
 * Entry point of the SDK: keeps the app key and channel, starts the heartbeat and the event queue,
 * and tells the listener once the first heartbeat has brought the config in.
 */
public class GameSDK {

    public interface InitializeListener {
        void onFinished();
    }

    private static String appKey;
    private static String channel;

    public static void initialize(final Application application, String key, String channel, final InitializeListener listener) {
        GameSDK.appKey = key;
        GameSDK.channel = channel;
        LocalConfigManager.init(application);

        EventCache eventCache = new EventCache(application);
        EventSender eventSender = new EventSender(eventCache);
        CrashReporter.init(eventSender);

        LocalConfigManager.setListener(new LocalConfigManager.LocalConfigListener() {
            @Override
            public void onLocalConfigUpdated() {
                new AdapterLoader().loadAdapters(application);
            }
        });

        HeartbeatScheduler heartbeatScheduler = new HeartbeatScheduler(application, eventCache, eventSender);
        heartbeatScheduler.setListener(new HeartbeatScheduler.FirstHeartbeatListener() {
            @Override
            public void onFirstHeartbeatSuccess() {
                listener.onFinished();
            }
        });
        heartbeatScheduler.run();

        eventSender.sendEvent(new LifecycleEvent(application, "app_start"));
    }

    /**
     * Answers from the heartbeat's cloud config; false until a heartbeat allows it.
     */
    public static boolean canShowInterstitial() {
        return Boolean.TRUE.equals(LocalConfigManager.getCloudConfig().get("canShowInterstitial"));
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
