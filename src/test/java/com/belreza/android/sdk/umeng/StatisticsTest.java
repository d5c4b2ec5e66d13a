/*
 * Runs the Umeng statistics wrapper under Robolectric with MobclickAgent replaced by a shadow that
 * appends each call it gets to a shared list, so the tests can read what would have been sent.
 * Each test first notes the list's size as a mark. It then drives StatisticsManager or an app
 * start, and compares only the entries added after that mark, read through since(), because the
 * static list keeps entries across tests. idle() drains the main looper before checking, so that
 * work queued on the main thread has run. The metadata test edits the package's manifest Bundle in
 * place and writes the saved values back afterwards.
 */
package com.belreza.android.sdk.umeng;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.belreza.android.sdk.StatisticsManager;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.AppTestSupport.startApp;

/** The script's statistics calls through StatisticsManager reach Umeng's MobclickAgent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatisticsTest.ShadowMobclickAgent.class)
public class StatisticsTest {

    /** Records what reaches MobclickAgent: "name" or "name {key=value}". */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static and shared by every test in the process, hence the marks. The list is a
         * synchronized wrapper, and since() holds its lock while it copies the tail.
         */
        static final List<String> events = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected static void onEvent(Context context, String name) {
            events.add(name);
        }

        @Implementation
        protected static void onEventObject(Context context, String name, Map<String, Object> map) {
            // A map's toString gives the {key=value} part; for example, name score with {score=42}
            // is recorded as "score {score=42}".
            events.add(name + " " + map);
        }
    }

    @Test
    public void initReadsUmengMetaData() {
        Context app = RuntimeEnvironment.getApplication();
        // The live metaData Bundle of the app's package info, held by the shadow package manager,
        // so values put here are what the SDK reads at start.
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Copy taken before editing, so the finally block can write the earlier values back over
        // the test keys.
        Bundle original = new Bundle(meta);
        try {
            meta.putString("UMENG_APPKEY", "key-from-manifest");
            meta.putString("UMENG_CHANNEL", "channel-from-manifest");
            // startApp runs the SDK's init, which the assertions show copies the two keys into
            // UmengStatisticsSdk's static fields.
            startApp();
            assertEquals("key-from-manifest", UmengStatisticsSdk.appKey);
            assertEquals("channel-from-manifest", UmengStatisticsSdk.channel);
        } finally {
            meta.putAll(original);
        }
    }

    @Test
    public void eventsScoresAndLevelsReachUmeng() {
        startApp();
        idle();
        // Mark taken after startup has idled, so events from the app start are not counted.
        int mark = ShadowMobclickAgent.events.size();
        StatisticsManager.onEvent("game_start");
        StatisticsManager.onEvent("score", "42");
        StatisticsManager.startLevel("3");
        StatisticsManager.finishLevel("3");
        StatisticsManager.failLevel("4");
        idle();
        // onEvent(name, value) sends a map keyed by the event name; each level call becomes
        // level_start, level_finish or level_fail with a level key.
        assertEquals(List.of("game_start", "score {score=42}", "level_start {level=3}",
                "level_finish {level=3}", "level_fail {level=4}"), since(mark));

        // a value that is not a whole number is sent as it stands
        mark = ShadowMobclickAgent.events.size();
        // Checked without idle(), so this call must reach the shadow without a main-looper pass.
        StatisticsManager.onEvent("score", "12.5");
        assertEquals(List.of("score {score=12.5}"), since(mark));
    }

    @Test
    public void initAdEndSentOnce() {
        // As in a fresh process (the flag is static); the app's ad loads send it at each start.
        UmengStatisticsSdk.initEventSent = false;
        // Both starts and both initAD_end events fall after this mark, so a count of 1 shows that
        // the static flag suppresses the second one.
        int mark = ShadowMobclickAgent.events.size();
        startApp();
        StatisticsManager.onEvent("initAD_end");
        startApp();
        StatisticsManager.onEvent("initAD_end");
        idle();
        assertEquals(1, since(mark).stream().filter("initAD_end"::equals).count());
    }

    /**
     * Copies the entries from index mark to the end while holding the list's lock, so concurrent
     * appends cannot disturb the subList view.
     */
    private static List<String> since(int mark) {
        synchronized (ShadowMobclickAgent.events) {
            return new ArrayList<>(ShadowMobclickAgent.events.subList(mark, ShadowMobclickAgent.events.size()));
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
