/*
 * Drives YolooSDK the way the game script does, and checks the callbacks the Cocos2dx bridge
 * records for the script against the game server's settings. awaitScript returns a callback's
 * text; num pulls integers out of that text, and last finds the newest emit for an event already
 * received. Tests that change the server's settings or the SDK's rank client save the old value
 * and restore it in finally, because the server and the SDK singletons outlive each test. The
 * envelope test is one ordered flow: login, claim, collapse, open, a refused withdrawal and then
 * an accepted one, and finally the record list. Each step checks the balance left by the step
 * before.
 */
package com.belreza.android.sdk.yoloo;

import com.milefen.gaming.toolbox.RankApi;
import com.milefen.gaming.toolbox.RankTools;

import gameserver.GameServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.AppTestSupport.await;
import static support.AppTestSupport.awaitScript;
import static support.AppTestSupport.server;
import static support.AppTestSupport.startApp;

/** The game script's calls into YolooSDK against the stand-in server, as the script makes them. */
@RunWith(RobolectricTestRunner.class)
public class YolooSDKTest {

    /** The number the script receives under key (quoted or not). */
    private static int num(String js, String key) {
        // Matches the key, a colon, an optional single quote, then an integer that may be
        // negative. For example, key balance in "{balance:120,...}" or "balance:'120'" gives 120.
        // If the key is absent, the test fails and the message shows the whole text.
        Matcher m = Pattern.compile(key + ":'?(-?\\d+)").matcher(js);
        assertTrue(key + " in " + js, m.find());
        return Integer.parseInt(m.group(1));
    }

    /** The latest script emitting event. */
    private static String last(String event) {
        List<String> received = Cocos2dxJavascriptJavaBridge.getReceived();
        // Scans from the newest entry back, so a repeated event returns its latest emit.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).startsWith("cc.game.emit('" + event + "'")) {
                return received.get(i);
            }
        }
        throw new AssertionError("no " + event + " in " + received);
    }

    @Test
    public void redEnvelopesAndWithdrawals() {
        GameServer s = server();
        // Copy of the server's envelope config; finally clears the P1 to P3 test entries and puts
        // this copy back.
        Map<String, Object> conf = new LinkedHashMap<>(s.redEnvelopeConf);
        s.redEnvelopeConf.put("P1", 11);
        s.redEnvelopeConf.put("P2", 22);
        s.redEnvelopeConf.put("P3", 33);
        try {
            startApp();
            YolooSDK.login(1000000);
            String login = awaitScript("loginSuccess");
            // The three values must appear in this order, right before the closing brace of the
            // object.
            assertTrue(login, login.contains(",P1:11,P2:22,P3:33}"));
            int balance = num(login, "balance");
            assertTrue(YolooSDK.canShowInterstitial());

            // at a stage's end the open UI shows; a claim while one waits unopened collapses
            YolooSDK.claimRedEnvelope(1, "stage", true);
            // Claiming with true, as at the end of a stage, leads to the open UI. remaining is
            // read from the claim result so that the second claim can be checked as one fewer.
            int remaining = num(awaitScript("claimRedEnvelope"), "remaining");
            awaitScript("shouldShowOpenRedEnvelopeUI");
            YolooSDK.claimRedEnvelope(2, "stage", false);
            awaitScript("shouldPlayRedEnveloperCollapseAnimation");
            // last() picks the second claim's emit rather than the first one that was already
            // awaited.
            assertEquals(remaining - 1, num(last("claimRedEnvelope"), "remaining"));

            // the server's balance grows by the envelope: the login balance was the server's
            YolooSDK.openRedEnvelope();
            String open = awaitScript("openSuccess");
            // For example, a login balance of 100 and an envelopeAmount of 30 give an expected
            // 130.
            balance += s.envelopeAmount;
            assertEquals(s.envelopeAmount, num(open, "amount"));
            assertEquals(balance, num(open, "balance"));

            // below the minimum the script is told so, and the balance stays as it was
            YolooSDK.applyForWithdrawal("name", "phone", "account", 10);
            awaitScript("showNoEnoughMoneyAlert");
            // Restarting and logging in again reads the balance back, which shows the refused
            // withdrawal changed nothing.
            startApp();
            YolooSDK.login(0);
            assertEquals(balance, num(awaitScript("loginSuccess"), "balance"));

            // One more than the balance is refused; 10 is then accepted and leaves balance − 10.
            YolooSDK.applyForWithdrawal("name", "phone", "account", balance + 1);
            awaitScript("applyForWithdrawalFailed");
            YolooSDK.applyForWithdrawal("name", "phone", "account", 10);
            String withdrawn = awaitScript("applyForWithdrawalSuccess");
            assertEquals(balance - 10, num(withdrawn, "balance"));
            // Pulls the quoted orderId out of the success text so it can be matched in the record
            // list.
            String orderId = withdrawn.replaceFirst(".*orderId:'([^']*)'.*", "$1");
            YolooSDK.getAllWithdrawalRecords();
            String records = awaitScript("getAllWithdrawalRecords");
            assertTrue(records, records.contains("{orderId:'" + orderId + "',amount:10,"));
        } finally {
            s.redEnvelopeConf.clear();
            s.redEnvelopeConf.putAll(conf);
        }
    }

    @Test
    public void scoreAndRank() {
        server();
        AppActivity activity = startApp();
        YolooSDK.login(1);
        awaitScript("loginSuccess");
        // One above the stored best score, so markScore reports a rank for it.
        int score = RankTools.getInstance(activity).historyMaxScore() + 1;
        YolooSDK.markScore(score);
        int rank = num(awaitScript("updateRankList"), "selfRank");
        assertTrue(rank > 0);

        YolooSDK.getRank();
        String result = awaitScript("getRankResult");
        // The self entry in the rank list carries the name '我', with ranking and score as quoted
        // strings, while the trailing selfScore is unquoted.
        assertTrue(result, Pattern.compile("\\{name:'我',headImg:'[^']*',ranking:'" + rank + "',score:'" + score + "'}")
                .matcher(result).find());
        assertTrue(result, result.endsWith(",selfRank:'" + rank + "',selfScore:" + score + "})"));
    }

    @Test
    public void aScoreThatFailsToSendWithNoListenerLeavesTheWorkerRunning() throws Exception {
        server();
        AppActivity activity = startApp();
        YolooSDK.login(1);
        awaitScript("loginSuccess");
        RankTools tools = RankTools.getInstance(activity);
        // Swaps RankTools' private rankClient, by reflection, for one aimed at an unreachable
        // port; finally puts the original back.
        Field client = RankTools.class.getDeclaredField("rankClient");
        client.setAccessible(true);
        Object reachable = client.get(tools);
        // nothing listens on port 1, so each score request throws
        client.set(tools, new RankApi(activity, "http://127.0.0.1:1/v1/rank", null, 0));
        try {
            int score = tools.historyMaxScore() + 1;
            List<Thread> failedOn = new CopyOnWriteArrayList<>();
            // Records the thread of each onFailure call.
            RankTools.MarkScoreListener listener = new RankTools.MarkScoreListener() {
                @Override
                public void onFailure(Exception e) {
                    failedOn.add(Thread.currentThread());
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onUpdateTheList(int rank) {
                }
            };
            // Three sends: with a listener, with none, then with a listener again. Two failures
            // arriving on the same thread show that the failure without a listener did not end the
            // worker that handles later scores.
            tools.markScore(score, listener);
            tools.markScore(score, null);
            tools.markScore(score, listener);
            await("both failures", () -> failedOn.size() == 2);
            assertSame(failedOn.get(0), failedOn.get(1));
        } finally {
            client.set(tools, reachable);
        }
    }
}
