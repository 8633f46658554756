/*
 * Exercises the SDK's other services through SdkClient and checks each by its visible effect.
 * These effects are the WeChat request bundle, analytics events and push records on game.server,
 * saved preferences, started intents, dialogs, toasts, locale and clipboard. Each test starts from
 * a new Game with analytics pointed at the dc host, and callback results are read as strings
 * through game.waitFor and game.next. Robolectric shadows provide the dialogs, permission answers
 * and image decoding that some checks need.
 */
package com.misarel.hei.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.misarel.hei.Await;
import com.misarel.hei.Game;
import com.misarel.hei.ProcessEnd;
import com.misarel.hei.WeChatApp;
import com.misarel.hei.android.HeSDKBaseInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.HeWebActivity;
import com.misarel.hei.android.helper.HeSDKPushHelper;
import com.misarel.hei.android.permissions.HePermissions;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.UDIDUtils;
import com.misarel.hei.core.R;
import com.misarel.hei.net.push.HeSDKPushSeverHelper;
import com.misarel.xstorycncatdetective.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import standin.StandInServer;

/** Share, push, consent, community, permissions, exit and the small calls, as the game calls SdkClient. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    private Game game;

    @Before
    public void start() {
        game = new Game();
        // Analytics is started for every test so that dcEvent has events to find.
        SdkClient.initDc(HeSDKBuilder.getInstance().getDcHost());
    }

    /**
     * Scans the received /dc/ bodies in order and returns the first event whose ac_type matches,
     * or null if none has arrived yet; callers poll it through Await. A body that is not JSON
     * fails the test instead of being skipped.
     */
    private JSONObject dcEvent(String acType) {
        for (StandInServer.Request request : game.server.received("/dc/")) {
            JSONObject event;
            try {
                event = new JSONObject(request.text());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (event.optString("ac_type").equals(acType)) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void shareThroughWeChat() throws Exception {
        WeChatApp.install(game.activity);
        SdkClient.share("{\"shareType\":\"WeChatFriends\",\"shareTitle\":\"猫探长\",\"shareContent\":\"一起破案\"}");
        // The share reaches WeChat as a SendMessageToWX request rebuilt from the bundle;
        // WeChatFriends maps to the chat session scene, and the title becomes the text object.
        SendMessageToWX.Req share = new SendMessageToWX.Req(WeChatApp.request(game.activity));
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("猫探长", ((WXTextObject) share.message.mediaObject).text);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // WeChat's ERR_OK reports success to the game and logs a share analytics event.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        assertEquals("onShareResult 1 success", game.waitFor("onShareResult"));
        Await.until(() -> dcEvent("share") != null);

        // Counted here so the two failures below are read at n and n + 1.
        int n = game.count();
        SdkClient.share("{\"shareType\":\"QQFriends\",\"shareTitle\":\"猫探长\"}");
        assertTrue(game.next(n).startsWith("onShareResult 0 "));
        // a file that is no image can't be shared
        File notAnImage = new File(game.activity.getCacheDir(), "case.png");
        Files.write(notAnImage.toPath(), "case notes".getBytes(StandardCharsets.UTF_8));
        // With invalid image data refused, decoding the text file fails and the share reports 0;
        // the setting is turned back on afterwards.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        SdkClient.share("{\"shareType\":\"WeChatMoments\",\"imgPath\":\"" + notAnImage + "\"}");
        assertTrue(game.next(n + 1).startsWith("onShareResult 0 "));
        ShadowBitmapFactory.setAllowInvalidImageData(true);
    }

    @Test
    public void pushTokenTopicsAndClick() throws Exception {
        // Entering a role registers push for it: the role id is saved under notification_userId,
        // and the server stores the Android id as its token.
        SdkClient.submitRoleData("{\"userID\":\"role-21\",\"userName\":\"Cat\",\"level\":\"2\",\"type\":\"enterServer\"}");
        Await.until(() -> "role-21".equals(HeSharedPreferences.getString(game.activity, "notification_userId")));
        assertEquals(UDIDUtils.getAndroidId(game.activity), game.server.pushToken("role-21"));

        SdkClient.setPushTopics(new String[] {"news", "events"});
        Await.until(() -> game.server.pushTopics("role-21").size() == 2);
        // Topic order is not kept, so the topics are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList("events", "news")), game.server.pushTopics("role-21"));
        Await.until(() -> !HeSharedPreferences.getString(game.activity, "notification_topics").isEmpty());

        // the caller's set is only read, even where it can't be changed
        HeSDKPushHelper.getInstance().setTopic(game.activity, Collections.unmodifiableSet(new HashSet<>(Arrays.asList("news", "clues"))));
        Await.until(() -> game.server.pushTopics("role-21").size() == 3);
        Await.until(() -> "[\"clues\"]".equals(HeSharedPreferences.getString(game.activity, "notification_topics")));
        // removed topics leave the saved list
        HeSDKPushSeverHelper.getInstance().deletePushTopic(game.activity, HeSDKBuilder.getInstance().getAppId(), "role-21",
                UDIDUtils.getAndroidId(game.activity), "wechat", new HashSet<>(Arrays.asList("clues", "news")));
        Await.until(() -> !"[\"clues\"]".equals(HeSharedPreferences.getString(game.activity, "notification_topics")));
        assertEquals("[]", HeSharedPreferences.getString(game.activity, "notification_topics"));
        assertEquals(Collections.singleton("events"), game.server.pushTopics("role-21"));

        // the player taps a notification while the game runs
        game.controller.newIntent(new Intent().putExtra("msgId", "m-1").putExtra("page", "cases"));
        String message = game.waitFor("onNotificationResult");
        // The JSON starts right after the callback name and its space.
        JSONObject json = new JSONObject(message.substring("onNotificationResult ".length()));
        assertEquals("m-1", json.getString("msgId"));
        assertEquals("cases", json.getString("page"));

        // another player on this device gets the pushes from now on
        SdkClient.submitRoleData("{\"userID\":\"role-22\",\"userName\":\"Kit\",\"level\":\"1\",\"type\":\"enterServer\"}");
        // The second role replaces the saved user id and gets the same device token.
        Await.until(() -> "role-22".equals(HeSharedPreferences.getString(game.activity, "notification_userId")));
        assertEquals(UDIDUtils.getAndroidId(game.activity), game.server.pushToken("role-22"));
    }

    @Test
    public void consentEventsAndCommonInfo() throws Exception {
        // Consent is saved both to preferences and to the base info, and is read back without
        // waiting.
        SdkClient.setConsent(true);
        assertTrue(HeSharedPreferences.getBoolean(game.activity, "agreePrivacyPolicy"));
        assertTrue(HeSDKBaseInfo.getInstance().isAgreePrivacyPolicy());

        // One event goes through dc and one through trackEventAnalytics; both arrive on the /dc/
        // path with their JSON under extra.
        SdkClient.dc("open_case", "{\"case\":\"7\"}");
        SdkClient.trackEventAnalytics("level_up", null, "{\"level\":\"5\"}");
        Await.until(() -> dcEvent("open_case") != null && dcEvent("level_up") != null);
        JSONObject openCase = dcEvent("open_case");
        assertEquals("7", openCase.getJSONObject("extra").getString("case"));
        // Each event's base block records the consent given above as 1 and carries a device id.
        assertEquals("1", openCase.getJSONObject("base").getString("consent"));
        assertTrue(openCase.getJSONObject("base").has("device_id"));
        assertEquals("5", dcEvent("level_up").getJSONObject("extra").getString("level"));

        JSONObject common = new JSONObject(SdkClient.getDcCommonInfo());
        assertEquals("catdetective_android", common.getString("platform"));
    }

    @Test
    public void communityAndWebPages() {
        // The community opens in HeWebActivity, with the appId and the JSON's role id in its url.
        SdkClient.showCommunity("{\"roleid\":\"r-24\",\"gold\":\"10\"}");
        Intent community = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(HeWebActivity.class.getName(), community.getComponent().getClassName());
        String url = community.getStringExtra(HeWebActivity.EXTRA_URL);
        assertTrue(url, url.contains("appId=community10001") && url.contains("roleId=r-24"));

        SdkClient.showWebPage("http://127.0.0.1:18765/notice.html", "landscape");
        Intent page = shadowOf(game.activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18765/notice.html", page.getStringExtra(HeWebActivity.EXTRA_URL));
        // The web activity is built from the started intent, and a click on its close button,
        // looked up by name, finishes it.
        HeWebActivity web = Robolectric.buildActivity(HeWebActivity.class, page).setup().get();
        web.findViewById(web.getResources().getIdentifier("pop_window_close", "id", web.getPackageName())).performClick();
        assertTrue(web.isFinishing());
    }

    /** Answers Android's permission dialog, as the system does, through the activity result. */
    private void answerPermissionDialog(String[] permissions, int result) {
        // The permission request was started for a result; the answer goes back to that intent
        // with the names and a single result code, so it fits a one-permission request.
        Intent dialog = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result});
        shadowOf(game.activity).receiveResult(dialog, Activity.RESULT_OK, answer);
    }

    @Test
    public void permissions() {
        String[] camera = {Manifest.permission.CAMERA};
        assertFalse(SdkClient.hasPermissions(camera));
        SdkClient.requestPermissions(camera);
        // Robolectric records the request, so its request code can be checked without a system
        // dialog.
        assertEquals(HePermissions.REQUEST_CODE, shadowOf(game.activity).getLastRequestedPermission().requestCode);
        answerPermissionDialog(camera, PackageManager.PERMISSION_DENIED);
        // A denial reports 0 and a grant reports 1, each followed by a space and nothing else.
        assertEquals("onRequestPermissionResult 0 ", game.waitFor("onRequestPermissionResult 0"));
        SdkClient.requestPermissions(camera);
        answerPermissionDialog(camera, PackageManager.PERMISSION_GRANTED);
        assertEquals("onRequestPermissionResult 1 ", game.waitFor("onRequestPermissionResult 1"));

        SdkClient.openAppPermissionSetting();
        // The settings page is opened with the app details action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void exitDialogAndStoreReview() {
        SdkClient.exit();
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling reports onExit 2 and dismisses the dialog. The second exit must show a new
        // dialog, hence the wait for one other than the first.
        dialog.findViewById(R.id.he_exit_btn_cancel).performClick();
        assertEquals("onExit 2", game.waitFor("onExit"));
        assertFalse(dialog.isShowing());
        SdkClient.exit();
        Await.until(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.he_exit_btn_confirm).performClick();
        // Confirming reports onExit 1.
        assertEquals("onExit 1", game.waitFor("onExit 1"));

        SdkClient.openStoreReview();
        // A store review is not supported here, and the call is answered with a toast.
        assertEquals("当前渠道不支持跳转到应用商店", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smallCalls() {
        SdkClient.setDefaultLanguage("zh_hant");
        // zh_hant is applied as the zh-TW locale on the activity's resources.
        assertEquals("zh-TW", game.activity.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
        SdkClient.setClipboard("CASE-7");
        ClipboardManager clipboard = (ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CASE-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The country list comes back as a string containing quoted country names.
        assertTrue(SdkClient.getCountryCodeList().contains("\"中国\""));
        SdkClient.gdprSetting();
        // gdprSetting starts no activity here.
        assertEquals(null, shadowOf(game.activity).getNextStartedActivity());
        // killProcess is run through ProcessEnd.during, which is expected to give 0.
        assertEquals(Integer.valueOf(0), ProcessEnd.during(SdkClient::killProcess));
    }
}
