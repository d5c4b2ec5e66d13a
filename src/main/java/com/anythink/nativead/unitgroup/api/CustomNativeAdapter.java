/*
 * Base for native-ad network adapters: subclasses implement loadNativeAd, which receives a
 * listener and extras maps; isAdReady here always returns false.
 */
package com.anythink.nativead.unitgroup.api;

import android.content.Context;

import java.util.Map;

public abstract class CustomNativeAdapter extends com.anythink.core.common.base.AnyThinkBaseAdapter {

    @Override
    public boolean isAdReady() {
        return false;
    }

    public abstract void loadNativeAd(Context context, CustomNativeListener listener, Map<String, Object> serverExtras, Map<String, Object> localExtras);

}
