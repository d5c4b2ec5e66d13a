package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.AdError;

import java.util.List;

public interface c {

    /**
     * The two overloads differ only in their second argument, which decides the callback that
     * runs.
     */
    void a(b placementAdapter, AdError offer);

    void a(b placementAdapter, List<CustomNativeAd> tkNativeAdList);

}
