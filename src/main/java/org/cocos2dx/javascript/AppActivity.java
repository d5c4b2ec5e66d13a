package org.cocos2dx.javascript;

import android.os.Bundle;

import com.belreza.android.SplashScreen;
import com.belreza.android.sdk.AdsManager;
import com.belreza.android.sdk.StatisticsManager;
import com.belreza.android.sdk.yoloo.YolooSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: shows the splash over the GL view and starts the ad backend, which in turn
 * starts the statistics and Yoloo front-ends. The lifecycle is forwarded to each of them.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashScreen.init(this);
        AdsManager.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SplashScreen.onResume(this);
        AdsManager.onResume(this);
        StatisticsManager.onResume(this);
        YolooSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.onPause(this);
        StatisticsManager.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AdsManager.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdsManager.onDestroy();
    }
}
