// Stand-in for the TopOn/AnyThink ad SDK's entry point: init checks the app id and key and answers on the main looper.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ATSDK {

    public static void init(Context context, final String appId, final String appKey, final ATSDKInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    listener.onFail("app id or app key is empty");
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
