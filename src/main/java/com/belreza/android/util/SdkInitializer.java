package com.belreza.android.util;

import com.belreza.android.sdk.StatisticsManager;
import com.belreza.android.sdk.yoloo.YolooSDK;

import org.cocos2dx.javascript.AppActivity;

/**
 * Starts the app's other SDK front-ends. The ad backend reports to StatisticsManager as soon as it
 * initializes, so this runs before it.
 */
public class SdkInitializer {
    public static void init(AppActivity app) {
        StatisticsManager.init(app);
        YolooSDK.init(app);
    }
}
