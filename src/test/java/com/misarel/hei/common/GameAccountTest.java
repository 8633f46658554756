/*
 * Runs the game's account flows through SdkClient and reads the outcomes as strings recorded by
 * the Game object. Tests poll those strings by index with game.next or by prefix with
 * game.waitFor. WeChat's answers are delivered by calling the WeChat entry activity's onResp
 * directly. Phone dialogs are filled in through their view ids, and SMS codes and received
 * requests are read off game.server. Each test starts from a new Game with the WeChat app
 * installed.
 */
package com.misarel.hei.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.misarel.gsp.android.BasicEnvironment;
import com.misarel.hei.Await;
import com.misarel.hei.Game;
import com.misarel.hei.WeChatApp;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.callback.ChannelSDKUserDetialCallback;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.basic.SdkConfigWeChat;
import com.misarel.hei.core.R;
import com.misarel.xstorycncatdetective.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;

/** Login, account binding, analytics and real-name limits, as the game calls SdkClient. */
@RunWith(RobolectricTestRunner.class)
public class GameAccountTest {
    private Game game;

    @Before
    public void start() {
        game = new Game();
        WeChatApp.install(game.activity);
    }

    /**
     * Hands WeChat's login answer to the entry activity with the given auth code. The state is the
     * same value the login request carries, as loginsSwitchAndLogout asserts.
     */
    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = SdkConfigWeChat.SENDAUTH_STATE;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper after the click, so work the click posts to the main thread has run
     * before the test goes on.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drives the phone dialog: asks for a code, reads it off the stand-in, enters it. */
    private void confirmPhone(String phone) {
        // Acts on the most recently shown dialog, so it must be called only after the phone dialog
        // is up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The phone number goes into he_login_et_code and, later, the SMS code into
        // he_login_et_num; the first confirm asks for a code.
        type(dialog, R.id.he_login_et_code, phone);
        click(dialog, R.id.he_login_btn_confirm);
        // The code is requested in the background, so the test waits for he_login_rel_login to
        // become visible before reading it.
        Await.until(() -> dialog.findViewById(R.id.he_login_rel_login).getVisibility() == View.VISIBLE);
        // The server keys the codes for this dialog by the number with an 86- prefix.
        type(dialog, R.id.he_login_et_num, game.server.smsCode("86-" + phone));
        click(dialog, R.id.he_login_btn_confirm);
    }

    /**
     * Parses the JSON that starts at the first brace: onLogin 1  {"heiToken":"t1"} gives t1. A
     * result without a brace makes substring throw.
     */
    private static String heiToken(String result) throws Exception {
        return new JSONObject(result.substring(result.indexOf('{'))).getString("heiToken");
    }

    @Test
    public void loginsSwitchAndLogout() throws Exception {
        // Results already recorded are counted first, so next(n) addresses only this test's
        // callbacks.
        int n = game.count();
        SdkClient.login("wechat");
        // WeChatApp.request gives back the bundle of the request sent to WeChat; its state must
        // match the state that weChatAnswers sends back.
        assertEquals(SdkConfigWeChat.SENDAUTH_STATE, new SendAuth.Req(WeChatApp.request(game.activity)).state);
        weChatAnswers("auth-code-7");
        String wechat = game.next(n);
        assertTrue(wechat, wechat.startsWith("onLogin 1  {"));
        assertFalse(heiToken(wechat).isEmpty());
        assertTrue(wechat.contains("\"channelName\":\"wechat\""));
        // the player's WeChat details, fetched with the account server's channel token
        assertTrue(wechat, wechat.contains("\"channelUserName\":\"nick-"));
        // WeChat refuses a token that has run out: the player's details are left as they were
        UserInfo player = new UserInfo();
        player.setChannelUid("o-7");
        player.setChannelToken("ct-expired");
        // A one-element array lets the anonymous callback store its outcome. onSuccess stores an
        // empty string, so the wait below ends either way and the contains check then fails.
        String[] failed = new String[1];
        // Calls the WeChat account adapter directly with an expired token, outside the login flow.
        ChannelAdapterFactory.getInstance().getChannelAdapter("wechat").getAccountAdapter().getUserDetialInfo(game.activity, player,
                new ChannelSDKUserDetialCallback() {
                    public void onSuccess(UserInfo user) {
                        failed[0] = "";
                    }

                    public void onFailed(String msg) {
                        failed[0] = msg;
                    }
                });
        Await.until(() -> failed[0] != null);
        assertTrue(failed[0], failed[0].contains("invalid credential"));
        // The uid set before the call is unchanged after the failure.
        assertEquals("o-7", player.getChannelUid());

        SdkClient.login("mobile");
        // The mobile login opens its dialog asynchronously, so the test waits until the latest
        // dialog is showing.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmPhone("13800000008");
        assertTrue(game.next(n + 1).startsWith("onLogin 1  {"));

        SdkClient.login("guest");
        String guest = game.next(n + 2);
        assertTrue(guest.startsWith("onLogin 1  {"));

        SdkClient.switchAccount("guest");
        String switched = game.next(n + 3);
        assertTrue(switched, switched.startsWith("onSwitchAccount 1  {"));
        // Switching to guest from a guest session keeps the same heiToken.
        assertEquals(heiToken(guest), heiToken(switched));

        // A role is entered before logout, and the logout is then reported as onLogout 1.
        SdkClient.submitRoleData("{\"userID\":\"role-11\",\"userName\":\"Cat\",\"level\":\"3\",\"type\":\"enterServer\"}");
        SdkClient.logout();
        assertEquals("onLogout 1", game.next(n + 4));
    }

    @Test
    public void analyticsAndRoleData() throws Exception {
        // Analytics is started with the builder's dc host, so events reach the server's /dc/ path.
        SdkClient.initDc(HeSDKBuilder.getInstance().getDcHost());
        SdkClient.login("guest");
        game.waitFor("onLogin 1");
        SdkClient.submitRoleData("{\"userID\":\"role-12\",\"userName\":\"Detective\",\"level\":\"9\",\"gameZoneId\":\"1\",\"type\":\"enterServer\"}");
        // the user id reaches the analytics, the missed-order query and the passport (push: GameServicesTest)
        Await.until(() -> !game.server.received("/apiv3/service/order/check").isEmpty());
        // Both requests are sent in the background after enterServer, so each is polled for before
        // it is read.
        Await.until(() -> !game.server.received("/api/v1/relations").isEmpty());
        // The order check carries the role's userID as its userId form field.
        assertEquals("role-12", game.server.received("/apiv3/service/order/check").get(0).form().get("userId"));
        // baseInfo(false) is re-parsed from its string form and must now hold the role's id and
        // level.
        JSONObject base = new JSONObject(BasicEnvironment.getInstance().baseInfo(false).toString());
        assertEquals("role-12", base.getString("user_id"));
        assertEquals("9", base.getString("level"));
        // Passes once any /dc/ request body holds both a login_end event and the role id.
        Await.until(() -> {
            for (standin.StandInServer.Request r : game.server.received("/dc/")) {
                if (r.text().contains("\"login_end\"") && r.text().contains("\"role-12\"")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void bindAndSms() {
        SdkClient.login("guest");
        game.waitFor("onLogin 1");
        // Counted after the login, so next(n) starts at the bind result.
        int n = game.count();
        SdkClient.bindAccount("wechat");
        WeChatApp.request(game.activity);
        weChatAnswers("auth-code-13");
        String bind = game.next(n);
        // The bound WeChat account is reported as openid- followed by hex digits.
        assertTrue(bind, bind.matches("onBindAccount 1  openid-[0-9a-f]+"));

        SdkClient.bindAccount("mobile");
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmPhone("13800000013");
        // A bind made through the dialog reports the number with the 86- prefix.
        assertEquals("onBindAccount 1  86-13800000013", game.next(n + 1));

        // fetchSms takes a bare number, and both the server's code and the bind result use it
        // without a prefix. fetchMobileCode with country code 86, below, uses the prefixed key.
        game.client.fetchSms("13800000014");
        assertEquals("OnFetchMobileCode 1  60 6", game.next(n + 2));
        SdkClient.verifySms("13800000014", game.server.smsCode("13800000014"));
        assertEquals("onBindAccount 1  13800000014", game.next(n + 3));

        game.client.fetchMobileCode("13800000015", "86");
        assertEquals("OnFetchMobileCode 1  60 6", game.next(n + 4));
        SdkClient.bindMobile("13800000015", game.server.smsCode("86-13800000015"), "");
        assertEquals("onBindAccount 1  86-13800000015", game.next(n + 5));
    }

    @Test
    public void realNameAndPlayTimeLimits() {
        SdkClient.login("guest");
        game.waitFor("onLogin 1");
        SdkClient.submitRoleData("{\"userID\":\"role-15\",\"userName\":\"Kid\",\"level\":\"1\",\"type\":\"enterServer\"}");
        SdkClient.getVerifiedInfo();
        // Waits for the verification dialog in particular, recognised by its id field, rather than
        // for any dialog.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.he_verify_et_id) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.he_verify_et_name, "李四");
        type(dialog, R.id.he_verify_et_id, "110105201501010017");
        click(dialog, R.id.he_verify_btn_confirm);
        String verified = game.waitFor("onVerifiedResult");
        // The age is computed from the birth date passed to LocalDate.of, so the expected line
        // holds on any day the test runs; the second field is 1 only from age 18 on.
        int age = Period.between(LocalDate.of(2015, 1, 1), LocalDate.now()).getYears();
        assertEquals("onVerifiedResult true " + (age >= 18 ? 1 : 0) + " " + age, verified);

        // a text notice: closing it reports the play time
        SdkClient.reportAntiAddictExecute("{\"type\":1,\"title\":\"休息一下\",\"message\":\"今日游戏时间已用完\",\"status\":1}");
        // A type 1 notice shows as an AlertDialog whose message is the JSON's message field.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("今日游戏时间已用完", shadowOf(notice).getMessage().toString());
        // Confirming the notice sends one request to /api/v1/statuses, which is polled for.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> game.server.received("/api/v1/statuses").size() == 1);

        // a web page
        SdkClient.reportAntiAddictExecute("{\"type\":3,\"url\":\"http://127.0.0.1:18765/limit.html\"}");
        // A type 3 notice with a url opens a PopupWindow, found through the application's shadow.
        PopupWindow popup = shadowOf(game.activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View close = popup.getContentView().findViewById(
                game.activity.getResources().getIdentifier("pop_window_close", "id", game.activity.getPackageName()));
        close.performClick();
        // Closing dismisses the popup and sends a second statuses request.
        assertFalse(popup.isShowing());
        Await.until(() -> game.server.received("/api/v1/statuses").size() == 2);
    }
}
