package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.AdError;

import java.util.List;

public interface CustomNativeListener {

    /**
     * The two overloads differ only in their second argument, which decides the callback that
     * runs.
     */
    void a(CustomNativeAdapter placementAdapter, AdError offer);

    void a(CustomNativeAdapter placementAdapter, List<CustomNativeAd> tkNativeAdList);

}
