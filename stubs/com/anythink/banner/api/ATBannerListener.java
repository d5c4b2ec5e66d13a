// Stand-in for the TopOn/AnyThink ad SDK's banner listener.
package com.anythink.banner.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATBannerListener {

    void onBannerClicked(ATAdInfo adInfo);

    void onBannerShow(ATAdInfo adInfo);

    void onBannerFailed(AdError error);

    void onBannerLoaded();

    void onBannerAutoRefreshFail(AdError error);

    void onBannerClose();

    void onBannerAutoRefreshed(ATAdInfo adInfo);
}
