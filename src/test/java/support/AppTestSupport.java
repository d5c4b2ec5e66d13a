package support;

import android.os.Looper;

import gameserver.GameServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, against the stand-in game server, and waits for what arrives on
 * other threads. The server starts before any SDK class reads its address.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static GameServer server() {
        return GameServer.start();
    }

    public static AppActivity startApp() {
        server();
        Cocos2dxJavascriptJavaBridge.clearReceived();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs the main looper until done holds, for at most 15 s. */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first script the game received that emits event, waiting for it. */
    public static String awaitScript(String event) {
        String prefix = "cc.game.emit('" + event + "'";
        String[] found = new String[1];
        await(prefix, () -> {
            for (String js : Cocos2dxJavascriptJavaBridge.getReceived()) {
                if (js.startsWith(prefix)) {
                    found[0] = js;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
