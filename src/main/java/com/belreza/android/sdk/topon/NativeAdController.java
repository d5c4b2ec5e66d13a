/*
 * Wraps one native ad placement. The constructor creates the SDK loader, places a hidden ad view
 * in a new FrameLayout over the activity content, and starts the first request. When the loader
 * reports success, the ad is kept in nativeAd. showNativeAd renders that ad through a
 * NativeAdRenderer into the shared view and makes it visible. hideNativeAd hides the view and, if
 * the ad was shown, destroys it and requests another. The showing flag links the two: loadAd
 * clears it and showNativeAd sets it.
 */
package com.belreza.android.sdk.topon;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.belreza.android.sdk.StatisticsManager;
import com.belreza.android.util.Logger2;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class NativeAdController
{
	ATNative nativeAdLoader = null;

	ATNativeAdView nativeAdView = null;

	NativeAd nativeAd = null;

	/**
	 * Static, like unitId, activity and showing, so all instances share it. It is set only after
	 * the view has been attached, and the show and hide methods do nothing until then.
	 */
	static boolean initialized = false;

	static String unitId = "";

	static AppActivity activity = null;

	/**
	 * True once the stored ad has been rendered. hideNativeAd uses it to tell a spent ad from one
	 * that is loaded but not yet shown.
	 */
	static boolean showing = false;

	public NativeAdController(AppActivity activity, String key)
	{
		this.activity = activity;
		this.unitId = key;
		nativeAdLoader = new ATNative(activity, unitId, new ATNativeNetworkListener()
		{
			@Override
			public void onNativeAdLoaded() {
				Logger2.log("TopOnSDK_NATIVE", "onNativeAdLoaded:" + unitId);

				// Kept for the next showNativeAd, which skips a null ad.
				nativeAd = nativeAdLoader.getNativeAd();
				// Success and failure report the same event, so it marks the end of a load
				// attempt, not a fill.
				StatisticsManager.onEvent("initAD_end");
			}

			@Override
			public void onNativeAdLoadFail(AdError error) {
				Logger2.log("TopOnSDK_NATIVE", "onNativeAdLoadFail:" + unitId);
				Logger2.log("TopOnSDK_NATIVE", "onNativeAdLoadFail" + error.printStackTrace());
				StatisticsManager.onEvent("initAD_end");
			}
		});

		int width = activity.getWindowManager().getDefaultDisplay().getWidth();

		Map<String, Object> nativeParams = new HashMap<String, Object>();
		// Asks for images 72 px narrower than the screen, e.g. 648 on a 720 px display.
		nativeParams.put("tt_image_width", width - 72);
		nativeParams.put("tt_image_height", 0);
		nativeAdLoader.setLocalExtra(nativeParams);


		if (nativeAdView == null) {
			nativeAdView = new ATNativeAdView(activity);
		}
		// Starts hidden, so nothing is visible until showNativeAd renders an ad.
		nativeAdView.setVisibility(View.GONE);
		FrameLayout frameLayout = new FrameLayout(activity);
		FrameLayout.LayoutParams paramsVideo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		// An Android view can have only one parent, so it is detached before being added to the
		// new frame.
		ViewParent viewParent = nativeAdView.getParent();
		if(null != viewParent) {
			((ViewGroup)viewParent).removeView(nativeAdView);
		}

		frameLayout.addView(nativeAdView);
		// The frame is laid over the activity's existing content at full width and wrapped height.
		activity.addContentView(frameLayout, paramsVideo);
		// Set before the first request, so show and hide are accepted while the ad is still
		// loading.
		initialized = true;

		loadAd();

		Logger2.log("TopOnSDK_NATIVE", "ATNativeAdImpl ininted");
	}

	public void loadAd()
	{
		// Each request marks the ad as not shown. Its result arrives later in onNativeAdLoaded,
		// which replaces nativeAd.
		showing = false;

		HashMap<String, String> customParameters = new HashMap<>();
		customParameters.put("age", "22");
		customParameters.put("sex", "lady");

		nativeAdLoader.makeAdRequest(customParameters);
	}

	public void hideNativeAd(String layoutName)
	{
		if (!initialized) return;
		Logger2.log("TopOnSDK_NATIVE", "hideNativeAds:" + layoutName);

		if (nativeAdView != null) {
			nativeAdView.setVisibility(View.GONE);
		}

		// A shown ad is destroyed and replaced. An unshown ad that is still loaded is kept for the
		// next show with no new request. With no ad at all, a new one is requested.
		if (showing) {
			if (nativeAd != null) {
				nativeAd.destory();
				nativeAd = null;
			}
		}else if (nativeAd != null) {
			return;
		}
		loadAd();

	}

	public void showNativeAd(String layoutName, String absolute, int top)
	{
		if (!initialized) return;

		Logger2.log("TopOnSDK_NATIVE", "showNativeAds:" + layoutName);

		// Without a loaded ad the call does nothing and the view stays hidden.
		if (nativeAd != null) {
			showing = true;
			nativeAd.setNativeEventListener(new ATNativeEventListener() {
				@Override
				public void onAdVideoStart(ATNativeAdView view) {
					Logger2.log("TopOnSDK_NATIVE", "native ad onAdVideoStart--------");
				}

				@Override
				public void onAdVideoEnd(ATNativeAdView view) {
					Logger2.log("TopOnSDK_NATIVE", "native ad onAdVideoEnd--------");
				}

				@Override
				public void onAdVideoProgress(ATNativeAdView view, int progress) {
					Logger2.log("TopOnSDK_NATIVE", "native ad onAdVideoProgress--------:" + progress);
				}

				@Override
				public void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo) {
					Logger2.log("TopOnSDK_NATIVE", "native ad onAdImpressed--------\n" + adInfo.printInfo());
				}

				@Override
				public void onAdClicked(ATNativeAdView view, ATAdInfo adInfo) {
					Logger2.log("TopOnSDK_NATIVE", "native ad onAdClicked--------\n" + adInfo.printInfo());
					Logger2.log("TopOnSDK_NATIVE", "native ad onAdClicked " + adInfo.toString());
				}
			});

			nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
				@Override
				public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo adInfo) {
					// The view is shared by every show, so it stays in its container and is only hidden.
					view.setVisibility(View.GONE);
				}
			});

			// A new renderer is built for each show and carries the layout name, the extra name
			// and the top margin in 720 px units.
			NativeAdRenderer nativeAdRender = new NativeAdRenderer(activity, layoutName, absolute, top);
			nativeAd.renderAdView(nativeAdView, nativeAdRender);
			nativeAdView.setVisibility(View.VISIBLE);
			nativeAd.prepare(nativeAdView);
		}

	}

	public void onPause(AppActivity activity)
	{
		if (nativeAd != null) {
			nativeAd.onPause();
		}
	}

	public void stopAd()
	{
		if (nativeAd != null) {
			nativeAd.destory();
		}
	}

	public void onResume(AppActivity activity)
	{
		if (nativeAd != null) {
			nativeAd.onResume();
		}
	}
}
