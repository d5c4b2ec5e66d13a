package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.AdError;

import java.util.List;

public interface CustomNativeListener {

    /**
     * The two callbacks take the same adapter first; the second argument is the load's error or
     * its ads.
     */
    void onNativeAdFailed(CustomNativeAdapter placementAdapter, AdError adError);

    void onNativeAdLoaded(CustomNativeAdapter placementAdapter, List<CustomNativeAd> nativeAds);

}
