/*
 * Runs one purchase session through SdkClient. First comes a WeChat payment that the server marks
 * paid before WeChat answers. Then an order is marked paid with no WeChat answer, and it comes
 * back as a missed order when the role enters the server. The session ends by checking the history
 * count and the product query result. Payment results are read from the strings the Game records,
 * and order records from game.server.
 */
package com.misarel.hei.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misarel.hei.Game;
import com.misarel.hei.WeChatApp;
import com.misarel.hei.pay.PayAdapterWeChat;
import com.misarel.xstorycncatdetective.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Payment, missed orders, history, products and the WeChat pay screen, as the game calls SdkClient. */
@RunWith(RobolectricTestRunner.class)
public class GamePaymentTest {

    @Test
    public void payMissedOrdersHistoryAndProducts() throws Exception {
        Game game = new Game();
        WeChatApp.install(game.activity);
        SdkClient.login("guest");
        game.waitFor("onLogin 1");
        SdkClient.submitRoleData("{\"userID\":\"role-17\",\"userName\":\"Cat\",\"level\":\"5\",\"type\":\"enterServer\"}");

        // Starts a WeChat pay from the game's JSON; the developerPayload comes back in the result.
        SdkClient.callPay("{\"goodsId\":\"gold_60\",\"channelName\":\"wechat\",\"price\":\"6\",\"name\":\"60 gold\","
                + "\"developerPayload\":\"dp-17\"}");
        // the payment server's order reaches WeChat as its pay request
        PayReq pay = new PayReq();
        // The bundle WeChat received is loaded into a PayReq to read its prepay id.
        pay.fromBundle(WeChatApp.request(game.activity));
        String orderId = PayAdapterWeChat.orderId;
        // The prepay id is the order id prefixed with wx, which ties the server order to the
        // WeChat request; the order also carries the role's userId.
        assertEquals("wx" + orderId, pay.prepayId);
        assertEquals("role-17", game.server.order(orderId).getString("userId"));
        // Marking the order paid before WeChat's ERR_OK is what makes the result a success;
        // PaymentTest skips this step and gets PAYMENT_HEI_FAILURE.
        game.server.markPaid(orderId);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        String paid = game.waitFor("onPayResult");
        assertEquals("onPayResult 1 30006 " + orderId + " {\"developerPayload\":\"dp-17\"}", paid);

        // an order paid while the game was away is handed over at the next enterServer
        Thread.sleep(1100);
        // This order gets no WeChat answer; it is only marked paid on the server below.
        SdkClient.callPay("{\"goodsId\":\"gold_300\",\"channelName\":\"wechat\",\"price\":\"30\"}");
        WeChatApp.request(game.activity);
        String missed = PayAdapterWeChat.orderId;
        game.server.markPaid(missed);
        // Entering as another role and then back as role-17 leads to role-17's paid order being
        // reported through onQueryMissOrder.
        SdkClient.submitRoleData("{\"userID\":\"role-18\",\"type\":\"enterServer\"}");
        SdkClient.submitRoleData("{\"userID\":\"role-17\",\"type\":\"enterServer\"}");
        String found = game.waitFor("onQueryMissOrder");
        // The orders are parsed as a JSON array starting at the first bracket of the result.
        JSONArray orders = new JSONArray(found.substring(found.indexOf('[')));
        assertEquals(missed, orders.getJSONObject(0).getString("orderId"));
        assertTrue(found.startsWith("onQueryMissOrder 1 "));

        SdkClient.queryPurchaseHistory();
        String history = game.waitFor("onQueryPurchaseHistory");
        // Two orders are expected, matching the two payments made in this test.
        assertEquals(2, new JSONArray(history.substring(history.indexOf('['))).length());
        SdkClient.requestAllProductInfo();
        // The product query reports code 0 with nothing after it.
        assertEquals("onQueryAllProducts 0 ", game.waitFor("onQueryAllProducts"));
    }
}
