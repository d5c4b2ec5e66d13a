// Stand-in for the TopOn/AnyThink ad SDK's interstitial listener.
package com.anythink.interstitial.api;

import com.anythink.core.api.AdError;

public interface ATInterstitialListener {

    void a();

    void a(com.anythink.core.api.ATAdInfo adInfo);

    void a(AdError error);

    void b(com.anythink.core.api.ATAdInfo adInfo);

    void b();

    void b(AdError error);

    void c();

    void c(com.anythink.core.api.ATAdInfo adInfo);
}
