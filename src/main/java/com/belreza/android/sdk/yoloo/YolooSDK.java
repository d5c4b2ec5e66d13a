/*
 * Bridges a Cocos2d-x JavaScript game to a native reward, withdrawal and ranking SDK. Each public
 * static method returns nothing: it posts its SDK call onto the Android UI thread through the
 * stored activity, then reports results by building a cc.game.emit(...) script that is evaluated
 * on the GL thread. init must run first, because it stores the activity that the other methods use
 * and reads the app key and channel from manifest meta-data; login then initializes the SDK and
 * sets the initialized flag. All calls share static state: the activity, the credentials, that
 * flag and the minimum withdrawal balance.
 */
package com.belreza.android.sdk.yoloo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belreza.android.sdk.StatisticsManager;
import com.belreza.android.util.Logger2;
import com.belreza.android.util.StringConcat;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.toolbox.CommonResponseDataRank;
import com.milefen.gaming.toolbox.RankTools;
import com.milefen.gaming.toolbox.RedEnvelopeConfig;
import com.milefen.gaming.toolbox.RedEnvelopeTools;
import com.milefen.gaming.toolbox.RedEnvelopeWithdrawalRecord;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Every member is static, so one activity, one set of credentials and one threshold serve the
 * whole process.
 */
public class YolooSDK {
    static final String LOGTAG = "YolooSDK";
    /**
     * Set only inside the initialize callback in login and never reset; until then
     * canShowInterstitial answers false without touching GameSDK.
     */
    static boolean isInited = false;

    /**
     * Overwritten by init from the YOLOO_APPKEY meta-data entry; login reads it when called, so
     * init must run before login for the manifest value to be used.
     */
    private static String APP_Key = "YOUR_YOLOO_APP_KEY";

    /**
     * Overwritten by init from the YOLOO_CHANNEL meta-data entry and read by login in the same way
     * as the key.
     */
    private static String CHANNEL = "toutiao";

    /**
     * Threshold that applyForWithdrawal compares the SDK balance against before submitting
     * anything; it holds 3000 until login replaces it.
     */
    static int minBalance = 3000;

    /**
     * Null until init or onResume runs; the posting methods call app.runOnUiThread directly, so
     * calling them earlier throws a NullPointerException.
     */
    private static AppActivity app;

    // Escapes text for use inside a single-quoted JavaScript string literal.
    private static String jsEscape(String text) {
        // Null is returned as is rather than escaped.
        if (text == null) {
            return null;
        }
        // Backslashes must be doubled first: doing it after the quote step would double the
        // backslash just added, turning it's into it\\'s, which ends the literal early. Example:
        // a'b\c becomes a\'b\\c.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Reads both values from the application's manifest meta-data. Bundle.getString yields null
     * for a missing entry, which sets that field to null. A NameNotFoundException is caught and
     * ignored, leaving the previous key and channel.
     */
    public static void init(AppActivity activity){
        app = activity;
        try {
            // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in.
            ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            APP_Key = bundle.getString("YOLOO_APPKEY");
            CHANNEL = bundle.getString("YOLOO_CHANNEL");
        }
        catch (PackageManager.NameNotFoundException e) {
        }
    }
    /**
     * Re-points the shared activity so that later posts and getInstance lookups use the activity
     * passed on resume.
     */
    public static void onResume(AppActivity activity){
        app = activity;
    }

    /**
     * Delegates to GameSDK only after login's initialize callback has set isInited.
     */
    public static boolean canShowInterstitial(){
        if (isInited) {
            return GameSDK.canShowInterstitial();
        }
        return false;
    }

    /**
     * Runs a chain of steps: SDK initialize, then red-envelope login, then a loginSuccess event to
     * the script. Only a successful login with isEnabled true reaches the script; failures and
     * disabled logins are only logged.
     */
    public static void login(int minB){
        // the game passes the minimum withdrawal in whole units; balances are in hundredths
        minBalance = minB * 100;
        // Key and channel are copied into finals when login is called so that the anonymous
        // runnable can use them; a later init does not change the values this call uses.
        final String key = APP_Key;
        final String channel = CHANNEL;
        StatisticsManager.onEvent("yoloologin_start");
        // GameSDK.initialize is started from the UI thread.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.initialize(app.getApplication(), key, channel, new GameSDK.InitializeListener() {
                    @Override
                    public void onFinished() {
                        // The flag is set before the red-envelope login, so canShowInterstitial
                        // turns true even if that login then fails.
                        isInited = true;
                        StatisticsManager.onEvent("yoloologin_callback");
                        RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(app);
                        redEnvelopeTools.login(new RedEnvelopeTools.LoginListener() {
                            @Override
                            public void onFailure(final Exception exception) {
                                Logger2.log(LOGTAG, ("login failed"));
                            }

                            @Override
                            public void onSuccess(final boolean isEnabled,
                                                  final boolean hasUnopenRedEnvelope, final int balance,
                                                  RedEnvelopeConfig config) {
                                if (isEnabled) {
                                    // getInt is passed 90, 35, 45 and 60 as defaults, and the
                                    // values are forwarded to the script unchanged.
                                    int p1 = config.getInt("P1", 90);
                                    int p2 = config.getInt("P2", 35);
                                    int p3 = config.getInt("P3", 45);
                                    int scoreReportInterval = config.getInt("scoreReportInterval", 60);
                                    Logger2.log(LOGTAG, ("login enabled"));
                                    Logger2.log(LOGTAG, config.getAll().toString());

                                    // Only numbers and booleans go into this literal, so no
                                    // escaping is needed. For example, balance 1250 with the
                                    // defaults gives
                                    // cc.game.emit('loginSuccess',{isEnabled:true,scoreReportInterval:60,hasUnopened:false,balance:1250,P1:90,P2:35,P3:45});
                                    final String js = StringConcat.concat("cc.game.emit('loginSuccess',{isEnabled:",
                                            String.valueOf(isEnabled),
                                            ",scoreReportInterval:",
                                            String.valueOf(scoreReportInterval),
                                            ",hasUnopened:",
                                            String.valueOf(hasUnopenRedEnvelope),
                                            ",balance:",
                                            String.valueOf(balance),
                                            ",P1:",
                                            String.valueOf(p1),
                                            ",P2:",
                                            String.valueOf(p2),
                                            ",P3:",
                                            String.valueOf(p3),
                                            "});");

                                    // Evaluation is posted to the GL thread, where the Cocos2d-x
                                    // JavaScript engine runs, instead of being called from the SDK
                                    // callback.
                                    app.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString(js);
                                        }
                                    });

                                } else {
                                    Logger2.log(LOGTAG, ("login disabled"));
                                }
                            }
                        });
                    }
                });
            }
        });
    }
    /**
     * Checks for an unopened envelope on the UI thread before asking the SDK to open one; when
     * there is none, only a log line is written and the script gets no event.
     */
    public static void openRedEnvelope(){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasUnopenedRedEnvelope()) {
                    RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(app);
                    redEnvelopeTools.openRedEnvelope(new RedEnvelopeTools.OpenRedEnvelopeListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            Logger2.log(LOGTAG, ("open failed"));
                        }

                        @Override
                        public void onSuccess(final Integer amount, final Integer balance) {
                            Logger2.log(LOGTAG, ("open success"));
                            // hasUnopened is queried again after the open, so it reports whether
                            // another envelope remains. Integer values print as the text null if
                            // the SDK passes null.
                            final String js = StringConcat.concat("cc.game.emit('openSuccess',{amount:", String.valueOf(amount),
                                    ",balance:", String.valueOf(balance),
                                    ",hasUnopened:", String.valueOf(hasUnopenedRedEnvelope()),
                                    "})");
                            app.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(js);
                                }
                            });
                        }
                    });
                } else {
                    Logger2.log(LOGTAG, ("open error:hasUnopenedRedEnvelope()=>false"));
                }
            }
        });
    }
    /**
     * Reads the balance on the UI thread, and only when the red-envelope feature is enabled.
     */
    public static void getAccountBalance(){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(app);
                if (redEnvelopeTools.isEnabled()) {
                    int cash = redEnvelopeTools.getAccountBalance();
                }
            }
        });
    }
    /**
     * Does nothing when the feature is disabled. Otherwise it checks the SDK balance against
     * minBalance before submitting. The money argument is passed through to the SDK and is not
     * itself compared with minBalance.
     */
    public static void applyForWithdrawal(final String nickName, final  String phoneNumber, final String alipayAccount, final  int money){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(app);
                if (redEnvelopeTools.isEnabled()) {
                    int cash = redEnvelopeTools.getAccountBalance();
                    // After login(30), minBalance is 3000: a balance of 2999 emits
                    // showNoEnoughMoneyAlert and returns without calling the SDK, while 3000 goes
                    // on to submit.
                    if(cash<minBalance){
                        Logger2.log(LOGTAG, "applyForWithdrawal余额不足UI");
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit('showNoEnoughMoneyAlert')");
                            }
                        });
                        return;
                    }
                    redEnvelopeTools.applyForWithdrawal(nickName, phoneNumber, alipayAccount, money,
                            new RedEnvelopeTools.ApplyForWithdrawalListener() {
                                @Override
                                public void onFailure(Exception exception)
                                {
                                    Logger2.log(LOGTAG, ("applyForWithdrawal:failed"));
                                    // The exception is not forwarded; the script receives an empty
                                    // object.
                                    final String js = StringConcat.concat("cc.game.emit('applyForWithdrawalFailed',{})");
                                    app.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString(js);
                                        }
                                    });
                                }
                                @Override
                                public void onSuccess(String orderId, String alipay, Integer balance)
                                {
                                    // orderId and the account string are escaped because they sit
                                    // inside single-quoted literals; balance is emitted as a bare
                                    // number.
                                    final String js = StringConcat.concat("cc.game.emit('applyForWithdrawalSuccess',{orderId:'",
                                            jsEscape(orderId),
                                            "',alipay:'",
                                            jsEscape(alipay),
                                            "',balance:",
                                            String.valueOf(balance),
                                            "})");
                                    Logger2.log(LOGTAG, ("applyForWithdrawal:success"));
                                    app.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString(js);
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }
    /**
     * Passes two listeners: the first reports the claim result as a claimRedEnvelope event, and
     * the second relays the SDK's UI prompts as collapse-animation and open-UI events. Nothing
     * happens when the feature is disabled.
     */
    public static void claimRedEnvelope(final int scene, final String activityName, final boolean atStageComplete){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(app);
                if (redEnvelopeTools.isEnabled()) {
                    redEnvelopeTools.claimRedEnvelope(
                            scene,
                            activityName,
                            atStageComplete,
                            new RedEnvelopeTools.ClaimRedEnvelopeListener() {
                                @Override
                                public void onFailure(Exception exception)
                                {
                                    Logger2.log(LOGTAG, ("claimRedEnvelope:failed"));
                                }

                                @Override
                                public void onSuccess(boolean claimed, final boolean isFirstClaim, final int remainingClaimTimes)
                                {
                                    // When claimed is false the script is not notified; only a log
                                    // line is written.
                                    if (claimed) {
                                        Logger2.log(LOGTAG, ("claimRedEnvelope:success"));
                                        // For example, 2 remaining claims on a first claim give
                                        // cc.game.emit('claimRedEnvelope',{remaining:2,isFirst:true});
                                        final String js = StringConcat.concat("cc.game.emit('claimRedEnvelope',{remaining:",
                                                String.valueOf(remainingClaimTimes),
                                                ",isFirst:",
                                                String.valueOf(isFirstClaim),
                                                "});");
                                        Logger2.log(LOGTAG, js);
                                        app.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Cocos2dxJavascriptJavaBridge.evalString(js);
                                            }
                                        });
                                    } else {
                                        Logger2.log(LOGTAG, ("claimRedEnvelope returned with false"));
                                    }
                                }
                            },
                            new RedEnvelopeTools.ClaimRedEnvelopeUIListener() {
                                @Override
                                public void shouldPlayRedEnveloperCollapseAnimation()
                                {
                                    // hasUnopened is evaluated when the SDK requests the
                                    // animation, not when claimRedEnvelope was called.
                                    final String js = StringConcat.concat("cc.game.emit('shouldPlayRedEnveloperCollapseAnimation',{hasUnopened:",
                                            String.valueOf(hasUnopenedRedEnvelope()),
                                            "})");
                                    Logger2.log(LOGTAG, "shouldPlayRedEnveloperCollapseAnimation " + js);
                                    app.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString(js);
                                        }
                                    });
                                }

                                @Override
                                public void shouldShowOpenRedEnvelopeUI(boolean isFirstOpen)
                                {
                                    // isFirst comes from the SDK argument, while hasUnopened is
                                    // queried at the moment the prompt arrives.
                                    final String js = StringConcat.concat("cc.game.emit('shouldShowOpenRedEnvelopeUI',{isFirst:",
                                            String.valueOf(isFirstOpen),
                                            ",hasUnopened:",
                                            String.valueOf(hasUnopenedRedEnvelope()),
                                            "});");
                                    Logger2.log(LOGTAG, "shouldShowOpenRedEnvelopeUI " + js);
                                    app.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString(js);
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }

    /**
     * The && short-circuits, so a disabled feature reports false without asking about envelopes.
     * It is called both from UI-thread runnables and from SDK callbacks.
     */
    private static boolean hasUnopenedRedEnvelope(){
        RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(app);
        return redEnvelopeTools.isEnabled() && redEnvelopeTools.hasUnopenedRedEnvelope();
    }
    /**
     * On failure the script gets success:false and no orders; on success it gets the records as an
     * array.
     */
    public static void getAllWithdrawalRecords(){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(app);
                if (redEnvelopeTools.isEnabled()) {
                    redEnvelopeTools.getAllWithdrawalRecords(
                            new RedEnvelopeTools.GetAllWithdrawalRecordsListener() {
                                @Override
                                public void onFailure(Exception exception)
                                {
                                    app.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString("cc.game.emit('getAllWithdrawalRecords',{success:false})");
                                        }
                                    });
                                }
                                @Override
                                public void onSuccess(List<RedEnvelopeWithdrawalRecord> orders)
                                {
                                    int c = orders.size();
                                    Logger2.log(LOGTAG, "getAllWithdrawalRecords:" + c);
                                    String result = "[";
                                    // Each record becomes an object followed by a comma, so two
                                    // records give [{...},{...},], which JavaScript array literals
                                    // accept, and an empty list gives [].
                                    for(int i =0;i < c;i++){
                                        RedEnvelopeWithdrawalRecord order = orders.get(i);
                                        // orderId is escaped for its quoted literal, while amount
                                        // and timestamp are emitted as bare numbers.
                                        String item = StringConcat.concat("{orderId:'",
                                                jsEscape(order.getOrderId()),
                                                "',amount:",
                                                String.valueOf(order.getAmount()),
                                                ",timestamp:",
                                                String.valueOf(order.getTimestamp()),
                                                "}",
                                                ","
                                                );
                                        result += item;
                                    }
                                    result+="]";
                                    final String js = StringConcat.concat("cc.game.emit('getAllWithdrawalRecords',{success:true,orders:",
                                            result,
                                            "})");
                                    app.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString(js);
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }
    /**
     * Only onUpdateTheList reaches the script, as updateRankList carrying the player's rank;
     * success and failure are only logged.
     */
    public static void markScore(final int currentScore){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RankTools tools = RankTools.getInstance(app);
                tools.markScore(currentScore, new RankTools.MarkScoreListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger2.log(LOGTAG, "onFailure: " + e);
                    }

                    @Override
                    public void onSuccess() {
                        Logger2.log(LOGTAG, "onSuccess: ");
                    }

                    @Override
                    public void onUpdateTheList(int rank) {
                        Logger2.log(LOGTAG, "onUpdateTheList: " + rank);
                        final String js = StringConcat.concat("cc.game.emit('updateRankList',{selfRank:",
                                String.valueOf(rank),
                                "})");
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(js);
                            }
                        });
                    }
                });
            }
        });
    }
    /**
     * Requests the rank list and emits getRankResult; on failure only a log line is written and
     * the script gets no event.
     */
    public static void getRank(){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RankTools tools = RankTools.getInstance(app);
                tools.rankList(0, new RankTools.RankListListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger2.log(LOGTAG, "onFailure: " + e);
                    }

                    @Override
                    public void onSuccess(int rank, List<CommonResponseDataRank> list) {
                        Logger2.log(LOGTAG, "onSuccess: rank:" + rank + "list: " + list);
                        String data = "[";
                        // Entries get the same trailing comma as the withdrawal records, so an
                        // empty list yields [].
                        for(int i=0;i < list.size();i++){
                            CommonResponseDataRank d = list.get(i);
                            String name = d.getNickname();
                            String headImg = d.getHeadImg();
                            int score = d.getScore();
                            // name and headImg are escaped, while ranking and score are wrapped in
                            // quotes, so the script receives them as strings rather than numbers.
                            String item = StringConcat.concat("{name:'",
                                    jsEscape(name),
                                    "',headImg:'",
                                    jsEscape(headImg),
                                    "',ranking:'",
                                    String.valueOf(d.getRanking()),
                                    "',score:'",
                                    String.valueOf(score),
                                    "'",
                                    "},"
                                    );
                            data+=item;
                        }
                        data+="]";
                        // The player's best score is read from the singleton when the list
                        // arrives. It is emitted unquoted as selfScore, while selfRank is emitted
                        // as a quoted string.
                        int historyMaxScore = RankTools.getInstance(app).historyMaxScore();

                        final String js = StringConcat.concat("cc.game.emit('getRankResult',{success:true,rankData:",
                                data,
                                ",selfRank:'",
                                String.valueOf(rank),
                                "'",
                                ",selfScore:",
                                String.valueOf(historyMaxScore),
                                "})");
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(js);
                            }
                        });
                    }
                });
            }
        });
    }
}
