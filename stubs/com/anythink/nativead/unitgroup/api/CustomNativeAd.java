// Stand-in for the TopOn/AnyThink ad SDK's native ad content: texts made for each load, plain coloured views as media and icon, no image URLs.
package com.anythink.nativead.unitgroup.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class CustomNativeAd {
    private final Context context;
    private final String unitId;
    private final int serial;
    private final int imageWidth;

    public CustomNativeAd(Context context, String unitId, int serial, int imageWidth) {
        this.context = context;
        this.unitId = unitId;
        this.serial = serial;
        this.imageWidth = imageWidth;
    }

    public View getAdMediaView(ViewGroup parent, int width) {
        View media = new View(parent.getContext());
        media.setBackgroundColor(Color.rgb(40 + serial * 47 % 160, 110, 170));
        // A 16:9 block at the given width, or at the width asked for at load while it is still 0.
        media.setMinimumHeight((width > 0 ? width : imageWidth) * 9 / 16);
        return media;
    }

    public View getAdIconView() {
        View icon = new View(context);
        icon.setBackgroundColor(Color.rgb(230, 120 + serial * 29 % 100, 40));
        return icon;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getTitle() {
        return "Ad " + serial + " of " + unitId;
    }

    public String getDescriptionText() {
        return "Native ad number " + serial + " loaded for placement " + unitId + ".";
    }

    public String getCallToActionText() {
        return serial % 2 == 0 ? "Open" : "Install";
    }

    public String getAdFrom() {
        return "stand-in network";
    }
}
