// Stand-in for the TopOn/AnyThink ad SDK's interstitial ad: loads at once, is ready until shown, and a show reports shown, then closed.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final String unitId;
    private ATInterstitialListener listener;
    private ATAdInfo loaded;

    public ATInterstitial(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (TextUtils.isEmpty(unitId)) {
            if (listener != null) listener.onInterstitialAdLoadFail(new AdError("2001", "interstitial unit id is empty"));
            return;
        }
        loaded = new ATAdInfo(unitId, "interstitial");
        if (listener != null) listener.onInterstitialAdLoaded();
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public void show(Activity activity) {
        if (loaded == null) {
            Log.w("ATInterstitial", "show called with no ad ready: " + unitId);
            return;
        }
        // An ad is shown once; it is no longer ready from here on.
        ATAdInfo info = loaded;
        loaded = null;
        if (listener != null) {
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdClose(info);
        }
    }

    // Pause and resume matter only to a playing video, which this stand-in has not.
    public void onPause() {
    }

    public void onResume() {
    }
}
