/*
 * Native splash ad callbacks: load, millisecond countdown ticks, show, click, skip, time over,
 * no-ad error.
 */
package com.anythink.nativead.splash.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeSplashListener {

    void onAdLoaded();

    void onAdTick(long ms);

    void onAdSkip();

    void onAdShow(ATAdInfo adInfo);

    void onAdTimeOver();

    void onNoAdError(String msg);

    void onAdClick(ATAdInfo adInfo);

}
