package com.milefen.gaming.event;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An event as it goes on the wire: its message type, its time and the entries it carries. The
 * cache id, cached JSON and endpoint are local bookkeeping and are not sent.
 */
public abstract class BaseEvent {

    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    @Expose
    @SerializedName("mt")
    private String messageType;

    @Expose
    @SerializedName("ts")
    private long timestamp;

    @Expose
    @SerializedName("events")
    private List<Map<String, Object>> events;

    private int cacheId;
    private String cachedJson;
    private String endpoint;

    protected BaseEvent(EventType type) {
        this.messageType = type.getName();
        this.timestamp = System.currentTimeMillis();
    }

    protected void addEvent(Map<String, Object> event) {
        if (events == null) {
            events = new ArrayList<>();
        }
        events.add(event);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * A cached event is sent again exactly as it was stored.
     */
    public String toJson() {
        return cachedJson != null ? cachedJson : gson.toJson(this);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessageType() {
        return messageType;
    }

    public List<Map<String, Object>> getEvents() {
        return events;
    }

    public int getCacheId() {
        return cacheId;
    }

    public void setCacheId(int cacheId) {
        this.cacheId = cacheId;
    }

    public void setCachedJson(String cachedJson) {
        this.cachedJson = cachedJson;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
