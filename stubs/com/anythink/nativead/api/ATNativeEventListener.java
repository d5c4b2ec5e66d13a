// Stand-in for the TopOn/AnyThink ad SDK's native ad event listener (video start/end/progress, impression, click).
package com.anythink.nativead.api;

public interface ATNativeEventListener {

    void onAdVideoStart(ATNativeAdView view);

    void onAdVideoEnd(ATNativeAdView view);

    void onAdVideoProgress(ATNativeAdView view, int progress);

    void onAdImpressed(ATNativeAdView view, com.anythink.core.api.ATAdInfo adInfo);

    void onAdClicked(ATNativeAdView view, com.anythink.core.api.ATAdInfo adInfo);
}
