// Stand-in for the TopOn/AnyThink ad SDK's native ad event listener (video start/end/progress, impression, click).
package com.anythink.nativead.api;

public interface ATNativeEventListener {

    void a(ATNativeAdView view);

    void b(ATNativeAdView view);

    void a(ATNativeAdView view, int progress);

    void a(ATNativeAdView view, com.anythink.core.api.ATAdInfo adInfo);

    void b(ATNativeAdView view, com.anythink.core.api.ATAdInfo adInfo);
}
