// Stand-in for the TopOn/AnyThink ad SDK's banner view: a load fills it at once with a plain "AD" placeholder and reports loaded, then shown.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String unitId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (TextUtils.isEmpty(unitId)) {
            if (listener != null) listener.onBannerFailed(new AdError("2001", "banner unit id is empty"));
            return;
        }
        final ATAdInfo info = new ATAdInfo(unitId, "banner");
        TextView ad = new TextView(getContext());
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x2E, 0x6D, 0xB4));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onBannerClicked(info);
            }
        });
        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The real SDK loads the ad over the network and calls back later, but here both callbacks
        // run inside loadAd, before it returns.
        if (listener != null) {
            listener.onBannerLoaded();
            listener.onBannerShow(info);
        }
    }
}
