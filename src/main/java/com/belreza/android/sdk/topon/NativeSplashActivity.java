/*
 * Full-screen activity that loads a native splash ad into the native_splash_view container for the
 * unit id passed in the "unitId" intent extra. onCreate hides the navigation bar and builds a size
 * map. It then passes that map, the two timeouts and this activity as listener to ATNativeSplash.
 * The activity closes itself when the ad fails to load, is skipped or runs out of time; the other
 * callbacks only log.
 */
package com.belreza.android.sdk.topon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.splash.api.ATNativeSplash;
import com.anythink.nativead.splash.api.ATNativeSplashListener;
import com.belreza.android.util.Logger2;
import com.yoloo.fangkuai.R;

import java.util.HashMap;
import java.util.Map;

public class NativeSplashActivity extends Activity implements ATNativeSplashListener {

    /**
     * 5 000 ms and 3 000 ms; onCreate passes them to ATNativeSplash as fetch timeout, then ad
     * timeout.
     */
    final long adTimeoutMs = 5 * 1000;
    final long fetchTimeoutMs = 3 * 1000;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 20 dp at density 2.625 gives
     * 52.5 + 0.5, truncated to 53 px.
     */
    public int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onAdLoaded() {
        Logger2.log("TopOnSDK_NativeSplashActivity", "Develop callback loaded");
    }

    @Override
    public void onAdTick(long tick) {
        Logger2.log("TopOnSDK_NativeSplashActivity", "Develop callback onAdTick:" + tick);
    }

    @Override
    public void onAdShow(ATAdInfo adInfo) {
        Logger2.log("TopOnSDK_NativeSplashActivity", "Develop callback onAdShow");
    }

    /**
     * 广告加载失败回调
     */
    @Override
    public void onNoAdError(String error) {
        Logger2.log("TopOnSDK_NativeSplashActivity", "Develop callback onNoAdError :" + error);
        // Without this finish the activity would stay open over the app with no ad in it.
        finish();
    }

    @Override
    public void onAdSkip() {
        Logger2.log("TopOnSDK_NativeSplashActivity", "Develop callback onAdSkip");
        finish();
    }


    @Override
    public void onAdClick(ATAdInfo adInfo) {
        Logger2.log("TopOnSDK_NativeSplashActivity", "Develop callback onAdClick");
        Logger2.log("TopOnSDK_NativeSplashActivity", "NativeSplashActivity " + adInfo.printInfo());
        Logger2.log("TopOnSDK_NativeSplashActivity", "NativeSplashActivity " + adInfo.toString());
    }

    @Override
    public void onAdTimeOver() {
        Logger2.log("TopOnSDK_NativeSplashActivity", "Develop callback onAdTimeOver");
        finish();

    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before findViewById, or the container lookup below finds nothing.
        setContentView(R.layout.activity_native_splash);
        //隐藏导航栏
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(lp);
        FrameLayout mContentViews = findViewById(R.id.native_splash_view);
        Map<String, Object> localMap = new HashMap<String, Object>();
        // The image width is the screen width less 20 dp: on a 1080 px screen at density 3 that is
        // 1080 − 60 = 1020 px.
        localMap.put("tt_image_width", (getResources().getDisplayMetrics().widthPixels) - dpToPx(20));
        localMap.put("tt_image_height", 0);
        String unitId = getIntent().getStringExtra("unitId");
        // The ATNativeSplash object is not kept in a field; it reports back only through the
        // listener methods above.
        new ATNativeSplash(this, mContentViews, null, unitId, localMap, fetchTimeoutMs, adTimeoutMs, this);
    }
}
