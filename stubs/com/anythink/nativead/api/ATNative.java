// Stand-in for the TopOn/AnyThink ad SDK's native ad loader: each request makes a new ad at once and reports it loaded, or fails when the device has no network.
package com.anythink.nativead.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.HashMap;
import java.util.Map;

public class ATNative {
    private final Context context;
    private final String unitId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtras = new HashMap<String, Object>();
    private NativeAd loaded;
    private int loads = 0;

    public ATNative(Context context, String unitId, ATNativeNetworkListener listener) {
        this.context = context;
        this.unitId = unitId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtras) {
        this.localExtras = new HashMap<String, Object>(localExtras);
    }

    public void makeAdRequest(Map<String, String> customParameters) {
        if (TextUtils.isEmpty(unitId)) {
            listener.onNativeAdLoadFail(new AdError("2001", "native unit id is empty"));
            return;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onNativeAdLoadFail(new AdError("-1", "no network"));
            return;
        }
        loads++;
        Object width = localExtras.get("tt_image_width");
        int imageWidth = width instanceof Integer ? (Integer) width : 0;
        loaded = new NativeAd(new CustomNativeAd(context, unitId, loads, imageWidth),
                new ATAdInfo(unitId, "native"));
        listener.onNativeAdLoaded();
    }

    /**
     * Hands out the loaded ad once; null when none is waiting.
     */
    public NativeAd getNativeAd() {
        NativeAd ad = loaded;
        loaded = null;
        return ad;
    }
}
