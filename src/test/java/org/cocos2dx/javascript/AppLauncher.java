package org.cocos2dx.javascript;

import android.view.View;
import android.view.ViewGroup;

import com.belreza.android.sdk.yoloo.YolooSDK;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppTestSupport;

/**
 * Starts the app as its users do, under Robolectric against the stand-ins (README: the start
 * command), then makes the game's first call and prints what the script receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        AppActivity activity = AppTestSupport.startApp();
        System.out.println("game-services stand-in: " + AppTestSupport.server().url());
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("AppActivity is up; its content:");
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            System.out.println("  " + child.getClass().getSimpleName()
                    + (child.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
        }

        YolooSDK.login(30);
        AppTestSupport.awaitScript("loginSuccess");
        System.out.println("the script received: " + Cocos2dxJavascriptJavaBridge.getReceived());
    }
}
