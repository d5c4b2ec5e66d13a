// Stand-in for the TopOn/AnyThink ad SDK's native ad renderer interface: makes the ad's view, then fills it.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface ATNativeAdRenderer<T> {

    View createView(Context context, int position);

    void renderAdView(View view, T ad);
}
