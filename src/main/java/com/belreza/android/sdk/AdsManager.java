/*
 * Routes the game's ad requests to one ad backend chosen in init, which also records the activity
 * that later calls post work to. Display calls (show and hide of splash, native, banner and
 * full-screen ads, plus startGettingAds) are each wrapped in a Runnable and run on that activity's
 * UI thread. The two readiness checks call the backend directly on the caller's thread. Lifecycle
 * methods replace the stored activity with the one passed in and forward to the backend once it
 * exists. init must run before any display or readiness call, because those use app and sdk
 * without a null check.
 */
package com.belreza.android.sdk;

import com.belreza.android.sdk.huawei.HuaweiAdsSdk;
import com.belreza.android.sdk.topon.TopOnAds;
import com.belreza.android.util.Logger2;
import com.belreza.android.util.SdkInitializer;

import java.util.Date;

import org.cocos2dx.javascript.AppActivity;

public class AdsManager {
    static final String LOGTAG = "AdsManager";
    /**
     * Fixed at "yoloo", so init always takes its first branch and builds a TopOnAds backend.
     */
    static final String platform = "yoloo";
    private static AppActivity app;
    public static AdsSdk sdk;
    /**
     * 60 000 ms; onResume compares the time since the last full-screen ad request against it.
     */
    static final int minSplashShowInterval = 60 * 1000;

    /**
     * Epoch milliseconds from Date.getTime(). It is stamped when a rewarded or interstitial ad is
     * requested and moved forward by onResume.
     */
    static Long lastFullAdsShowMiliSeconds = 0L;// interstitial and rewarded ads

    /**
     * The activity is stored before anything else because sdk.init and every later post read it.
     * SdkInitializer.init runs before the backend's own init.
     */
    public static void init(AppActivity activity) {
        AdsManager.app = activity;
        if ("yoloo".equals(platform)) {
            sdk = new TopOnAds();
        } else if ("hw".equals(platform)) {
            sdk = new HuaweiAdsSdk();
        } else if ("gp".equals(platform)) {
            sdk = new TopOnAds();
        }
        SdkInitializer.init(app);
        sdk.init(app);
    }

    public static void hideNativeBannerAds() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.hideNativeBannerAds();
            }
        });
    }

    public static void showNativeBannerAds() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.showNativeBannerAds();
            }
        });
    }

    public static void showNativeAds(final String id, final String ad_name, final int ad_z_order) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.showNativeAds(id, ad_name, ad_z_order);
            }
        });
    }

    public static void hideNativeAds(final String ad_name) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.hideNativeAds(ad_name);
            }
        });
    }

    public static void showNativeSplashAds() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.showNativeSplashAds();
            }
        });
    }

    public static void hideNativeSplashAds() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.hideNativeSplashAds();
            }
        });
    }

    public static void showSplashAds() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.showSplashAds();
            }
        });
    }

    public static void hideSplashAds() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.hideSplashAds();
            }
        });
    }

    public static void showBannerAds() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.showBannerAds();
            }
        });
    }

    public static void hideBannerAds() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.hideBannerAds();
            }
        });
    }


    /**
     * The timestamp is taken on the calling thread when the request is made, before the show is
     * posted, so it is set even if the backend then shows nothing.
     */
    public static void showRewardedVideoAds() {
        lastFullAdsShowMiliSeconds = new Date().getTime();
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.showRewardedVideoAds();
            }
        });
    }

    public static void showInterstitialAds() {
        lastFullAdsShowMiliSeconds = new Date().getTime();
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.showInterstitialAds();
            }
        });
    }

    /**
     * Not posted to the UI thread: the backend's answer is returned synchronously on whatever
     * thread calls this.
     */
    public static boolean isRewardedVideoAdsReady() {
        return sdk.isRewardedVideoAdsReady();
    }

    public static boolean isInterstitialAdsReady() {
        return sdk.isInterstitialAdsReady();
    }


    public static void startGettingAds(String reason) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdk.startGettingAds();
            }
        });
    }


    /**
     * Example: with the stamp at 100 000 ms, a resume at 130 000 leaves it unchanged, since 30 000
     * is not over 60 000. A resume at 170 000 moves it to 170 000. The log line runs even while
     * sdk is still null.
     */
    public static void onResume(AppActivity activity) {
        app = activity;
        if (sdk != null) {
            sdk.onResume(app);
            Long now = new Date().getTime();
            if ((now - lastFullAdsShowMiliSeconds) > minSplashShowInterval) {
                lastFullAdsShowMiliSeconds = now;
            }
        }
        Logger2.log(LOGTAG, "onResume");
    }

    /**
     * Does nothing if init never ran; the stored activity is kept either way.
     */
    public static void onDestroy() {
        if (sdk != null) {
            sdk.destroy();
        }
    }

    /**
     * The stored activity is replaced even when there is no backend yet, so later posts use the
     * newest activity.
     */
    public static void onPause(AppActivity activity) {
        app = activity;
        if (sdk != null) {
            sdk.onPause(app);
        }
    }

    public static void onRestart(AppActivity activity) {
        app = activity;
        if (sdk != null) {
            sdk.onRestart(app);
        }
    }
}
