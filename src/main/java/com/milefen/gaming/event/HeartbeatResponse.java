/*
 * Server reply to a heartbeat: a status code, a message and a data block, which Gson fills
 * straight from the JSON keys code, msg and data.
 */
package com.milefen.gaming.event;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class HeartbeatResponse {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String message;

    @SerializedName("data")
    private HeartbeatResponseData data;

    public static HeartbeatResponse fromJson(String json) {
        return new Gson().fromJson(json, HeartbeatResponse.class);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public HeartbeatResponseData getData() {
        return data;
    }

    /**
     * False when the reply has no data block.
     */
    public boolean isDebugMode() {
        return data != null && data.isDebugMode();
    }
}
