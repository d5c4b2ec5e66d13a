// Stand-in for the TopOn/AnyThink ad SDK's rewarded video ad: loads at once, is ready until shown, and a show reports play start, play end, reward, then closed.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final String unitId;
    private ATRewardVideoListener listener;
    private ATAdInfo loaded;

    public ATRewardVideoAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (TextUtils.isEmpty(unitId)) {
            if (listener != null) listener.onRewardedVideoAdFailed(new AdError("2001", "rewarded video unit id is empty"));
            return;
        }
        loaded = new ATAdInfo(unitId, "rewarded video");
        if (listener != null) listener.onRewardedVideoAdLoaded();
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public void show(Activity activity) {
        if (loaded == null) {
            Log.w("ATRewardedVideo", "show called with no ad ready: " + unitId);
            return;
        }
        // An ad is shown once; it is no longer ready from here on (a close may load the next).
        ATAdInfo info = loaded;
        loaded = null;
        if (listener != null) {
            listener.onRewardedVideoAdPlayStart(info);
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        }
    }

    // Pause and resume matter only to a playing video, which this stand-in has not.
    public void onPause() {
    }

    public void onResume() {
    }
}
