/*
 * Builds the heartbeat message: the base type and time plus the app key, channel, tracker id, app
 * version and SDK version, each under a short wire key.
 */
package com.milefen.gaming.event;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.event2.TrackerIdProvider;
import com.milefen.gaming.utils.AppInfo;

/**
 * Tells the server that the app is alive, and who it is; the answer carries the config.
 */
public class HeartbeatEvent extends BaseEvent {

    @Expose
    @SerializedName("ak")
    private String appKey;

    @Expose
    @SerializedName("ch")
    private String channel;

    @Expose
    @SerializedName("yldid")
    private String yldId;

    @Expose
    @SerializedName("av")
    private String appVersion;

    /**
     * Sent as sv; fixed at 16 for every heartbeat.
     */
    @Expose
    @SerializedName("sv")
    private int sdkVersion = 16;

    public HeartbeatEvent(Context context) {
        super(EventType.HEARTBEAT);
        // Read from GameSDK's statics, so they are null until GameSDK.initialize has set them.
        appKey = GameSDK.getAppKey();
        channel = GameSDK.getChannel();
        yldId = TrackerIdProvider.getInstance().getTrackerId(context);
        appVersion = AppInfo.getVersionName(context);
    }
}
