package com.milefen.gaming.mediation;

/**
 * The ad networks that the heartbeat's ad_networks entries name by adn_type, each with the class
 * of its adapter configuration.
 */
public enum AdNetworkType {
    Unknown(0, ""),
    TopOn(1, "com.milefen.gaming.mediation.TopOnAdapterConfiguration");

    private final int type;
    private final String adapterClass;

    AdNetworkType(int type, String adapterClass) {
        this.type = type;
        this.adapterClass = adapterClass;
    }

    public static AdNetworkType fromInt(int type) {
        for (AdNetworkType adNetworkType : values()) {
            if (adNetworkType.type == type) {
                return adNetworkType;
            }
        }
        return Unknown;
    }

    public String getAdapterClass() {
        return adapterClass;
    }
}
