// Stand-in for the TopOn/AnyThink ad SDK's loaded native ad: renders through the caller's renderer with a close button, reports the impression, a click on the ad view, and a close.
package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {
    private final CustomNativeAd content;
    private final ATAdInfo info;
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener closeListener;
    private ATNativeAdView shownIn;
    private boolean destroyed = false;

    NativeAd(CustomNativeAd content, ATAdInfo info) {
        this.content = content;
        this.info = info;
    }

    public void destory() {
        destroyed = true;
        eventListener = null;
        closeListener = null;
        if (shownIn != null) {
            shownIn.setOnClickListener(null);
            shownIn.removeAllViews();
            shownIn = null;
        }
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        closeListener = listener;
    }

    public void renderAdView(final ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        if (destroyed) return;
        View adView = renderer.createView(view.getContext(), 0);
        renderer.renderAdView(adView, content);
        view.removeAllViews();
        view.addView(adView);
        TextView close = new TextView(view.getContext());
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) closeListener.onAdCloseButtonClick(view, info);
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        shownIn = view;
    }

    public void prepare(final ATNativeAdView view) {
        if (destroyed) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) eventListener.onAdClicked(view, info);
            }
        });
        // The impression is reported as soon as prepare runs, even before the view is on screen,
        // whereas the real SDK reports it once the ad view is shown.
        if (eventListener != null) eventListener.onAdImpressed(view, info);
    }

    // Resume and pause matter only to a playing video, which this stand-in has not.
    public void onResume() {
    }

    public void onPause() {
    }
}
