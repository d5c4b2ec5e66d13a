// Stand-in for the TopOn/AnyThink ad SDK's loaded native ad: renders through the caller's renderer, reports the impression, and a click on the ad view.
package com.anythink.nativead.api;

import android.view.View;

public class g {
    private final com.anythink.nativead.c.a.a_2 content;
    private final com.anythink.core.b.a_2 info;
    private d eventListener;
    private ATNativeAdView shownIn;
    private boolean destroyed = false;

    g(com.anythink.nativead.c.a.a_2 content, com.anythink.core.b.a_2 info) {
        this.content = content;
        this.info = info;
    }

    public void a() {
        destroyed = true;
        eventListener = null;
        if (shownIn != null) {
            shownIn.setOnClickListener(null);
            shownIn.removeAllViews();
            shownIn = null;
        }
    }

    public void a(d listener) {
        eventListener = listener;
    }

    // The stand-in shows no close button, so there is no dislike to report.
    public void a(c listener) {
    }

    public void a(ATNativeAdView view, b<com.anythink.nativead.c.a.a_2> renderer) {
        if (destroyed) return;
        View adView = renderer.a(view.getContext(), 0);
        renderer.a(adView, content);
        view.removeAllViews();
        view.addView(adView);
        shownIn = view;
    }

    public void a(final ATNativeAdView view) {
        if (destroyed) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) eventListener.b(view, info);
            }
        });
        if (eventListener != null) eventListener.a(view, info);
    }

    // Resume and pause matter only to a playing video, which this stand-in has not.
    public void b() {
    }

    public void c() {
    }
}
