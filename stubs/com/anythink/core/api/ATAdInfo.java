// Stand-in for the TopOn/AnyThink ad SDK's ad info: describes the placement and format an ad came from.
package com.anythink.core.api;

public class ATAdInfo {
    private final String unitId;
    private final String format;

    public ATAdInfo(String unitId, String format) {
        this.unitId = unitId;
        this.format = format;
    }

    public String printInfo() {
        return "network: stand-in, placement: " + unitId + ", format: " + format;
    }

    @Override
    public String toString() {
        return "AdInfo{placement=" + unitId + ", format=" + format + "}";
    }
}
