/*
 * Keeps one rewarded video ready for the game. The constructor creates the ad, registers itself as
 * listener and loads at once, and each close starts the next load. The loading flag is set before
 * each load and cleared on load success or failure, which stops isAdReady from queuing duplicate
 * loads. A reward reaches the game's JavaScript as an event on the GL thread, and play start and
 * play failure are counted as statistics events.
 */
package com.belreza.android.sdk.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.belreza.android.sdk.StatisticsManager;
import com.belreza.android.util.Logger2;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardedVideoController
	implements ATRewardVideoListener
{
	static ATRewardVideoAd rewardedVideoAd = null;

	static String unitId = "";

	static AppActivity activity = null;

	/**
	 * True from a load request until the SDK answers with loaded or failed.
	 */
	static boolean loading = false;

	public RewardedVideoController(AppActivity activity, String key)
	{
		this.activity = activity;
		this.unitId = key;
		rewardedVideoAd = new ATRewardVideoAd(activity, unitId);
		rewardedVideoAd.setAdListener(this);
		loadRewardedAd();

		Logger2.log("TopOnSDK", "ATRewardedVideoAdImpl ininted");
	}

	private void loadRewardedAd()
	{
		Logger2.log("TopOnSDK", "LOAD REWARDEDVIDEOAD");
		loading = true;
		rewardedVideoAd.load();
	}

	@Override
	public void onRewardedVideoAdLoaded() {
		loading = false;
		Logger2.log("TopOnSDK", "onRewardedVideoAdLoaded");
	}

	@Override
	public void onRewardedVideoAdFailed(AdError adError) {
		loading = false;
	}

	@Override
	public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
		Logger2.log("TopOnSDK", "onRewardedVideoAdPlayStart:" + adInfo.printInfo());
		StatisticsManager.onEvent("ADs_rewardedtotal_shown");
	}

	@Override
	public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
		return;
	}

	@Override
	public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {
		StatisticsManager.onEvent("ADs_rewardedtotal_fail");
	}

	@Override
	public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
		// Reloads after every close, so the next ad is fetched while the game continues.
		loadRewardedAd();
	}

	@Override
	public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
		Logger2.log("TopOnSDK", "onRewardedVideoAdPlayClicked " + adInfo.printInfo());
		Logger2.log("TopOnSDK", "onRewardedVideoAdPlayClicked " + adInfo.toString());
	}

	@Override
	public void onReward(ATAdInfo adInfo) {
		Logger2.log("TopOnSDK", "ONREWARD");
		// The script engine is driven from the GL thread, so the event is posted there rather than
		// run in the callback.
		activity.runOnGLThread(new Runnable()
			{
				public void run()
				{
					Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit('showRewardedVideoAds',{type:'onReward'})");
				}
			});
	}

	public void onPause(AppActivity activity)
	{
		this.activity = activity;
		rewardedVideoAd.onPause();
	}

	public void onResume(AppActivity activity)
	{
		this.activity = activity;
		rewardedVideoAd.onResume();
		Logger2.log("TopOnSDK", "onRewardedVideoAd onResume");
	}

	public boolean isAdReady()
	{
		Logger2.log("TopOnSDK", "isRewardedVideoAdsReady");
		// With no ad ready and none loading, the flag is set at once, so repeated checks post only
		// one load to the UI thread. The call still returns false, and the caller has to ask again
		// later.
		if (rewardedVideoAd.isAdReady()) {
			return true;
		}
		if (!loading) {
			loading = true;
			this.activity.runOnUiThread(new Runnable()
				{
				public void run()
				{
					loadRewardedAd();
				}
			});
		}
		return false;
	}

	public void showAd()
	{
		Logger2.log("TopOnSDK", "showRewardedVideoAds");
		// Does nothing when no ad is ready, and does not start a load.
		if (rewardedVideoAd.isAdReady()) {
			rewardedVideoAd.show(activity);
		}
	}

	public void onDestroy()
	{
	}
}
