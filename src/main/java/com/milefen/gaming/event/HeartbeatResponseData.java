/*
 * Carries the data section of a heartbeat reply as Gson maps it from JSON: heartbeat interval,
 * debug flag, the atime value, ad network entries, ad units and a free-form cloud config map.
 * LocalConfigManager keeps the latest instance, reads the interval and flag from it, and saves it
 * to preferences through toJson.
 */
package com.milefen.gaming.event;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.milefen.gaming.ads.AdNetworkConfig;

import java.util.Arrays;
import java.util.Map;

public class HeartbeatResponseData {
    public AdNetworkConfig[] getAdNetworkConfigs() {
        return adNetworkConfigs;
    }

    public Map<String, Object> getAdUnits() {
        return adUnits;
    }

    public Map<String, Object> getCloudConfig() {
        return cloudConfig;
    }

    /**
     * The value is in seconds. HeartbeatScheduler multiplies it by 1000 for its Timer, so 60 means
     * one minute between heartbeats.
     */
    @SerializedName("interval")
    int heartbeatInterval;
    @SerializedName("debug")
    boolean debugMode;
    @SerializedName("atime")
    long installTime;
    @SerializedName("ad_networks")
    AdNetworkConfig[] adNetworkConfigs;
    @SerializedName("ad_units")
    Map<String, Object> adUnits;
    @SerializedName("cloud_config")
    Map<String, Object> cloudConfig;

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String toJson() {
        // This is a default Gson rather than the @Expose-only instances used for logging
        // elsewhere, so every non-transient field is written, including installTime, which has no
        // getter.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return "HeartbeatResponseData{" +
                "\n\t\t" + "heartbeatInterval=" + heartbeatInterval +
                "\n\t\t" + ", isDebugMode=" + debugMode +
                "\n\t\t" + ", installTime=" + installTime +
                "\n\t\t" + ", adNetworkConfigs=" + Arrays.toString(adNetworkConfigs) +
                "\n\t\t" + ", adUnits=" + adUnits +
                "\n\t\t" + ", cloudConfig=" + cloudConfig +
                "}";
    }

}
