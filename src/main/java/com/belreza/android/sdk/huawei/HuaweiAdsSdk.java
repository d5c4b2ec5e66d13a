/*
 * Ad backend that displays nothing. Each show and hide method only writes its own name to the log,
 * and both readiness checks log and return false, so callers never see an ad as ready. init and
 * the lifecycle callbacks only keep the latest activity, and destroy is empty.
 */
package com.belreza.android.sdk.huawei;

import com.belreza.android.sdk.AdsSdk;
import com.belreza.android.util.Logger2;

import org.cocos2dx.javascript.AppActivity;

public class HuaweiAdsSdk extends AdsSdk {
    /**
     * Static, so every instance shares one activity; the this.activity assignments in the
     * lifecycle methods write this same field.
     */
    private static AppActivity activity;

    @Override
    public void init(AppActivity app) {
        activity = app;
    }


    @Override
    public void startGettingAds() {
        Logger2.log("HuaweiAdsSDK", "startGettingAds");
    }


    @Override
    public void onResume(AppActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onRestart(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPause(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void showSplashAds() {
        Logger2.log("HuaweiAdsSDK", "showSplashAds");
    }

    @Override
    public void hideSplashAds() {
        Logger2.log("HuaweiAdsSDK", "hideSplashAds");
    }

    @Override
    public void showNativeSplashAds() {
        Logger2.log("HuaweiAdsSDK", "showNativeSplashAds");
    }

    @Override
    public void hideNativeSplashAds() {
        Logger2.log("HuaweiAdsSDK", "hideNativeSplashAds");
    }

    @Override
    public void showBannerAds() {
        Logger2.log("HuaweiAdsSDK", "showBannerAds");
    }

    @Override
    public void hideBannerAds() {
        Logger2.log("HuaweiAdsSDK", "hideBannerAds");
    }

    @Override
    public void showRewardedVideoAds() {
        Logger2.log("HuaweiAdsSDK", "showRewardedVideoAds");
    }

    @Override
    public void showInterstitialAds() {
        Logger2.log("HuaweiAdsSDK", "showInterstitialAds");
    }

    /**
     * The id, name and z-order are not used; only the method name is logged.
     */
    @Override
    public void showNativeAds(String id, String ad_name, int ad_z_order) {
        Logger2.log("HuaweiAdsSDK", "showNativeAds");

    }

    @Override
    public void hideNativeAds(String ad_name) {
        Logger2.log("HuaweiAdsSDK", "hideNativeAds");

    }

    @Override
    public void showNativeBannerAds() {
        Logger2.log("HuaweiAdsSDK", "showNativeBannerAds");

    }

    @Override
    public void hideNativeBannerAds() {
        Logger2.log("HuaweiAdsSDK", "hideNativeBannerAds");

    }

    /**
     * Returns false on every call, so a caller that shows a rewarded video only after a true
     * answer never shows one with this backend.
     */
    @Override
    public boolean isRewardedVideoAdsReady() {
        Logger2.log("HuaweiAdsSDK", "isRewardedVideoAdsReady");

        return false;
    }

    @Override
    public boolean isInterstitialAdsReady() {
        Logger2.log("HuaweiAdsSDK", "isInterstitialAdsReady");
        return false;
    }

}
