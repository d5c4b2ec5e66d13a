/*
 * Tests the red envelope, pay and turntable tools after a logged-in app start, against the game
 * server's settings. hear() builds a dynamic proxy for any listener interface and passes it to the
 * call under test. It then waits until the first listener method fires and returns that method's
 * name followed by its arguments, so one assertEquals can check a whole callback. Later callbacks
 * are ignored, and Object methods on the proxy go to the recording list instead of counting as
 * callbacks. Settings the tests change on the server or in the pay tools are put back in finally.
 */
package com.milefen.gaming.toolbox;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.belreza.android.sdk.yoloo.YolooSDK;
import com.milefen.gaming.event2.LocalConfigManager;

import gameserver.GameServer;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppTestSupport.await;
import static support.AppTestSupport.awaitScript;
import static support.AppTestSupport.server;
import static support.AppTestSupport.startApp;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** Starts the app and logs in as the game does, so the SDK's tools have a user. */
    private static AppActivity loggedIn() {
        AppActivity activity = startApp();
        YolooSDK.login(1);
        awaitScript("loginSuccess");
        return activity;
    }

    /** Makes the call with a listener of type and waits for its first callback: [name, arguments...]. */
    private static <T> List<Object> hear(Class<T> type, Consumer<T> call) {
        List<Object> heard = Collections.synchronizedList(new ArrayList<>());
        // Every call on the proxy lands in this handler; type.cast checks that the proxy
        // implements type.
        call.accept(type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // equals, hashCode and toString are answered by the list, so they are never
                // recorded as a callback.
                return method.invoke(heard, args);
            }
            // Only the first callback is kept; for example, onSuccess(true, 3) gives [onSuccess,
            // true, 3].
            if (heard.isEmpty()) {
                heard.add(method.getName());
                // For a method with no parameters the proxy passes null, which is recorded as no
                // arguments.
                heard.addAll(Arrays.asList(args == null ? new Object[0] : args));
            }
            return null;
        })));
        // Waits for any first callback, whether it reports success or failure.
        await(type.getSimpleName(), () -> !heard.isEmpty());
        return heard;
    }

    @Test
    public void doublesOnlyAMultipleInGameEnvelopeOnce() {
        GameServer s = server();
        RedEnvelopeTools tools = RedEnvelopeTools.getInstance(loggedIn());
        int balance = tools.getAccountBalance();
        // Claiming with a multiple reports success and the server's claimMultiple; only the first
        // three items are checked.
        assertEquals(Arrays.asList("onSuccess", true, s.claimMultiple), hear(RedEnvelopeTools.ClaimMultipleRedEnvelopeListener.class,
                l -> tools.claimMultipleRedEnvelope(RedEnvelopeType.InGaming, 1, "level", l)).subList(0, 3));

        // Doubling pays the part above one envelope: with envelopeAmount 10 and claimMultiple 3,
        // amount is 20 and the balance rises by 20.
        int amount = s.envelopeAmount * (s.claimMultiple - 1);
        assertEquals(Arrays.asList("onSuccess", amount, balance + amount), hear(RedEnvelopeTools.DoubleRedEnvelopeListener.class,
                l -> tools.doubleRedEnvelope(RedEnvelopeType.InGaming, l)));
        // A second double of the same envelope fails.
        assertEquals("onFailure", hear(RedEnvelopeTools.DoubleRedEnvelopeListener.class,
                l -> tools.doubleRedEnvelope(RedEnvelopeType.InGaming, l)).get(0));
        List<Object> other = hear(RedEnvelopeTools.DoubleRedEnvelopeListener.class,
                l -> tools.doubleRedEnvelope(RedEnvelopeType.Default, l));
        // A Default-type envelope is refused with a message containing "can not be doubled".
        assertTrue(String.valueOf(other), ((Exception) other.get(1)).getMessage().contains("can not be doubled"));
    }

    @Test
    public void listsOrdersOpensPayUrlAndChecksPayment() throws Exception {
        GameServer s = server();
        AppActivity activity = loggedIn();
        PayTools pay = PayTools.getInstance(activity);
        @SuppressWarnings("unchecked")
        List<CommonResponseDataProduct> products = (List<CommonResponseDataProduct>)
                hear(PayTools.ProductListListener.class, pay::getProductList).get(1);
        // Compares the id, name and amount of each product, in the server's order.
        assertEquals(s.products.stream().map(p -> p.get("id") + " " + p.get("name") + " " + p.get("amount")).collect(Collectors.toList()),
                products.stream().map(p -> p.getProductId() + " " + p.getName() + " " + p.getAmount()).collect(Collectors.toList()));

        // no app takes the pay URL: the order stays unpaid and times out
        int first = products.get(0).getProductId();
        // With no activity that handles the pay scheme, payNow fails the order before anything is
        // opened.
        assertEquals(Arrays.asList("onOrderFailure", "未检测到微信，请先安装微信"), hear(PayTools.OrderListener.class,
                l -> pay.payNow(first, PayTools.PaymentChannel.PAYMENT_CHANNEL_WECHAT, l)));
        // Order timeout lowered to 1 so that payComplete gives up quickly; finally sets it back to
        // 5.
        pay.setOrderTimeOut(1);
        try {
            assertEquals(Arrays.asList("onPayFailure", PayTools.OrderStatus.ORDER_STATUS_FAILURE, "交易失败"),
                    hear(PayTools.OnPayListener.class, pay::payComplete));
            // After the failure, getMhtOrderNo returns an empty string.
            assertEquals("", LocalConfigManager.getInstance().getMhtOrderNo());

            ComponentName wallet = new ComponentName("pay.host", "pay.host.PayActivity");
            ShadowPackageManager packages = shadowOf(activity.getPackageManager());
            // Registers an activity that handles VIEW intents with the weixin scheme, so payNow
            // finds an app for the pay URL.
            packages.addActivityIfNotPresent(wallet);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("weixin");
            packages.addIntentFilterForActivity(wallet, filter);
            int second = products.get(1).getProductId();
            assertEquals(Arrays.asList("onOrderSuccess"), hear(PayTools.OrderListener.class,
                    l -> pay.payNow(second, PayTools.PaymentChannel.PAYMENT_CHANNEL_WECHAT, l)));
            // The pay URL was started as an activity through the application.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("weixin", started.getData().getScheme());

            // Marks the order that payNow stored as paid on the server.
            s.markPaid(LocalConfigManager.getInstance().getMhtOrderNo());
            List<Object> paid = hear(PayTools.OnPayListener.class, pay::payComplete);
            assertEquals(Arrays.asList("onPaySuccess", PayTools.OrderStatus.ORDER_STATUS_SUCCESS), paid.subList(0, 2));
            // The third argument appears in the started URL, and the fourth is the product id.
            assertTrue(paid + " " + started, started.getDataString().contains((String) paid.get(2)));
            assertEquals(second, paid.get(3));
        } finally {
            pay.setOrderTimeOut(5);
        }
    }

    @Test
    public void turntableLoginGivesDatesAndConfig() {
        GameServer s = server();
        AppActivity activity = loggedIn();
        // Adds a spins entry to the turntable config; finally removes it.
        s.turntableConf.put("spins", 3);
        try {
            List<Object> login = hear(TurntableTools.LoginListener.class, TurntableTools.getInstance(activity)::login);
            LocalDate today = LocalDate.now();
            // Login reports today as the start date and turntableDays later as the end date, both
            // in LocalDate.toString form, for example 2-digit month and day.
            assertEquals(Arrays.asList("onSuccess", true, today.toString(), today.plusDays(s.turntableDays).toString()),
                    login.subList(0, 4));
            // The fifth argument is the config, where spins reads as 3 (the default 0 applies only
            // if the key is missing).
            assertEquals(3, ((CommonConfig) login.get(4)).getInt("spins", 0));
        } finally {
            s.turntableConf.remove("spins");
        }
    }
}
