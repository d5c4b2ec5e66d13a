// Stand-in for the TopOn/AnyThink ad SDK's interstitial listener.
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialListener {

    void onInterstitialAdLoaded();

    void onInterstitialAdClose(ATAdInfo adInfo);

    void onInterstitialAdLoadFail(AdError error);

    void onInterstitialAdClicked(ATAdInfo adInfo);

    void onInterstitialAdVideoStart();

    void onInterstitialAdVideoError(AdError error);

    void onInterstitialAdVideoEnd();

    void onInterstitialAdShow(ATAdInfo adInfo);
}
