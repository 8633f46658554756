/*
 * Drives the purchase API directly against the game's server. A listener turns each purchase
 * callback into a one-line string in a list, and the tests read that list by index. One test pays
 * through WeChat and Alipay and checks the outcome of unconfirmed, cancelled and failed payments,
 * also reading order records back from the server. The other checks the refusals given for a
 * logged-out player, a second pay made too soon and a missing network.
 */
package com.misarel.hei.android.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.misarel.hei.Await;
import com.misarel.hei.Game;
import com.misarel.hei.Recorder;
import com.misarel.hei.WeChatApp;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.callback.HeSDKPurchaseListener;
import com.misarel.hei.android.constants.HeiErrorCode;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.pay.PayAdapterWeChat;
import com.misarel.xstorycncatdetective.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private StandInServer server;
    private Activity activity;
    /**
     * Filled in callback order by the listener and read by index, so each test counts the entries
     * it expects.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Turns every callback into a single string so tests can compare whole results. purchased
     * prints the order id last; on the refusals below that id is an empty string, which leaves a
     * trailing space.
     */
    private final HeSDKPurchaseListener listener = new HeSDKPurchaseListener() {
        @Override
        public void purchased(int resultCode, HeiErrorCode errorCode, String orderId, String payload, PaymentInfo info) {
            results.add("purchased " + resultCode + " " + errorCode + " " + orderId);
        }

        @Override
        public void queryMissOrder(int code, List<PaymentInfo> products) {
            // A null list prints as -, an empty list as 0, otherwise the count and the first order
            // id: code 1 with two orders whose first is HE1 gives queryMissOrder 1 2 HE1.
            results.add("queryMissOrder " + code + " " + (products == null ? "-" : products.isEmpty() ? "0" : products.size() + " " + products.get(0).getOrderId()));
        }

        @Override
        public void queryPurchaseHistoryAsync(int code, List<PaymentInfo> products) {
            results.add("history " + code + " " + products.size());
        }

        @Override
        public void queryAllProductInfo(int code, List<PaymentInfo> products) {
            results.add("products " + code + " " + products.size());
        }
    };

    @Before
    public void setUp() {
        Game game = new Game();
        server = game.server;
        activity = game.activity;
        // Set before each test, so even refusals that pay reports before returning land in
        // results.
        HeSDKPurchase.setListener(activity, listener);
        WeChatApp.install(activity);
    }

    /**
     * Logs in as a guest and then sets the role id; payments need a logged-in player, as
     * refusedPayments shows once the session is ended.
     */
    private void logIn(String roleId) {
        Recorder account = new Recorder();
        HeSDKUserCenter.setListener(account);
        HeSDKUserCenter.login(activity, "guest");
        account.next(0);
        HeSDKBuilder.getInstance().setUserId(roleId);
    }

    /**
     * Same goods for every payment; the tests check only the channel, result and order id, never
     * these fields.
     */
    private static PaymentInfo goods() {
        PaymentInfo info = new PaymentInfo();
        info.setGoodsId("gold_60");
        info.setPrice("6");
        info.setName("60 gold");
        info.setDeveloperPayload("dp-1");
        return info;
    }

    /** Starts a WeChat payment and waits until the request is with WeChat; returns the order id. */
    private String payWithWeChat() throws Exception {
        // Waits just over a second so this pay is not refused as too quick after the previous one;
        // refusedPayments shows that an immediate second call is answered PAYMENT_CLICK_TOOQUICK.
        Thread.sleep(1100);
        // goPay is static and stays true after an earlier payment, so it is cleared first;
        // otherwise the wait below would pass before the new request reaches WeChat.
        PayAdapterWeChat.goPay = false;
        HeSDKPurchase.pay(activity, "wechat", goods());
        Await.until(() -> PayAdapterWeChat.goPay);
        // orderId is static too, so it is read only after goPay has turned true for this payment.
        return PayAdapterWeChat.orderId;
    }

    /**
     * Delivers a pay result to the WeChat pay entry activity's onResp, the way the WeChat app
     * would hand it back.
     */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
    }

    /**
     * Waits until the list has more than before entries and returns the one at index before;
     * next(1) waits for the second callback and returns it.
     */
    private String next(int before) {
        Await.until(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void unconfirmedCancelledAndFailedPayments() throws Exception {
        logIn("role-1");
        // WeChat says paid, the server does not: failure after the checks run out
        String unpaid = payWithWeChat();
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        // Without the server marking the order paid, WeChat's ERR_OK still ends in
        // PAYMENT_HEI_FAILURE. GamePaymentTest marks the order paid first and gets a success.
        assertEquals("purchased 0 PAYMENT_HEI_FAILURE " + unpaid, next(0));

        // cancelled: the order is cancelled on the server too
        String cancelled = payWithWeChat();
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancel comes back with result code 2, unlike the 0 of the failures.
        assertEquals("purchased 2 PAYMENT_SDK_CANCEL " + cancelled, next(1));
        // The server record changes after the callback, so it is polled until the order's state
        // becomes 3.
        Await.until(() -> server.order(cancelled).optInt("state") == 3);

        // Alipay: the order carries the order info; the real Alipay SDK, with no Alipay app or
        // network here, answers a failure
        Thread.sleep(1100);
        HeSDKPurchase.pay(activity, "alipay", goods());
        // The third callback; the Alipay order id is taken from this result string itself.
        String alipay = next(2);
        assertTrue(alipay, alipay.startsWith("purchased 0 PAYMENT_SDK_FAILURE HE"));
        // Cuts after the last space, so purchased 0 PAYMENT_SDK_FAILURE HE42 yields HE42.
        String alipayOrder = alipay.substring(alipay.lastIndexOf(' ') + 1);
        assertEquals("alipay", server.order(alipayOrder).getString("channelName"));
        // Unlike the cancelled WeChat order, this one stays in state 1 on the server.
        assertEquals("1", server.order(alipayOrder).getString("state"));
    }

    @Test
    public void refusedPayments() throws Exception {
        // Ends the session, so the player is logged out; this test never calls logIn.
        HeSDKAccountHelper.getInstance().endSession(activity);
        Thread.sleep(1100);
        HeSDKPurchase.pay(activity, "wechat", goods());
        // Read without waiting: the refusal reaches the listener before pay returns, with an empty
        // order id.
        assertEquals("purchased 0 PAYMENT_NEED_LOGIN ", results.get(0));
        HeSDKPurchase.pay(activity, "wechat", goods());
        // Called at once and still logged out, yet refused as too quick, so the quickness check
        // runs before the login check.
        assertEquals("purchased 0 PAYMENT_CLICK_TOOQUICK ", results.get(1));

        Thread.sleep(1100);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow makes the device report no active network.
        shadowOf(cm).setActiveNetworkInfo(null);
        HeSDKPurchase.pay(activity, "wechat", goods());
        // The player is still logged out, yet the network error wins, so the network check also
        // comes before the login check.
        assertEquals("purchased 0 PAYMENT_NETWORK_ERROR ", results.get(2));
    }
}
