package org.cocos2dx.javascript;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belreza.android.sdk.yoloo.YolooSDK;

import gameserver.GameServer;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, under Robolectric against the stand-ins (README: the start
 * command), then makes the game's first call and prints what the script receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        System.out.println("game-services stand-in: " + server.url());

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("AppActivity is up; its content:");
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            System.out.println("  " + child.getClass().getSimpleName()
                    + (child.getVisibility() == View.VISIBLE ? " (shown)" : " (hidden)"));
        }

        YolooSDK.login(30);
        long end = System.currentTimeMillis() + 20000;
        while (Cocos2dxJavascriptJavaBridge.getReceived().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("the script received: " + Cocos2dxJavascriptJavaBridge.getReceived());
    }
}
