package com.belreza.android.sdk;

import org.cocos2dx.javascript.AppActivity;

/**
 * Ad backend contract behind AdsManager. destroy, onRestart and setActivity have defaults, since
 * not every backend writes them.
 */
public abstract class AdsSdk {
    public abstract void init(AppActivity activity);

    public abstract void startGettingAds();

    public abstract void onResume(AppActivity activity);

    public abstract void onPause(AppActivity activity);

    /**
     * Keeps the backend's activity current, as onResume and onPause do.
     */
    public void onRestart(AppActivity activity) {
        setActivity(activity);
    }

    public void setActivity(AppActivity activity) {
    }

    /**
     * AdsManager calls destroy; backends that release their ads write onDestroy.
     */
    public void destroy() {
        onDestroy();
    }

    public void onDestroy() {
    }

    public abstract void showSplashAds();

    public abstract void hideSplashAds();

    public abstract void showNativeSplashAds();

    public abstract void hideNativeSplashAds();

    public abstract void showBannerAds();

    public abstract void hideBannerAds();

    public abstract void showRewardedVideoAds();

    public abstract void showInterstitialAds();

    public abstract void showNativeAds(String id, String ad_name, int ad_z_order);

    public abstract void hideNativeAds(String ad_name);

    public abstract void showNativeBannerAds();

    public abstract void hideNativeBannerAds();

    public abstract boolean isRewardedVideoAdsReady();

    public abstract boolean isInterstitialAdsReady();
}
