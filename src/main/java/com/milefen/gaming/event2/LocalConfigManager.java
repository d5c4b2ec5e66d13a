/*
 * Keeps the process-wide SDK configuration: values from the latest successful heartbeat reply,
 * held in memory, and player and purchase values stored in preferences. HeartbeatScheduler passes
 * replies to applyResponse, which replaces the response data, rebuilds the ad network map, saves
 * the data as JSON under resp_data and notifies the listener. Setters take the instance lock and
 * write with apply, so the disk write completes in the background.
 */
package com.milefen.gaming.event2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.milefen.gaming.ads.AdNetworkConfig;
import com.milefen.gaming.event.HeartbeatResponse;
import com.milefen.gaming.event.HeartbeatResponseData;
import com.milefen.gaming.utils.Logger;
import com.milefen.gaming.utils.ResponseTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Heartbeat settings live in memory, user values in the "gamesdk.conf" prefs. getInstance() throws
 * until init() has run.
 */
public class LocalConfigManager {
    private static LocalConfigManager instance;

    private static Logger logger = new Logger(LocalConfigManager.class.getSimpleName());

    /**
     * Keyed by adn_type. It stays null until applyConfig runs.
     */
    private Map<Integer, AdNetworkConfig> adNetworkConfigs;
    private Integer reUserId;
    private Long actTime;

    private int historyRank;

    private SharedPreferences prefs = null;
    private boolean debugMode = false;
    /**
     * Used until a reply is applied. The value is in seconds, so heartbeats start one minute
     * apart.
     */
    private int heartbeatIntervalSec = 60;
    private HeartbeatResponseData heartbeatResponseData = null;
    private LocalConfigListener listener = null;

    private LocalConfigManager(Context context) {}

    /**
     * A second call only logs a warning and keeps the first instance and its preferences.
     */
    public static void init(Context context) {
        if (instance != null) {
            Log.w("GameSDK", LocalConfigManager.class.getSimpleName() + " already initialized");
            return;
        }

        instance = new LocalConfigManager(context);
        instance.prefs = context.getSharedPreferences("gamesdk.conf", Context.MODE_PRIVATE);
        if (instance.heartbeatResponseData != null) {
            instance.applyConfig(instance.heartbeatResponseData);
        }
        // Writes 16 under svc and logs when the stored value differs. For example, a first install
        // reads the default 0, logs the change and stores 16.
        if (16 != instance.getSvc()) {
            logger.info(String.format("SDK version changed from %d to %d", instance.getSvc(), 16));
            instance.setSvc(16);
        }
        logPersistentConfig();
    }

    /**
     * Overwrites the interval and debug flag, then builds a new map in which the first entry for
     * each type wins. For types [1, 2, 1], the map holds 1 and 2, and the second type-1 entry is
     * only logged.
     */
    private void applyConfig(HeartbeatResponseData heartbeatResponseData) {
        this.heartbeatIntervalSec = heartbeatResponseData.getHeartbeatInterval();
        this.debugMode = heartbeatResponseData.isDebugMode();
        heartbeatResponseData.getAdUnits();

        adNetworkConfigs = new HashMap<>();
        if (heartbeatResponseData.getAdNetworkConfigs() != null) {
            for (AdNetworkConfig adNetworkConfig : heartbeatResponseData
                    .getAdNetworkConfigs()) {
                if (adNetworkConfigs.keySet().contains(adNetworkConfig.getAdnType())) {
                    logger.verbose("duplicate ad network config: " + adNetworkConfig);
                } else {
                    adNetworkConfigs.put(adNetworkConfig.getAdnType(), adNetworkConfig);
                }
            }
        }
    }

    public static void setListener(LocalConfigListener listener) {
        getInstance().listener = listener;
    }

    public static AdNetworkConfig getAdNetworkConfig(int adNetworkType) {
        return getInstance().adNetworkConfigs.get(adNetworkType);
    }

    /**
     * Returns the raw array from the reply, which can hold duplicates that the map behind
     * getAdNetworkConfig drops.
     */
    public static AdNetworkConfig[] getAdNetworkConfigs() {
        if (getInstance().heartbeatResponseData == null) {
            return new AdNetworkConfig[0];
        }
        return getInstance().heartbeatResponseData.getAdNetworkConfigs();
    }

    /**
     * Never returns null. A new empty map is returned when no data or no cloud_config was
     * received.
     */
    public static Map<String, Object> getCloudConfig() {
        if (getInstance().heartbeatResponseData == null || getInstance().heartbeatResponseData.getCloudConfig() == null) {
            return new HashMap<>();
        }
        return getInstance().heartbeatResponseData.getCloudConfig();
    }

    public static LocalConfigManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("LocalConfigManager has not been initialized, please call init() first.");
        }
        return instance;
    }

    /**
     * The key is today's date in the default time zone, so each local calendar day gets its own
     * score entry.
     */
    private String getScoreKey() {
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(now) + "-score";
    }

    private static void logPersistentConfig() {
        // Lists every stored preference, but only when logging is enabled.
        if (logger.isLoggable()) {
            logger.info("================Local persistent config================");
            for (Map.Entry<String, ?> entry : instance.prefs.getAll().entrySet()) {
                logger.info(String.format("%s: %s", entry.getKey(), entry.getValue()));
            }
            logger.info("========================================================");
        }
    }

    public Long getActTime() {
        // A cached null or 0 counts as unset and is read again from preferences, where a missing
        // key gives 0.
        if (this.actTime == null || this.actTime == 0) {
            this.actTime = prefs.getLong("act_time", 0L);
        }
        return this.actTime;
    }


    public void setHistoryRank(int historyRank) {
        synchronized (this) {
            this.historyRank = historyRank;
            prefs.edit().putInt("history_rank", historyRank).apply();
        }
    }

    /**
     * Only a reply with code 0 and non-null data changes anything; any other reply is tracked and
     * otherwise ignored. Tracking runs before the lock is taken. The listener is called inside the
     * synchronized block.
     */
    public void applyResponse(HeartbeatResponse response) {
        ResponseTracker.track(response);
        synchronized (this) {
            if (response != null && response.getCode() == 0) {
                if (response.getData() != null) {
                    heartbeatResponseData = response.getData();
                    applyConfig(heartbeatResponseData);
                    prefs.edit().putString("resp_data", heartbeatResponseData.toJson()).apply();
                    logger.debug("Conf updated: " + prefs.getAll());
                    logPersistentConfig();
                    if (listener != null) {
                        listener.onLocalConfigUpdated();
                    }
                }
            }
        }
    }

    public void setReUserId(Integer reUserId) {
        synchronized (this) {
            this.reUserId = reUserId;
            // Logs the previously stored value before overwriting it.
            Log.d("LocalConfigManager","setTurntRecord: "+prefs.getInt("re_user_id",0));
            prefs.edit().putInt("re_user_id", reUserId).apply();
        }
    }

    public void setActTime(Long actTime) {
        synchronized (this) {
            this.actTime = actTime;
            prefs.edit().putLong("act_time", actTime).apply();
        }
    }

    public void setMhtOrderNo(String mhtOrderNo) {
        synchronized (this) {
            prefs.edit().putString("mhtOrderNo", mhtOrderNo).apply();
        }
    }

    public int getHeartbeatInterval() {
        return heartbeatIntervalSec;
    }

    /**
     * Keeps only the highest value: saving 50 after 80 leaves 80. The lock is reentrant, so
     * saveScore can call this while already holding it.
     */
    public void saveHistoryScore(int score) {
        synchronized (this) {
            if (score > getHistoryScore()) {
                prefs.edit().putInt("history_score", score).apply();
            }
        }
    }

    public int getHistoryRank() {
        // An in-memory rank of 1 or below, including the default 0, falls back to the stored
        // value, or -1 when none is stored.
        if (historyRank <=1) {
            return prefs.getInt("history_rank", -1);
        }

        return historyRank;
    }


    public void setSvc(int svc) {
        synchronized (this) {
            prefs.edit().putInt("svc", svc).apply();
        }
    }

    public int getHistoryScore() {
        return prefs.getInt("history_score", 0);
    }

    /**
     * Raises today's best if the new score is higher, then the all-time best. For example, with
     * today at 30 and history at 80, saving 50 gives today 50 and history 80.
     */
    public void saveScore(int score) {
        synchronized (this) {
            if (score > getScoreForToday()) {
                prefs.edit().putInt(getScoreKey(), score).apply();
            }
            saveHistoryScore(score);
        }
    }

    /**
     * Returns an empty string when no order number has been stored.
     */
    public String getMhtOrderNo() {
        return prefs.getString("mhtOrderNo", "");
    }

    public Integer getReUserId() {
        if (this.reUserId == null || this.reUserId == 0) {
            this.reUserId = prefs.getInt("re_user_id", 0);
        }
        return this.reUserId;
    }

    public int getSvc() {
        return prefs.getInt("svc", 0);
    }

    public int getScoreForToday() {
        return prefs.getInt(getScoreKey(), 0);
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public String toString() {
        return "\n" + "LocalConfigManager{" +
                " \n\t" +
                "isDebugMode: " + isDebugMode() +
                "\n\t" +
                "heartbeatInterval(sec.): " + getHeartbeatInterval() +
                "\n\t" +
                "heartbeatResponseData: " + heartbeatResponseData +
                "\n" +
                '}';
    }

    public interface LocalConfigListener {
        void onLocalConfigUpdated();
    }

}
