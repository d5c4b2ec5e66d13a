// Stand-in for the TopOn/AnyThink ad SDK's native ad dislike (close) listener.
package com.anythink.nativead.api;

public interface ATNativeDislikeListener {

    void onAdCloseButtonClick(ATNativeAdView view, com.anythink.core.api.ATAdInfo adInfo);
}
