package com.misarel.hei.android.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.misarel.hei.Await;
import com.misarel.hei.Recorder;
import com.misarel.hei.WeChatApp;
import com.misarel.hei.account.AccountAdapterWeChat;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.basic.SdkConfigWeChat;
import com.misarel.hei.core.R;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;
import com.misarel.xstorycncatdetective.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTest {
    private StandInServer server;
    private Activity activity;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        HeSDKBuilder.getInstance().create(app);
        ChannelAdapterFactory.getInstance().initChannelAdapters(app);
        ChannelAdapterFactory.getInstance().getChannelAdapter("wechat").getBasicAdapter().onCreateApplication(app);
        HeSDKUserCenterHelper.getInstance().setAccountHost(
                PropertiesUtils.getInstance().getBasicConfigValueFromAssets(app, "gsp_login_host"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeSDKUserCenter.setListener(recorder);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the WeChat request in flight as WeChat does, through the entry activity. */
    private static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = SdkConfigWeChat.SENDAUTH_STATE;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void mobileLoginFromTheDialog() {
        HeSDKUserCenter.login(activity, "mobile");
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.he_login_et_code, "13800000000");
        click(dialog, R.id.he_login_btn_confirm);
        Await.until(() -> dialog.findViewById(R.id.he_login_rel_login).getVisibility() == View.VISIBLE);
        String code = server.smsCode("86-13800000000");
        assertNotNull(code);

        String wrong = code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
        type(dialog, R.id.he_login_et_num, wrong);
        click(dialog, R.id.he_login_btn_confirm);
        Await.until(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recorder.calls.isEmpty());

        type(dialog, R.id.he_login_et_num, code);
        click(dialog, R.id.he_login_btn_confirm);
        String result = recorder.next(0);
        assertTrue(result, result.startsWith("onLogin 1 "));
        assertEquals(recorder.lastUser.getHeiToken(), HeSDKUserCenter.getUser().getHeiToken());
        assertEquals("86-13800000000", recorder.lastUser.getChannelUid());
        assertTrue(HeSDKUserCenter.isLogin());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void guestLoginSwitchAndLogout() {
        HeSDKUserCenter.login(activity, "guest");
        assertTrue(recorder.next(0).startsWith("onLogin 1 "));
        String guest = recorder.lastUser.getUserId();

        HeSDKUserCenter.switchAccount(activity, "guest");
        assertTrue(recorder.next(1).startsWith("onSwitchAccount 1 "));
        assertEquals(guest, recorder.lastUser.getUserId());
        assertEquals("guest", HeSDKBuilder.getInstance().getLoginChannelName());

        HeSDKUserCenter.logout(activity);
        assertEquals("onLogout 1", recorder.next(2));
        assertFalse(HeSDKUserCenter.isLogin());

        HeSDKUserCenter.switchAccount(activity, "qq");
        assertTrue(recorder.next(3).startsWith("onSwitchAccount 0 - "));
    }

    @Test
    public void weChatLoginCancelAndBind() {
        HeSDKUserCenter.login(activity, "wechat");
        String notInstalled = recorder.next(0);
        assertTrue(notInstalled, notInstalled.startsWith("onLogin 0 - "));

        WeChatApp.install(activity);
        HeSDKUserCenter.login(activity, "wechat");
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("onLogin 2 - ", recorder.next(1));

        HeSDKUserCenter.login(activity, "wechat");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-1");
        assertTrue(recorder.next(2).startsWith("onLogin 1 "));
        assertTrue(HeSDKUserCenter.isLogin());
        // a late second answer for the same attempt is not passed on
        AccountAdapterWeChat.loginCallback.onFailed(0, "登录失败");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, recorder.calls.size());

        // bind a WeChat account to a guest
        HeSDKUserCenter.login(activity, "guest");
        recorder.next(3);
        HeSDKUserCenter.bindAccount(activity, "wechat");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-2");
        String bind = recorder.next(4);
        assertTrue(bind, bind.matches("onBindAccount 1  openid-[0-9a-f]+"));
    }

    @Test
    public void smsBindAndRealName() {
        HeSDKUserCenter.login(activity, "guest");
        recorder.next(0);
        HeSDKAccountHelper helper = HeSDKAccountHelper.getInstance();
        helper.sendSms(activity, "13700000000");
        assertEquals("OnFetchMobileCode 1  60 6", recorder.next(1));
        helper.valuateSms(activity, "13700000000", "123");
        assertTrue(recorder.next(2).startsWith("onBindAccount 0 "));
        helper.valuateSms(activity, "13700000000", server.smsCode("13700000000"));
        assertEquals("onBindAccount 1  13700000000", recorder.next(3));

        helper.bindSendSms(activity, "13900000000", "86");
        assertEquals("OnFetchMobileCode 1  60 6", recorder.next(4));
        helper.bindMobile(activity, "13900000000", server.smsCode("86-13900000000"), "");
        assertEquals("onBindAccount 1  86-13900000000", recorder.next(5));

        // real name: unknown player -> dialog -> verified; then known
        final String[] verified = new String[1];
        HeSDKUserCenter.getVerifiedInfo(activity, (v, adult, age) -> verified[0] = v + " " + adult + " " + age);
        assertEquals("false -1 0", verified[0]);

        HeSDKBuilder.getInstance().setUserId("role-1");
        HeSDKUserCenter.getVerifiedInfo(activity, (v, adult, age) -> verified[0] = v + " " + adult + " " + age);
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.he_verify_et_id) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.he_verify_et_name, "张三");
        type(dialog, R.id.he_verify_et_id, "110105194912310021");
        click(dialog, R.id.he_verify_btn_confirm);
        assertEquals("请输入正确的身份信息", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.he_verify_et_id, "11010519491231002X");
        click(dialog, R.id.he_verify_btn_confirm);
        Await.until(() -> verified[0].startsWith("true"));
        assertTrue(verified[0], verified[0].startsWith("true 1 "));
        assertFalse(dialog.isShowing());

        verified[0] = null;
        HeSDKUserCenter.getVerifiedInfo(activity, (v, adult, age) -> verified[0] = v + " " + adult + " " + age);
        Await.until(() -> verified[0] != null);
        assertTrue(verified[0].startsWith("true 1 7"));
    }
}
