// Stand-in for the TopOn/AnyThink ad SDK's native splash ad: puts a placeholder ad with a "Skip" button in the container at once and counts down each second until the ad time is over.
package com.anythink.nativead.splash.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;

import java.util.Map;

public class ATNativeSplash {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long msLeft;
    private boolean over = false;

    /**
     * The real SDK fetches the ad over the network and gives up after fetchTimeout, but this stub
     * ignores fetchTimeout and localExtras and fills the container before the constructor returns.
     */
    public ATNativeSplash(final Activity activity, FrameLayout container, View skipView, String unitId,
               Map<String, Object> localExtras, long fetchTimeout, long adTimeout, final ATNativeSplashListener listener) {
        if (TextUtils.isEmpty(unitId)) {
            listener.onNoAdError("no ad: the splash unit id is empty");
            return;
        }
        final ATAdInfo info = new ATAdInfo(unitId, "native splash");

        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x2E, 0x6D, 0xB4));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(info);
            }
        });
        final TextView skipLabel = skipView == null ? new TextView(activity) : null;
        View skip = skipView != null ? skipView : skipLabel;
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (over) return;
                over = true;
                listener.onAdSkip();
            }
        });
        container.removeAllViews();
        container.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (skipLabel != null) {
            skipLabel.setText("Skip");
            skipLabel.setTextColor(Color.WHITE);
            skipLabel.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
            skipLabel.setPadding(24, 12, 24, 12);
            container.addView(skipLabel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        listener.onAdLoaded();
        listener.onAdShow(info);

        msLeft = adTimeout;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (over || activity.isFinishing()) return;
                if (msLeft <= 0) {
                    over = true;
                    listener.onAdTimeOver();
                    return;
                }
                listener.onAdTick(msLeft);
                if (skipLabel != null) skipLabel.setText("Skip " + (msLeft + 999) / 1000);
                msLeft -= 1000;
                handler.postDelayed(this, 1000);
            }
        });
    }
}
