/*
 * init starts Fresco and the ad SDK. The SDK's success callback calls startGettingAds, which
 * builds each controller with its unit id and maps three native keys to one NativeAdController.
 * All state is static, and onResume, onPause and setActivity refresh the activity reference that
 * later calls use. Native show and hide look up their controller by layout name. Pause, resume and
 * destroy address the controller under the primary key, which covers all three keys.
 */
package com.belreza.android.sdk.topon;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.belreza.android.sdk.AdsSdk;
import com.belreza.android.sdk.StatisticsManager;
import com.belreza.android.util.Logger2;
import com.belreza.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

/**
 * Routes the game's ad calls to one controller per ad format. The controllers are created only
 * after the SDK reports a successful init. Until then they stay null: the lifecycle methods and the
 * banner, splash and native calls skip them, and no ad is ready.
 */
public class TopOnAds extends AdsSdk
{
    static AppActivity activity = null;

    /**
     * Each unit id is read through StringUtil.get when the class loads.
     */
    static final String rewardedUnitId = StringUtil.get("DA809867FC3B5681245ACE729DE9E601");
    static final String interstitialUnitId = StringUtil.get("8A1324001011596556D4BE8F9C794176");
    static final String bannerUnitId = StringUtil.get("698D75CC0F507FCA7C208FF54921D258");
    static final String splashUnitId = StringUtil.get("AC0777D496F537D6D06EA8C2954F376A");
    static final String nativeAdKey = StringUtil.get("0E3F06499CA02D522C99A8CB3D84F249");
    static final String nativeAdKeySecondary = StringUtil.get("5ACD9C990A7DCE92F6D211FDC217D36D");
    static final String nativeAdKeyTertiary = StringUtil.get("C61D80D1488AA4D211F188281EBF9037");

    static RewardedVideoController rewardedAd = null;
    static TopOnInterstitialAd interstitialAd = null;
    static TopOnBannerAd bannerAd = null;
    static SplashAdController splashAd = null;

    /**
     * Keyed by layout name. It stays null until startGettingAds runs.
     */
    static Map<String, NativeAdController> nativeAds = null;

    @Override
    public void onDestroy()
    {
        if (rewardedAd != null) {
            rewardedAd.onDestroy();
        }
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
        }

        if (nativeAds != null) {
            // One lookup is enough because every key maps to the same controller.
            nativeAds.get(nativeAdKey).stopAd();
        }
    }

    @Override
    public void hideNativeAds(String layoutName)
    {
        Logger2.log("TopOnSDK", "hideNativeAds");
        if (nativeAds == null) return;
        // The layout name is the map key, so it must be one of the three native keys.
        NativeAdController curNativeAd = nativeAds.get(layoutName);
        curNativeAd.hideNativeAd(layoutName);
    }

    @Override
    public void showNativeAds(String layoutName, String absolute, int top)
    {
        Logger2.log("TopOnSDK", "showNativeAds");
        if (nativeAds == null) return;
        NativeAdController curNativeAd = nativeAds.get(layoutName);
        curNativeAd.showNativeAd(layoutName, absolute, top);
    }

    @Override
    public void init(AppActivity activity)
    {
        this.activity = activity;

        StatisticsManager.onEvent("initAD_start");

        // Fresco is initialised here, before the native renderer creates any SimpleDraweeView.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(activity.getApplicationContext());

        // The result arrives later through the listener, so init returns before any controller
        // exists.
        ATSDK.init(activity.getApplication(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY", new ATSDKInitListener() {
            @Override
            public void onSuccess() {
                Logger2.log("TopOnSDK", "ATSDK init onSuccess");
                TopOnAds.this.startGettingAds();
            }

            @Override
            public void onFail(String errormsg) {
                Logger2.log("TopOnSDK", "ATSDK init onFail:" + errormsg);
            }
        });
    }

    @Override
    public void startGettingAds()
    {
        Logger2.log("TopOnSDK", "startGettingAds");
        // The rewarded and native controllers start their first load in their constructors, so
        // loading begins here.
        rewardedAd = new RewardedVideoController(activity, rewardedUnitId);
        interstitialAd = new TopOnInterstitialAd(activity, interstitialUnitId);
        bannerAd = new TopOnBannerAd(activity, bannerUnitId);
        splashAd = new SplashAdController(activity, splashUnitId);

        nativeAds = new HashMap<String, NativeAdController>();

        // all native ad keys share one controller
        NativeAdController nativeAds0 = new NativeAdController(activity, nativeAdKey);
        // With one shared controller, showing under one key and hiding under another act on the
        // same ad and view.
        nativeAds.put(nativeAdKey, nativeAds0);
        nativeAds.put(nativeAdKeySecondary, nativeAds0);
        nativeAds.put(nativeAdKeyTertiary, nativeAds0);
    }

    @Override
    public void onResume(AppActivity activity)
    {
        // The shared activity is refreshed before forwarding, since later show calls use it.
        this.activity = activity;

        if (rewardedAd != null) {
            rewardedAd.onResume(activity);
        }
        if (interstitialAd != null) {
            interstitialAd.onResume(activity);
        }

        if (nativeAds != null) {
            nativeAds.get(nativeAdKey).onResume(activity);
        }
    }

    @Override
    public void onPause(AppActivity activity)
    {
        this.activity = activity;
        if (rewardedAd != null) {
            rewardedAd.onPause(activity);
        }

        if (interstitialAd != null) {
            interstitialAd.onPause(activity);
        }

        if (nativeAds != null) {
            nativeAds.get(nativeAdKey).onPause(activity);
        }
    }

    @Override
    public boolean isInterstitialAdsReady()
    {
        Logger2.log("TopOnSDK", "isInterstitialAdsReady");
        return interstitialAd != null && interstitialAd.isInterstitialAdsReady();
    }

    @Override
    public void setActivity(AppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean isRewardedVideoAdsReady()
    {
        Logger2.log("TopOnSDK", "isRewardedVideoAdsReady");
        return rewardedAd != null && rewardedAd.isAdReady();
    }

    @Override
    public void showInterstitialAds()
    {
        Logger2.log("TopOnSDK", "showInterstitialAds");
        interstitialAd.showInterstitialAds();
    }

    @Override
    public void showRewardedVideoAds()
    {
        Logger2.log("TopOnSDK", "showRewardedVideoAds");
        rewardedAd.showAd();
    }

    @Override
    public void showSplashAds()
    {
        Logger2.log("TopOnSDK", "showSplashAds");
        if (splashAd != null) splashAd.showSplashAd();
    }

    @Override
    public void hideSplashAds()
    {
        Logger2.log("TopOnSDK", "hideSplashAds");
        if (splashAd != null) splashAd.hideSplashAd();
    }

    /**
     * Only logs; no native splash is handled here.
     */
    @Override
    public void showNativeSplashAds()
    {
        Logger2.log("TopOnSDK", "showNativeSplashAds");
    }

    @Override
    public void hideNativeSplashAds()
    {
        Logger2.log("TopOnSDK", "hideNativeSplashAds");
    }

    @Override
    public void showBannerAds()
    {
        Logger2.log("TopOnSDK", "showBannerAds");
        if (bannerAd != null) bannerAd.show();
    }

    @Override
    public void hideBannerAds()
    {
        Logger2.log("TopOnSDK", "hideBannerAds");
        if (bannerAd != null) bannerAd.hide();
    }

    /**
     * Only logs; native banners are not handled here.
     */
    @Override
    public void showNativeBannerAds()
    {
        Logger2.log("TopOnSDK", "showNativeBannerAds");
    }

    @Override
    public void hideNativeBannerAds()
    {
        Logger2.log("TopOnSDK", "hideNativeBannerAds");
    }
}
