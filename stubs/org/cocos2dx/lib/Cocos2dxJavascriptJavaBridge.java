// Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge: keeps, in order, every script the game would receive and logs it.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> received = new ArrayList<String>();

    /**
     * Returns how many scripts have been received so far, this one included.
     */
    public static int evalString(String js) {
        Log.d("Cocos2dxJSBridge", "evalString: " + js);
        synchronized (received) {
            received.add(js);
            return received.size();
        }
    }

    public static List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    public static void clearReceived() {
        synchronized (received) {
            received.clear();
        }
    }
}
