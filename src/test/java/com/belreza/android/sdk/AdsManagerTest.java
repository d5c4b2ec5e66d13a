/*
 * Checks AdsManager's script-facing ad calls under Robolectric by their effects on the view tree,
 * the log and the script bridge. Most tests start through startWithAds, which waits for the banner
 * and native ad views. A call's effects land only when the main looper runs, so calls are followed
 * by idle before asserting. Views are found by class with a depth-first walk, and buttons by the
 * start of their label.
 */
package com.belreza.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerView;
import com.anythink.nativead.api.ATNativeAdView;
import com.belreza.android.sdk.huawei.HuaweiAdsSdk;
import com.belreza.android.sdk.topon.NativeSplashActivity;
import com.belreza.android.sdk.topon.TopOnAds;
import com.yoloo.fangkuai.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppTestSupport.await;
import static support.AppTestSupport.awaitScript;
import static support.AppTestSupport.server;
import static support.AppTestSupport.startApp;

/** The script's ad calls through AdsManager, with the TopOn backend AppActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Three ids, each passed as the first argument of showNativeAds and then to hideNativeAds; the
     * layout test shows one ad per id.
     */
    static final String[] NATIVE_KEYS = {"0E3F06499CA02D522C99A8CB3D84F249",
            "5ACD9C990A7DCE92F6D211FDC217D36D", "C61D80D1488AA4D211F188281EBF9037"};

    @Test
    public void bannerShowsAndHides() {
        AppActivity app = startWithAds();
        ATBannerView banner = find(app, ATBannerView.class);
        AdsManager.showBannerAds();
        idle();
        // After show, the banner must be visible and hold at least one child, meaning an ad filled
        // it.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue("banner filled", banner.getChildCount() > 0);
        AdsManager.hideBannerAds();
        idle();
        // Hide uses GONE, so the banner also gives up its layout space.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void fullScreenAdsAreReadyShowAndReload() {
        startWithAds();
        assertTrue(AdsManager.isInterstitialAdsReady());
        AdsManager.showInterstitialAds();
        idle();
        // The close is read from the TopOnSDK log tag, where each line starts with the callback
        // name.
        assertTrue("closed", logs("TopOnSDK").stream().anyMatch(m -> m.startsWith("onInterstitialAdClose")));
        assertTrue("reloaded after close", AdsManager.isInterstitialAdsReady());

        assertTrue(AdsManager.isRewardedVideoAdsReady());
        AdsManager.showRewardedVideoAds();
        // The reward reaches the script as an emit of the showRewardedVideoAds event with type
        // onReward.
        assertEquals("cc.game.emit('showRewardedVideoAds',{type:'onReward'})", awaitScript("showRewardedVideoAds"));
        // Exactly one message names the event, so the reward is sent once per show.
        assertEquals(1, Cocos2dxJavascriptJavaBridge.getReceived().stream()
                .filter(js -> js.contains("showRewardedVideoAds")).count());
        assertTrue("reloaded after close", AdsManager.isRewardedVideoAdsReady());
    }

    @Test
    public void nativeAdFillsLayoutUnderEachKeyAndHides() {
        AppActivity app = startWithAds();
        ATNativeAdView adView = find(app, ATNativeAdView.class);
        int screenWidth = app.getWindowManager().getDefaultDisplay().getWidth();
        List<String> titles = new ArrayList<>();
        // Tops go 100, 230 and 360, 130 apart per key.
        int top = 100;
        for (String key : NATIVE_KEYS) {
            AdsManager.showNativeAds(key, "absolute", top);
            idle();
            assertEquals(View.VISIBLE, adView.getVisibility());
            String title = text(adView, R.id.native_ad_title);
            // the stand-in's ad names its placement (all keys share the first key's controller)
            assertTrue(title, title.contains(NATIVE_KEYS[0]));
            assertTrue(text(adView, R.id.native_ad_desc).contains(NATIVE_KEYS[0]));
            assertFalse(text(adView, R.id.native_ad_install_btn).isEmpty());
            View prop = adView.findViewById(R.id.prop_setter);
            // Tops are given for a 720-wide layout and scaled to the screen: at width 1080, top
            // 100 becomes a margin of 150, multiplying before the integer divide.
            assertEquals(top * screenWidth / 720, ((FrameLayout.LayoutParams) prop.getLayoutParams()).topMargin);
            titles.add(title);

            AdsManager.hideNativeAds(key);
            idle();
            assertEquals(View.GONE, adView.getVisibility());
            top += 130;
        }
        // Three distinct titles show that every hide led to a different ad on the next show.
        assertEquals("a shown ad is replaced after hide", 3, titles.stream().distinct().count());
    }

    @Test
    public void nativeAdShowsAgainAfterAFailedReloadOrAClose() {
        AppActivity app = startWithAds();
        ATNativeAdView adView = find(app, ATNativeAdView.class);
        ViewGroup container = (ViewGroup) adView.getParent();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The shadow lets the test set the active network, or none, at will.
        ShadowConnectivityManager network = shadowOf(connectivity);
        AdsManager.showNativeAds(NATIVE_KEYS[0], "absolute", 0);
        idle();

        // offline, the shown ad's replacement fails to load, and the finished ad is not shown again
        network.setActiveNetworkInfo(null);
        AdsManager.hideNativeAds(NATIVE_KEYS[0]);
        AdsManager.showNativeAds(NATIVE_KEYS[0], "absolute", 0);
        idle();
        assertEquals(View.GONE, adView.getVisibility());
        // Back online, the next hide and show load a new ad and the view shows again.
        network.setActiveNetworkInfo(online);
        AdsManager.hideNativeAds(NATIVE_KEYS[0]);
        AdsManager.showNativeAds(NATIVE_KEYS[0], "absolute", 0);
        idle();
        assertEquals(View.VISIBLE, adView.getVisibility());

        // a closed ad leaves the screen, and the next one shows in the same place
        labelled(adView, "Close").performClick();
        // isShown is false once the view or an ancestor is hidden, or the view is detached.
        assertFalse(adView.isShown());
        AdsManager.hideNativeAds(NATIVE_KEYS[0]);
        AdsManager.showNativeAds(NATIVE_KEYS[0], "absolute", 0);
        idle();
        // The new ad shows in the original container, not in a fresh one.
        assertSame(container, adView.getParent());
        assertEquals(View.VISIBLE, adView.getVisibility());
    }

    @Test
    public void adCallsBeforeTheSdkInitAnswersFindNoAd() throws Exception {
        AppActivity app = startWithAds();
        // as in a fresh process whose TopOn init has not answered yet: no ad controller is made
        for (String name : new String[]{"rewardedAd", "interstitialAd", "bannerAd", "splashAd", "nativeAds"}) {
            // The names must match the static fields of TopOnAds exactly, or getDeclaredField
            // throws NoSuchFieldException and the test fails.
            Field controller = TopOnAds.class.getDeclaredField(name);
            controller.setAccessible(true);
            // A null target works because the fields are static.
            controller.set(null, null);
        }
        // With no controllers, readiness is false and the show and hide calls below must return
        // without throwing.
        assertFalse(AdsManager.isRewardedVideoAdsReady());
        assertFalse(AdsManager.isInterstitialAdsReady());
        AdsManager.showBannerAds();
        AdsManager.showSplashAds();
        AdsManager.showNativeAds(NATIVE_KEYS[0], "absolute", 0);
        AdsManager.hideNativeAds(NATIVE_KEYS[0]);
        idle();
        // No started activity shows that showSplashAds did nothing without its controller.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void splashAdActivityClosesOnTimeOverSkipOrNoAd() {
        AppActivity app = startWithAds();
        AdsManager.showSplashAds();
        idle();
        // showSplashAds starts NativeSplashActivity rather than drawing the splash in the game
        // activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeSplashActivity.class.getName(), intent.getComponent().getClassName());
        // The splash unit id reaches that activity as its unitId extra.
        assertEquals("AC0777D496F537D6D06EA8C2954F376A", intent.getStringExtra("unitId"));

        // setup runs the activity through create, start and resume, so its countdown starts here.
        NativeSplashActivity timed = Robolectric.buildActivity(NativeSplashActivity.class, intent).setup().get();
        // Advancing 4900 ms and then 200 more brackets the 5 s countdown: still open at 4.9 s,
        // finished by 5.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse("open within the 5 s ad time", timed.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("closed on time over", timed.isFinishing());

        NativeSplashActivity skipped = Robolectric.buildActivity(NativeSplashActivity.class, intent).setup().get();
        View skip = labelled(skipped.findViewById(R.id.native_splash_view), "Skip");
        assertFalse(skipped.isFinishing());
        skip.performClick();
        assertTrue("closed on skip", skipped.isFinishing());

        // Without a unitId extra the activity finishes already during setup.
        Intent noUnit = new Intent(app, NativeSplashActivity.class);
        assertTrue("closed with no ad", Robolectric.buildActivity(NativeSplashActivity.class, noUnit)
                .setup().get().isFinishing());
    }

    @Test
    public void lifecycleReachesBackend() {
        server();
        // The controller is kept so the lifecycle can be stepped by hand below.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity app = controller.get();
        await("ads", () -> find(app, ATNativeAdView.class) != null);
        ATNativeAdView adView = find(app, ATNativeAdView.class);
        AdsManager.showNativeAds(NATIVE_KEYS[0], "absolute", 0);
        idle();
        // Clearing the log makes the checks below see only the lifecycle calls.
        ShadowLog.clear();

        // A full pause, stop, restart, start and resume cycle; the backend and AdsManager must
        // both log their onResume.
        controller.pause().stop().restart().start().resume();
        assertTrue(logs("TopOnSDK").contains("onRewardedVideoAd onResume"));
        assertTrue(logs("AdsManager").contains("onResume"));

        assertTrue(adView.getChildCount() > 0);
        // Zero children after destroy is how the release of the shown ad is detected.
        controller.pause().stop().destroy();
        assertEquals("the shown native ad is released on destroy", 0, adView.getChildCount());
    }

    @Test
    public void huaweiBackendOnlyLogs() {
        AppActivity app = startWithAds();
        // AdsManager.sdk is static, so the TopOn backend is saved here and put back in finally for
        // the tests that follow.
        AdsSdk topOn = AdsManager.sdk;
        try {
            AdsManager.sdk = new HuaweiAdsSdk();
            AdsManager.sdk.init(app);
            // Log and bridge are cleared after init, so only the calls below count.
            ShadowLog.clear();
            Cocos2dxJavascriptJavaBridge.clearReceived();
            AdsManager.showBannerAds();
            AdsManager.showInterstitialAds();
            AdsManager.showRewardedVideoAds();
            AdsManager.showNativeAds(NATIVE_KEYS[0], "absolute", 0);
            AdsManager.showSplashAds();
            assertFalse(AdsManager.isRewardedVideoAdsReady());
            assertFalse(AdsManager.isInterstitialAdsReady());
            AdsManager.onResume(app);
            AdsManager.onDestroy();
            idle();
            // HuaweiAdsSdk logs each method name once, in call order, the two readiness checks
            // included; the lifecycle calls add no line.
            assertEquals(List.of("showBannerAds", "showInterstitialAds", "showRewardedVideoAds", "showNativeAds",
                    "showSplashAds", "isRewardedVideoAdsReady", "isInterstitialAdsReady"), logs("HuaweiAdsSDK"));
            // No TopOnSDK log, no started activity, a GONE native view and no script message show
            // that nothing reached the swapped-out backend.
            assertTrue(logs("TopOnSDK").isEmpty());
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals(View.GONE, find(app, ATNativeAdView.class).getVisibility());
            assertTrue(Cocos2dxJavascriptJavaBridge.getReceived().isEmpty());
        } finally {
            AdsManager.sdk = topOn;
        }
    }

    /** Starts the app and waits for TopOn's init to make the ad controllers. */
    private static AppActivity startWithAds() {
        AppActivity app = startApp();
        await("ads", () -> find(app, ATBannerView.class) != null && find(app, ATNativeAdView.class) != null);
        ShadowLog.clear();
        return app;
    }

    private static <T extends View> T find(AppActivity app, Class<T> type) {
        return find((View) app.findViewById(android.R.id.content), type);
    }

    /**
     * Depth-first in child index order, the view itself first; returns the first match or null
     * when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The child of container whose text starts with label. */
    private static View labelled(ViewGroup container, String label) {
        // Only direct children are searched; with no match the test fails with an AssertionError
        // naming the label and container.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith(label)) {
                return child;
            }
        }
        throw new AssertionError("no " + label + " in " + container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> logs(String tag) {
        // Messages only, in logged order, for one tag since the last ShadowLog.clear.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static void idle() {
        // Runs the tasks now due on the main looper without moving its clock, unlike idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
