/*
 * Keeps one interstitial for a unit id loading, reports whether it is ready, and shows it on the
 * stored activity. The constructor registers this object as the ad's listener and starts the first
 * load. A readiness check starts another load when no ad is ready and none is outstanding. All
 * fields are static, so the latest instance's ad object and activity serve every call.
 */
package com.belreza.android.sdk.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.belreza.android.util.Logger2;

import org.cocos2dx.javascript.AppActivity;

/**
 * loading marks an outstanding request: loadAd, or the readiness check that posts it, sets it, and
 * the onInterstitialAdLoaded() and onInterstitialAdLoadFail(AdError) overrides clear it. A new ad
 * is requested after each close.
 */
public class TopOnInterstitialAd implements ATInterstitialListener {
    static AppActivity activity;
    static String unitId = "";
    static boolean loading = false;
    static ATInterstitial interstitialAd;


    /**
     * The listener is set before loadAd so the first load's callbacks reach this object.
     */
    public TopOnInterstitialAd(AppActivity activity, String unitId) {
        TopOnInterstitialAd.activity = activity;
        TopOnInterstitialAd.unitId = unitId;
        interstitialAd = new ATInterstitial(activity, TopOnInterstitialAd.unitId);
        interstitialAd.setAdListener(this);
        loadAd();
        Logger2.log("TopOnSDK", "ATInterstitialAdImpl ininted");
    }


    /**
     * loading is set before load() is called, so a readiness check made in the meantime does not
     * start a second request.
     */
    private void loadAd() {
        Logger2.log("TopOnSDK", "LOAD INTERSTITIALAD");
        loading = true;
        interstitialAd.load();
    }


    @Override
    public void onInterstitialAdLoaded() {
        loading = false;
        Logger2.log("TopOnSDK", "onInterstitialAdLoaded");
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo adInfo) {
        Logger2.log("TopOnSDK", "onInterstitialAdClose:" + adInfo.printInfo());
        // Reloading as soon as an ad closes gives the next readiness check a fresh ad to find.
        loadAd();
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        loading = false;
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo adInfo) {
        Logger2.log("TopOnSDK", "onInterstitialAdClicked" + adInfo.toString());
        Logger2.log("TopOnSDK", "onInterstitialAdClicked" + adInfo.printInfo());
    }

    @Override
    public void onInterstitialAdVideoStart() {
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
    }

    @Override
    public void onInterstitialAdVideoEnd() {
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo adInfo) {
    }

    /**
     * Forwards the lifecycle event and keeps the newest activity, which showInterstitialAds uses.
     */
    public void onResume(AppActivity activity) {
        TopOnInterstitialAd.activity = activity;
        interstitialAd.onResume();
    }

    public void onPause(AppActivity activity) {
        TopOnInterstitialAd.activity = activity;
        interstitialAd.onPause();
    }

    public void onDestroy() {
    }

    /**
     * Example: with no ad ready and loading false, the first call sets loading, posts one load and
     * returns false. A second call before that load finishes sees loading true and posts nothing.
     * loading is set here, before the post rather than inside it, so that gap is covered.
     */
    public boolean isInterstitialAdsReady() {
        Logger2.log("TopOnSDK", "isInterstitialAdsReady");
        if (interstitialAd.isAdReady()) {
            return true;
        } else if (!loading) {
            loading = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            });
        }
        return false;
    }

    /**
     * No readiness check happens here; the ad is shown on whichever activity was stored last.
     */
    public void showInterstitialAds() {
        Logger2.log("TopOnSDK", "showInterstitialAds");
        interstitialAd.show(activity);
    }

}
