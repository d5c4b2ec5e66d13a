/*
 * Stores the splash unit id and the activity. Showing a splash starts NativeSplashActivity with
 * the unit id as the "unitId" extra; hiding only logs.
 */
package com.belreza.android.sdk.topon;

import android.content.Intent;

import com.belreza.android.util.Logger2;

import org.cocos2dx.javascript.AppActivity;

public class SplashAdController
{
	static String unitId = "";

	static AppActivity activity;

	public SplashAdController(AppActivity activity, String key)
	{
		this.activity = activity;
		this.unitId = key;

		Logger2.log("TopOnSDK", "ATSplashAdImpl ininted");
	}

	public void showSplashAd()
	{
		Logger2.log("TopOnSDK", "showSplashAds");

		Intent intent = new Intent(this.activity, NativeSplashActivity.class);
		intent.putExtra("unitId", unitId);
		this.activity.startActivity(intent);
	}

	public void hideSplashAd()
	{
		Logger2.log("TopOnSDK", "hideSplashAds");
	}
}
