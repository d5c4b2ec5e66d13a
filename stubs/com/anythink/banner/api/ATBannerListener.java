// Stand-in for the TopOn/AnyThink ad SDK's banner listener.
package com.anythink.banner.api;

import com.anythink.core.api.AdError;

public interface ATBannerListener {

    void a(com.anythink.core.api.ATAdInfo adInfo);

    void b(com.anythink.core.api.ATAdInfo adInfo);

    void a(AdError error);

    void a();

    void b(AdError error);

    void b();

    void c(com.anythink.core.api.ATAdInfo adInfo);
}
