// Stand-in for the TopOn/AnyThink ad SDK's rewarded video listener.
package com.anythink.rewardvideo.api;

import com.anythink.core.api.AdError;

public interface ATRewardVideoListener {

    void a();

    void a(AdError error);

    void a(com.anythink.core.api.ATAdInfo adInfo);

    void b(com.anythink.core.api.ATAdInfo adInfo);

    void a(AdError error, com.anythink.core.api.ATAdInfo adInfo);

    void c(com.anythink.core.api.ATAdInfo adInfo);

    void d(com.anythink.core.api.ATAdInfo adInfo);

    void e(com.anythink.core.api.ATAdInfo adInfo);
}
