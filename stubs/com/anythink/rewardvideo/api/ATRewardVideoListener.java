// Stand-in for the TopOn/AnyThink ad SDK's rewarded video listener.
package com.anythink.rewardvideo.api;

import com.anythink.core.api.AdError;

public interface ATRewardVideoListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError error);

    void onRewardedVideoAdPlayStart(com.anythink.core.api.ATAdInfo adInfo);

    void onRewardedVideoAdPlayEnd(com.anythink.core.api.ATAdInfo adInfo);

    void onRewardedVideoAdPlayFailed(AdError error, com.anythink.core.api.ATAdInfo adInfo);

    void onRewardedVideoAdClosed(com.anythink.core.api.ATAdInfo adInfo);

    void onRewardedVideoAdPlayClicked(com.anythink.core.api.ATAdInfo adInfo);

    void onReward(com.anythink.core.api.ATAdInfo adInfo);
}
