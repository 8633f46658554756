/*
 * Exercises HeSDKUserCenter's account flows on a fresh Game per test, with a Recorder as the
 * listener. The flows are SMS login through its dialog, guest login with SMS binding, "qq" and
 * WeChat login failures, and real-name checks for a verified and an unknown player. Recorder lines
 * accumulate over a test, so each recorder.next index counts every listener call made earlier in
 * that test.
 */
package com.misarel.hei.android.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.misarel.hei.Await;
import com.misarel.hei.Game;
import com.misarel.hei.Recorder;
import com.misarel.hei.WeChatApp;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.net.certification.HeSDKCertHelper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StandInServer server;
    private Activity activity;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        Game game = new Game();
        server = game.server;
        activity = game.activity;
        HeSDKUserCenter.setListener(recorder);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so assertions right after a click
        // see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the WeChat request in flight as WeChat does, through the entry activity. */
    private static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = SdkConfigWeChat.SENDAUTH_STATE;
        // The response goes straight to a newly created entry activity's onResp. Its state comes
        // from SdkConfigWeChat.SENDAUTH_STATE, so it follows that constant.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        HeSDKUserCenter.login(activity, "mobile");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The view ids are used as the layout names them: the phone number goes into
        // he_login_et_code, and the code later goes into he_login_et_num.
        type(dialog, R.id.he_login_et_code, "13800000000");
        click(dialog, R.id.he_login_btn_confirm);
        // Waits for he_login_rel_login to become visible, which the test takes to mean the code
        // step has been reached.
        Await.until(() -> dialog.findViewById(R.id.he_login_rel_login).getVisibility() == View.VISIBLE);
        // smsCode looks the code up by "86-" plus the number typed above.
        String code = server.smsCode("86-13800000000");
        // The code needs at least six characters, and only the sixth is changed. For example,
        // 123456 becomes 123450, and 123450 becomes 123451.
        String wrong = code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
        type(dialog, R.id.he_login_et_num, wrong);
        click(dialog, R.id.he_login_btn_confirm);
        Await.until(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recorder.calls.isEmpty());
        assertTrue(dialog.isShowing());

        // closing the dialog is a cancel
        click(dialog, R.id.he_login_btn_close);
        // Status 2 with no user, the same line a cancelled WeChat login gives later.
        assertEquals("onLogin 2 - ", recorder.next(0));

        HeSDKUserCenter.login(activity, "guest");
        recorder.next(1);
        HeSDKAccountHelper.getInstance().valuateSms(activity, "13700000000", "123");
        assertTrue(recorder.next(2).startsWith("onBindAccount 0 "));
    }

    @Test
    public void channelLoginFailures() {
        HeSDKAccountHelper.getInstance().endSession(activity);
        HeSDKUserCenter.switchAccount(activity, "qq");
        assertTrue(recorder.next(0).startsWith("onSwitchAccount 0 - "));

        HeSDKUserCenter.login(activity, "wechat");
        // Without the WeChat package installed, the login reports status 0 with no user.
        String notInstalled = recorder.next(1);
        assertTrue(notInstalled, notInstalled.startsWith("onLogin 0 - "));

        WeChatApp.install(activity);
        HeSDKUserCenter.login(activity, "wechat");
        // After install, the login waits for WeChat's answer, and a user-cancel answer gives
        // status 2.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("onLogin 2 - ", recorder.next(2));
    }

    @Test
    public void realNameWithoutRoleOrWithBadIdAndForAVerifiedPlayer() throws Exception {
        final String[] verified = new String[1];
        HeSDKUserCenter.getVerifiedInfo(activity, (v, adult, age) -> verified[0] = v + " " + adult + " " + age);
        // Before any role is set, the answer comes back synchronously as not verified, adult -1,
        // age 0.
        assertEquals("false -1 0", verified[0]);

        // a player verified before is answered without the dialog
        HeSDKBuilder.getInstance().setUserId("role-1");
        HeSDKCertHelper.getInstance().addForCube(activity, new JSONObject().put("gameUserId", "role-1")
                .put("idCard", "11010519491231002X").put("name", "张三"), (code, age) -> verified[0] = code + " " + age);
        // addForCube answers asynchronously, so the test waits for a SUCCESS code before asking
        // again.
        Await.until(() -> verified[0].startsWith("SUCCESS"));
        HeSDKUserCenter.getVerifiedInfo(activity, (v, adult, age) -> verified[0] = v + " " + adult + " " + age);
        Await.until(() -> verified[0].startsWith("true"));
        // The expected age is the number of whole years between the fixed birth date in the
        // assertion and today, as Period.between counts them.
        assertEquals("true 1 " + Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears(), verified[0]);

        // an unknown player gets the dialog; a bad ID is refused there
        HeSDKBuilder.getInstance().setUserId("role-2");
        HeSDKUserCenter.getVerifiedInfo(activity, (v, adult, age) -> verified[0] = v + " " + adult + " " + age);
        // findViewById gives null on a dialog that lacks this field, so the wait is for the
        // verification dialog itself.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.he_verify_et_id) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.he_verify_et_name, "张三");
        type(dialog, R.id.he_verify_et_id, "110105194912310021");
        click(dialog, R.id.he_verify_btn_confirm);
        assertEquals("请输入正确的身份信息", ShadowToast.getTextOfLatestToast());
        click(dialog, R.id.he_verify_btn_close);
        // verified[0] held the true result from role-1 before this, so the assertion shows that
        // closing the dialog answered not verified.
        assertEquals("false -1 0", verified[0]);
        assertFalse(dialog.isShowing());
    }
}
