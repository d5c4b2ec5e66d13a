/*
 * Holds one ad network entry that Gson fills from the JSON keys adn_type and adn_app_id. Only the
 * type has a getter, and toString prints both values.
 */
package com.milefen.gaming.ads;

import com.google.gson.annotations.SerializedName;

public class AdNetworkConfig {
    public int getAdnType() {
        return adnType;
    }

    @SerializedName("adn_type")
    private int adnType;
    @SerializedName("adn_app_id")
    private String adnAppId;

    @Override
    public String toString() {
        return "AdNetworkConfig{" +
                "adNetworkType=" + adnType +
                ", adNetworkAppId='" + adnAppId + '\'' +
                '}';
    }
}
