/*
 * Checks GameSDK's heartbeat and event reporting against the game server, whose settings are
 * changed while holding its monitor and restored in finally. The heartbeat test sets an interval
 * of 1, debug mode, a cloud flag and an extra ad network, then waits for the first heartbeat
 * callback and reads these values back from LocalConfigManager. A 500 status then shows that
 * refused heartbeats keep coming but change nothing. The event test opens the SDK's gamesdk.db
 * read-only and follows each reported payload to its event_cache row: the row is deleted after a
 * 200, and kept with a positive last_time after a 500. awaitReport and lastTime link server-side
 * reports to those rows by body and timestamp.
 */
package com.milefen.gaming;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milefen.gaming.event.HeartbeatResponse;
import com.milefen.gaming.event2.CrashReporter;
import com.milefen.gaming.event2.LocalConfigManager;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.AppTestSupport.await;
import static support.AppTestSupport.server;
import static support.AppTestSupport.startApp;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {

    @Test
    public void heartbeatAppliesConfigAndRepeats() {
        GameServer s = server();
        Application app = startApp().getApplication();
        // Counts calls of the initialize callback. The test ends expecting exactly 1, so later
        // heartbeats must not call it again.
        AtomicInteger finished = new AtomicInteger();
        Map<String, Object> extraNetwork = new HashMap<>();
        // An ad network entry with adn_type 2, added to the server's existing ones and expected
        // under key 2 in the local config.
        extraNetwork.put("adn_type", 2);
        // settings change under the server's lock, so no answer mixes old and new ones
        synchronized (s) {
            s.heartbeatInterval = 1;
            s.heartbeatDebug = true;
            s.cloudConfig.put("canShowInterstitial", false);
            s.adNetworks.add(extraNetwork);
        }
        try {
            // The last argument runs once the first heartbeat has completed, which is what the
            // first await relies on.
            GameSDK.initialize(app, "test-key", "test", finished::incrementAndGet);
            await("first heartbeat", () -> finished.get() == 1);
            LocalConfigManager config = LocalConfigManager.getInstance();
            assertEquals(1, config.getHeartbeatInterval());
            assertTrue(config.isDebugMode());
            assertEquals(1, LocalConfigManager.getAdNetworkConfig(1).getAdnType());
            assertEquals(2, LocalConfigManager.getAdNetworkConfig(2).getAdnType());
            assertFalse(GameSDK.canShowInterstitial());
            int beats = s.heartbeats();
            // At least two more heartbeats show that the interval of 1 took effect and that
            // heartbeats repeat.
            await("next heartbeats", () -> s.heartbeats() >= beats + 2);

            // refused heartbeats leave the config as it was, and keep coming
            synchronized (s) {
                s.heartbeatStatus = 500;
                s.heartbeatInterval = 2;
            }
            int refused = s.heartbeats();
            await("refused heartbeats", () -> s.heartbeats() >= refused + 2);
            // Still 1 even though the server now says 2, because the 500 answers are not applied.
            assertEquals(1, config.getHeartbeatInterval());
        } finally {
            synchronized (s) {
                s.heartbeatStatus = 200;
                s.heartbeatInterval = 60;
                s.heartbeatDebug = false;
                s.cloudConfig.put("canShowInterstitial", true);
                s.adNetworks.remove(extraNetwork);
            }
            // Waits for a successful heartbeat to bring back interval 60 before the checks below
            // read the restored config.
            await("config restored", () -> LocalConfigManager.getInstance().getHeartbeatInterval() == 60);
        }
        assertTrue(GameSDK.canShowInterstitial());
        assertNull(LocalConfigManager.getAdNetworkConfig(2));
        // Heartbeats after the first one never called the initialize callback again.
        assertEquals(1, finished.get());

        // an answer with code 0 but no data leaves the config as it was
        LocalConfigManager.getInstance().applyResponse(HeartbeatResponse.fromJson("{\"code\":0}"));
        assertTrue(GameSDK.canShowInterstitial());
        assertEquals(1, LocalConfigManager.getAdNetworkConfigs().length);
    }

    @Test
    public void queuedEventsAreReportedAndDeletedOnlyOn200() {
        GameServer s = server();
        Application app = startApp().getApplication();
        long start = System.currentTimeMillis();
        // start is taken before initialize so that awaitReport skips reports from earlier tests by
        // their ts.
        GameSDK.initialize(app, "test-key", "test", () -> { });
        // A second, read-only connection to the SDK's own cache database, used only to look up
        // rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("gamesdk.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            GameServer.Report sent = awaitReport(s, "lifecycle", start);
            assertTrue(sent.body, sent.body.contains("app_start"));
            assertEquals("publisher", sent.headers.get("X-YOLOO-EVENT-BUCKET"));
            assertEquals("AppEvent", sent.headers.get("X-YOLOO-EVENT-CATEGORY"));
            assertEquals(LocalConfigManager.getInstance().isDebugMode() ? "1" : "0", sent.headers.get("X-YOLOO-DEBUG-MODE"));
            // After a 200 answer, the row whose payload matches the sent body is deleted.
            await("sent event deleted", () -> lastTime(db, sent) == null);

            String marker = "probe " + System.nanoTime();
            // The unique nanoTime marker singles out this error report among any others.
            CrashReporter.report(new IllegalStateException(marker), "GameSDKTest");
            GameServer.Report error = awaitReport(s, "error", start);
            assertTrue(error.body, error.body.contains(marker) && error.body.contains("GameSDKTest"));
            assertEquals("ErrorEvent", error.headers.get("X-YOLOO-EVENT-CATEGORY"));

            // With 500 answers, the app_start event from a second initialize stays in the cache
            // with a positive last_time, that is, marked as tried.
            s.reportStatus = 500;
            long again = System.currentTimeMillis();
            GameSDK.initialize(app, "test-key", "test", () -> { });
            GameServer.Report refused = awaitReport(s, "lifecycle", again);
            await("refused event kept", () -> lastTime(db, refused) != null && lastTime(db, refused) > 0);
        } finally {
            s.reportStatus = 200;
            db.close();
        }
    }

    private static JsonObject body(GameServer.Report report) {
        return JsonParser.parseString(report.body).getAsJsonObject();
    }

    /** The first report of that message type made from since on. */
    private static GameServer.Report awaitReport(GameServer s, String type, long since) {
        GameServer.Report[] found = new GameServer.Report[1];
        // anyMatch stops at the first matching report, so found[0] holds that report; the whole
        // check runs again on each poll of await.
        await(type + " report", () -> s.reports.stream().anyMatch(r -> {
            found[0] = r;
            return type.equals(body(r).get("mt").getAsString()) && body(r).get("ts").getAsLong() >= since;
        }));
        return found[0];
    }

    /** When the reported event was last tried, by its row in the event cache; null once it is gone. */
    private static Long lastTime(SQLiteDatabase db, GameServer.Report report) {
        // The CAST lets a payload stored as bytes compare equal to the body string. If no row
        // matches, the method returns null.
        try (Cursor c = db.rawQuery("SELECT last_time FROM event_cache WHERE CAST(payload AS TEXT) = ?",
                new String[]{report.body})) {
            return c.moveToFirst() ? c.getLong(0) : null;
        }
    }
}
