/*
 * Collects the fields sent with each toolbox request, which Gson serializes to JSON under short
 * key names. The constructor fills in device, app and user details. Callers then set the fields
 * for their endpoint and, where a token is needed, call buildToken once appKey, userId and the
 * tracker id are final. Gson's default settings leave null fields out of the JSON. Primitive
 * fields such as score, rankType and timestamp are always written, as 0 when unset.
 */
package com.milefen.gaming.toolbox;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.ServerConfig;
import com.milefen.gaming.event2.LocalConfigManager;
import com.milefen.gaming.event2.TrackerIdProvider;
import com.milefen.gaming.utils.AppInfo;
import com.milefen.gaming.utils.DeviceChecks;
import com.milefen.gaming.utils.DeviceIds;
import com.milefen.gaming.utils.ResponseTracker;

class RequestParams {

    /**
     * Defaults to the SDK's app key. ItemApi and RankApi overwrite it when they were built with
     * one.
     */
    @SerializedName("ak")
    @Expose
    private String appKey = GameSDK.getAppKey();

    @SerializedName("uid")
    @Expose
    private Integer userId;

    @SerializedName("ts")
    @Expose
    private long timestamp;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("platform")
    private String platform;

    @Expose
    @SerializedName("ie")
    private Boolean isEmulator;

    @Expose
    @SerializedName("type")
    private Integer type;

    @Expose
    @SerializedName("reid")
    private Long reid;

    @Expose
    @SerializedName("aid")
    private String androidId;

    @Expose
    @SerializedName("aaid")
    private String advertisingId;

    @Expose
    @SerializedName("dt")
    private String deviceType;

    @Expose
    @SerializedName("imei")
    private String imei;

    @Expose
    @SerializedName("sv")
    private Integer sdkVersion;

    @Expose
    @SerializedName("avc")
    private Integer appVersionCode;

    @Expose
    @SerializedName("av")
    private String appVersion;

    @Expose
    @SerializedName("desc")
    private String desc;

    @Expose
    @SerializedName("yldid")
    private String yldId;

    @Expose
    @SerializedName("amount")
    private Integer amount;

    @Expose
    @SerializedName("level")
    private String level;

    @Expose
    @SerializedName("score")
    private int score;

    @Expose
    @SerializedName("rankType")
    private int rankType;

    @Expose
    @SerializedName("ii")
    private Integer itemIndex;

    @Expose
    @SerializedName("pct")
    private String pct;

    @Expose
    @SerializedName("ip")
    private String ip;

    @Expose
    @SerializedName("mhtOrderNo")
    private String merchantOrderNo;

    @Expose
    @SerializedName("au")
    private String au;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * Reads device and app details once per object. Each API method shown builds a new one, so the
     * values reflect the moment of that call.
     */
    RequestParams(Context context) {
        isEmulator = DeviceChecks.isEmulator(context);
        appVersion = AppInfo.getVersionName(context);
        appVersionCode = AppInfo.getVersionCode(context);
        sdkVersion = 16;
        platform = "android";
        deviceType = DeviceIds.isTablet(context) ? "table" : "phone";
        imei = DeviceIds.getImei(context);
        androidId = DeviceIds.getAndroidId(context);
        advertisingId = DeviceIds.getAdvertisingId(context);

        yldId = TrackerIdProvider.getInstance().getTrackerId(context);

        Integer reUserId = LocalConfigManager.getInstance().getReUserId();
        // A stored id that is missing or not above 0 becomes null, so the uid key is left out of
        // the JSON.
        this.userId = reUserId != null && reUserId > 0 ? reUserId : null;
        // Set at construction, so ts and the token refer to when the object was made, not when it
        // is sent.
        this.timestamp = System.currentTimeMillis();
    }

    // Signs the request over app key, timestamp, user id and tracker id.
    void buildToken() {
        // With appKey K, timestamp 1700, userId null and tracker id T, the source is K1700nullT;
        // null values are written as the text null.
        String tokenSource = String.format("%s%s%s%s", appKey, timestamp, userId, yldId);
        // The signing key is ServerConfig.encodedData turned into a String with the platform
        // default charset.
        token = ResponseTracker.sign(tokenSource, new String(ServerConfig.encodedData));
    }

    void setType(Integer type) {
        this.type = type;
    }

    void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Call this before buildToken, because the token includes appKey.
     */
    void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    String getAppKey() {
        return appKey;
    }

    /**
     * Call this before buildToken, because the token includes the user id.
     */
    void setUserId(Integer userId) {
        this.userId = userId;
    }

    void setAmount(Integer amount) {
        this.amount = amount;
    }

    void setLevel(String level) {
        this.level = level;
    }

    void setAu(String au) {
        this.au = au;
    }

    void setName(String name) {
        this.name = name;
    }

    void setPhone(String phone) {
        this.phone = phone;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setItemIndex(Integer itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPct(String pct) {
        this.pct = pct;
    }

    public void setReid(Long reid) {
        this.reid = reid;
    }
}
