package com.anythink.nativead.splash.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeSplashListener {

    void onAdLoaded();

    /**
     * Each callback has its own name, so the name, not the parameter type, picks the one that
     * runs.
     */
    void onAdTick(long ms);

    void onAdSkip();

    void onAdShow(ATAdInfo aTNativeAd);

    void onAdTimeOver();

    void onNoAdError(String s);

    void onAdClick(ATAdInfo aTNativeAd);

}
