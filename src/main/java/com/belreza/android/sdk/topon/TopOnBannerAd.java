/*
 * Creates a banner view for one unit id and pins it, full width and 50 dp tall, to the bottom of a
 * full-screen container added on top of the activity's content. show makes the view visible and
 * asks for a new ad each time; hide only sets the view to GONE. The listener only logs clicks,
 * failures, loads and auto refreshes.
 */
package com.belreza.android.sdk.topon;

import android.view.View;
import android.widget.RelativeLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.belreza.android.util.Logger2;

import org.cocos2dx.javascript.AppActivity;

public class TopOnBannerAd {
    /**
     * Static, so a second instance overwrites the activity, unit id and view that every instance
     * then uses.
     */
    static AppActivity activity;
    static String unitId = "";
    static ATBannerView bannerView;

    /**
     * activity is assigned first because dpToPx(50), called a few lines below, reads it. Each
     * construction adds another container through addContentView.
     */
    public TopOnBannerAd(AppActivity activity, String unitId) {
        TopOnBannerAd.activity = activity;
        TopOnBannerAd.unitId = unitId;
        bannerView = new ATBannerView(activity);
        bannerView.setUnitId(unitId);
        Logger2.log("TopOnSDK", "ATBannerViewImpl");
        RelativeLayout adContainer = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(50));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adContainer.addView(bannerView, lp);
        activity.addContentView(adContainer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerClicked(ATAdInfo baseAd) {
                Logger2.log("TopOnSDK", "onBannerClicked" + baseAd.toString());
                Logger2.log("TopOnSDK", "onBannerClicked" + baseAd.printInfo());
            }

            @Override
            public void onBannerShow(ATAdInfo baseAd) {
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Logger2.log("TopOnSDK", "onBannerFailed" + adError.printStackTrace());

            }

            @Override
            public void onBannerLoaded() {
                Logger2.log("TopOnSDK", "onBannerLoaded");
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
            }

            @Override
            public void onBannerClose() {
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                Logger2.log("TopOnSDK", "onBannerAutoRefreshed");
            }
        });

        Logger2.log("TopOnSDK", "ATBannerViewImpl ininted");
    }

    /**
     * Same rounding as elsewhere: 50 dp at density 3 is 150 + 0.5, truncated to 150 px.
     */
    public int dpToPx(float dp) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void show() {
        Logger2.log("TopOnSDK", "showBannerAds");
        bannerView.setVisibility(View.VISIBLE);
        // loadAd runs on every show, so repeated shows make repeated requests.
        bannerView.loadAd();
    }

    public void hide() {
        Logger2.log("TopOnSDK", "hideBannerAds");
        // Only the visibility changes; nothing else is called on the banner view here.
        bannerView.setVisibility(View.GONE);

    }
}
