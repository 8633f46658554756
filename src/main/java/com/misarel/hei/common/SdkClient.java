/*
 * Bridges a game's calls into the channel SDK helpers and sends SDK results back to the game
 * through an SdkCallback. All shared state lives in static fields: the Activity and callback set
 * by a constructor, and the last reported role level. Most game calls log, record an analytics
 * event through GspDcAgent, then hand the work to a helper, switching to the UI thread with
 * runOnUiThread where SDK screens are involved. SDK results arrive through the three listener
 * fields, which post back to the main thread, turn SDK entities into JSON strings with the
 * toJsonForGame overloads and call the matching SdkCallback method. initDc builds the
 * BasicEnvironment that setGameUserIdForGSP later reaches through BasicEnvironment.getInstance().
 */
package com.misarel.hei.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.misarel.gsp.android.BasicEnvironment;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.GspMetaInfo;
import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.gsp.android.dc.model.DcServerNode;
import com.misarel.gsp.android.exception.GspException;
import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.callback.ChannelSDKVerifiedCallback;
import com.misarel.hei.adapter.callback.HeSDKResultCallback;
import com.misarel.hei.adapter.constants.ResultCode;
import com.misarel.hei.adapter.constants.ShareType;
import com.misarel.hei.adapter.entity.AntiAddictInfo;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.adapter.entity.ShareInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.HeSDKBaseInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.callback.HeSDKAccountListener;
import com.misarel.hei.android.callback.HeSDKDownloadListener;
import com.misarel.hei.android.callback.HeSDKNotifyListener;
import com.misarel.hei.android.callback.HeSDKPurchaseListener;
import com.misarel.hei.android.constants.HeiErrorCode;
import com.misarel.hei.android.constants.StorePackage;
import com.misarel.hei.android.crash.CrashHelper;
import com.misarel.hei.android.crash.ErrorLogHelper;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.android.helper.HeSDKAnalyticHelper;
import com.misarel.hei.android.helper.HeSDKCoreHelper;
import com.misarel.hei.android.helper.HeSDKPayHelper;
import com.misarel.hei.android.helper.HeSDKPushHelper;
import com.misarel.hei.android.helper.HeSDKShareHelper;
import com.misarel.hei.android.helper.HeSDKUIHelper;
import com.misarel.hei.android.helper.HeSDKUtilsHelper;
import com.misarel.hei.android.observer.TimerObserver;
import com.misarel.hei.android.open.HeSDKPurchase;
import com.misarel.hei.android.open.HeSDKUserCenter;
import com.misarel.hei.android.permissions.HePermissions;
import com.misarel.hei.android.permissions.OnPermission;
import com.misarel.hei.android.update.ApkUpdateUtils;
import com.misarel.hei.android.utils.CommonUtils;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.LocaleUtils;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.RR;
import com.misarel.hei.android.utils.StringUtils;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.community.HeSDKCommunityHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkClient {
    private static final String TAG = "[SdkClient] ";
    /**
     * Static, so every instance shares it and each constructor overwrites it; the static methods
     * use whichever Activity was stored last.
     */
    private static Activity activity;
    /**
     * Set only by the two-argument constructor; the share, permission, exit, download and listener
     * paths call it directly, so that constructor must have run before their results arrive.
     */
    private static SdkCallback sdkCallback;
    /**
     * Last role level from submitRoleData, starting at "0"; the GspMetaHive callback reads it on
     * each call and callPay copies it into HeSDKBuilder.
     */
    private static String level = "0";

    /**
     * Stores the Activity only; no purchase, account or push listener is registered, so SDK
     * results are not routed to the game through this instance.
     */
    public SdkClient(Activity activity){
        this.activity = activity;
    }

    /**
     * The listener fields are instance initializers, which Java runs before the constructor body,
     * so they are already non-null when handed to the SDK here.
     */
    public SdkClient(Activity activity, SdkCallback sdkCallback){
        this.activity = activity;
        this.sdkCallback = sdkCallback;
        HeSDKPurchase.setListener(activity, this.purchaseListener);
        HeSDKUserCenter.setListener(this.accountListener);
        HeSDKPushHelper.getInstance().setNotifyListener(notifyListener);
    }

    /**
     * 初始化打点
     * @param dcHost
     */
    public static void initDc(String dcHost){
        // Without a constructed client there is no Application to build the environment from, so
        // initialisation is skipped and only logged.
        if (activity == null){
            HeLog.e(TAG + "初始化打点失败");
            return;
        }
        try {
            // A non-empty dcHost overrides BasicEnvironment.dcHost; otherwise the server node's
            // URL is only logged and the host is left as it was.
            if (!TextUtils.isEmpty(dcHost)) {
                BasicEnvironment.dcHost = dcHost;
                HeLog.d(TAG + "当前打点使用自定义Host，Host地址为：" + BasicEnvironment.dcHost);
            } else {
                HeLog.d(TAG + "当前打点使用默认Host，Host地址为：" + HeSDKBuilder.getInstance().getDCServerNode().getDcUrl());
            }
            HeLog.d(TAG + " 当前采用的 Platform 为 " + HeSDKBuilder.getInstance().getDcPlatform());

            // The DC app id from HeSDKBuilder fills both the second and the fourth parameter; the
            // other values all come from the builder's current settings.
            BasicEnvironment.create(activity.getApplication()
                    , HeSDKBuilder.getInstance().getDcAppId()
                    , HeSDKBuilder.getInstance().getDCServerNode()
                    , HeSDKBuilder.getInstance().getDcAppId()
                    , HeSDKBuilder.getInstance().getDcPlatform()
                    , HeSDKBuilder.getInstance().getSubPlatform()
                    , HeSDKBuilder.getInstance().getZoneId()
                    , HeSDKBuilder.getInstance().getServerId()
                    , HeSDKBuilder.getInstance().getServerName());

            // Reached only if create returned normally, so the success flag means the environment
            // really exists.
            HeSDKBuilder.getInstance().setInitDcSuccess(true);
            // The callback returns the static level at the moment it is asked, so later
            // submitRoleData calls are seen without registering again.
            GspMetaHive.getInstance().registerUserInfo(new GspMetaHive.UserInfoCallback() {
                @Override
                public String onUserLeverl() {
                    return level;
                }
            });
        } catch (GspException e) {
            // A GspException ends the whole process with exit status 1, while any other exception
            // is only logged and initialisation carries on.
            HeLog.e(TAG,"Unable to init hei Environment", e);
            System.exit(1);
        } catch (Exception e) {
            HeLog.e(TAG," init hei Environment failed", e);
        }

        // This and the buffered push events run even when environment creation threw a non-Gsp
        // exception.
        HeSDKUtilsHelper.getInstance().registNetChange(activity);

        // Push Dc
        HeSDKPushHelper.getInstance().sendBufferedPushEvents(activity);
    }

    /**
     * 渠道登录
     * @param channelName
     */
    public static void login(final String channelName){
        // Bumps the log index before the start event so "login_start" and the "login_end" event in
        // accountListener.onLogin carry the same index; e.g. index 3 becomes 4 and both events
        // report 4 unless another login starts in between.
        HeLog.i(TAG + "Game call Android --- login ...");
        int logIndex = HeSDKBuilder.getInstance().getLogIndex();
        HeSDKBuilder.getInstance().setLogIndex(logIndex + 1);
        GspDcAgent.getInstance().dcLogin(channelName, "login_start", "", "", "", false, HeSDKBuilder.getInstance().getLogIndex());
        // Posted to the UI thread, so the SDK login runs there whatever thread the game calls
        // from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HeSDKUserCenter.login(activity, channelName);
            }
        });
    }

    public static String getCountryCodeList(){
        // Returns the raw text of the countrycode.json asset without parsing it; needs a
        // constructed client for the Activity.
        return CommonUtils.readAssetsTxt(activity, "countrycode.json");
    }

    /**
     * 获取验证码
     * @param phoneNumber
     */
    public void fetchSms(String phoneNumber){
        // Instance method, unlike its neighbours; HeSDKAccountHelper.getUser() must return a user
        // here because its channel uid is read for the event.
        HeLog.i(TAG + "Game call Android --- fetchMobileCode ...");
        // Records the "bind_getcode" start event, including the phone number, before the SMS
        // request is sent.
        GspDcAgent.getInstance().dcBind(HeSDKBuilder.getInstance().getLoginChannelName(), "mobile", HeSDKAccountHelper.getInstance().getUser().getChannelUid(), phoneNumber, "bind_getcode", "start", "");
        HeSDKAccountHelper.getInstance().sendSms(activity, phoneNumber);
    }

    /**
     * 验证码验证
     * @param phoneNumber
     * @param code
     */
    public static void verifySms(String phoneNumber, String code){
        // Sets the bind channel to "mobile" first so any later "bind_end" event built from
        // getBindChannelName names the mobile channel.
        HeLog.i(TAG + "Game call Android --- valuatePhoneCode ...");
        HeSDKBuilder.getInstance().setBindChannelName("mobile");
        GspDcAgent.getInstance().dcBind(HeSDKBuilder.getInstance().getLoginChannelName(), "mobile", HeSDKAccountHelper.getInstance().getUser().getChannelUid(), "", "bind_start", "", "");
        HeSDKAccountHelper.getInstance().valuateSms(activity, phoneNumber, code);
    }

    /**
     * 已登录后获取验证码绑定手机号
     * @param phoneNumber
     * @param areaCode
     */
    public void fetchMobileCode(String phoneNumber, String areaCode){
        // Sends the code for an already logged-in user with an area code; unlike fetchSms, no
        // analytics event is recorded.
        HeLog.i(TAG + "Game call Android --- bindSendSms ...");
        HeSDKAccountHelper.getInstance().bindSendSms(activity, phoneNumber, areaCode);
    }

    /**
     * 已登录用户绑定手机号
     * @param phoneNumber
     * @param code
     * @param extract
     */
    public static void bindMobile(String phoneNumber, String code, String extract){
        // Follows the same order as verifySms: bind channel set, "bind_start" recorded, then the
        // request, with extract passed on unchanged.
        HeLog.i(TAG + "Game call Android --- bindMobile ...");
        HeSDKBuilder.getInstance().setBindChannelName("mobile");
        GspDcAgent.getInstance().dcBind(HeSDKBuilder.getInstance().getLoginChannelName(), "mobile", HeSDKAccountHelper.getInstance().getUser().getChannelUid(), "", "bind_start", "", "");
        HeSDKAccountHelper.getInstance().bindMobile(activity, phoneNumber, code, extract);
    }

    /**
     * 渠道账号绑定
     * @param channelName
     */
    public static void bindAccount(final String channelName){
        // Stores channelName as the bind channel before the start event so onBindAccount can
        // report the same channel in its end event.
        HeLog.i(TAG + "Game call Android --- bindAccount ...");
        HeSDKBuilder.getInstance().setBindChannelName(channelName);
        GspDcAgent.getInstance().dcBind(HeSDKBuilder.getInstance().getLoginChannelName(), channelName, HeSDKAccountHelper.getInstance().getUser().getChannelUid(), "", "bind_start", "", "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HeSDKUserCenter.bindAccount(activity, channelName);
            }
        });
    }

    /**
     * 切换渠道账号
     * @param channelName
     */
    public static void switchAccount(final String channelName){
        // No analytics event is recorded for a switch; only the SDK call, posted to the UI thread.
        HeLog.i(TAG + "Game call Android --- changeAccount ...");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HeSDKUserCenter.switchAccount(activity, channelName);
            }
        });
    }

    /**
     * 注销登录
     */
    public static void logout(){
        // Sequence is: "logout_start" event, an "exitServer" role report with zone fields set to
        // "0", then the SDK logout on the UI thread.
        HeLog.i(TAG + "Game call Android --- logout ...");
        GspDcAgent.getInstance().dcLogout(HeSDKBuilder.getInstance().getLoginChannelName(), "logout_start", "", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userID", HeSDKBuilder.getInstance().getUserId());
            jsonObject.put("userName", HeSDKBuilder.getInstance().getUserName());
            // The builder's own level is sent back, so submitRoleData leaves the static level at
            // the same value.
            jsonObject.put("level", HeSDKBuilder.getInstance().getLevel());
            jsonObject.put("gameZoneId", "0");
            jsonObject.put("gameZoneName", "0");
            jsonObject.put("type", "exitServer");
            jsonObject.put("roleCTime", "");
            // Because type is "exitServer", submitRoleData skips setGameUserIdForGSP and only
            // updates the level and submits the role.
            submitRoleData(jsonObject.toString());
        } catch (JSONException e) {
            // A JSON failure only prints the stack trace; the SDK logout below still runs.
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HeSDKUserCenter.logout(activity);
            }
        });
    }

    /**
     * 上报角色数据
     * @param json
     */
    public static void submitRoleData(final String json){
        // UserInfo.getEntry must return an entry whose getType() is non-null, since equals is
        // called on it directly.
        HeLog.i(TAG + "Game call Android --- submitRoleData， json : " + json);
        final UserInfo user = UserInfo.getEntry(json);
        // Level is stored in both places before anything else, so even an exit report updates what
        // callPay and the GspMetaHive callback see.
        level = user.getLevel();
        HeSDKBuilder.getInstance().setLevel(level);
        // Only an "enterServer" report binds the game user id to analytics, push and payment
        // recovery; other types just submit the role.
        if(user.getType().equals("enterServer")){
            setGameUserIdForGSP(user.getUserID(), user.getUserName(), user.getLevel());
        }
        // Without an Activity the role is not submitted to the SDK, though the level updates above
        // still take effect.
        if (activity != null) {
            //角色数据主线程校验
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeSDKUserCenter.sumbitUserInfo(activity, user);
                }
            });
        }
    }

    /**
     * 防沉迷弹框
     * @param json
     */
    @Deprecated
    public static void reportAntiAddictExecute(String json) {
        // Kept for older callers; the same dialog is shown for SDK-driven notices in
        // accountListener.onLimitNotify.
        HeLog.i(TAG + "Game call Android ---  reportAntiAddictExecute dialog " + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            AntiAddictInfo info = new AntiAddictInfo();
            // optInt returns 0 for a missing or non-numeric "type", so such input falls into the
            // title/message branch.
            int type = jsonObject.optInt("type");
            info.setType(type);
            // Type 3 carries only a URL; every other type uses title, message and status, with
            // missing strings read as "" by optString.
            if (type == 3) {
                info.setUrl(jsonObject.optString("url"));
            } else {
                info.setTitle(jsonObject.optString("title"));
                info.setMessage(jsonObject.optString("message"));
                info.setStatus(jsonObject.optInt("status"));
            }
            HeSDKUIHelper.getInstance().showLimitDialog(activity, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void setGameUserIdForGSP(String userId, String userName, String level) {
        HeLog.i(TAG + "Game call Android   setGameUserIdForGSP =" + userName + "  " + userId);
        // The guarded block runs only for a non-empty id that differs from the builder's current
        // one, so re-entering with the same role does not repeat the login side effects.
        if (!TextUtils.isEmpty(userId) && !userId.equals(HeSDKBuilder.getInstance().getUserId())) {
            HeLog.d(TAG + "set UserID to DC");
            HeSDKBaseInfo.getInstance().setUserId(userId);
            HeSDKBuilder.getInstance().setUserId(userId);
            // Persisted under "he_userId" in shared preferences as well as in memory.
            HeSharedPreferences.put(activity, "he_userId", userId);
            HeSDKAccountHelper.getInstance().getUser().setLogin(true);
            TimerObserver.getInstance().startBgService();
            BasicEnvironment.getInstance().changeGameUserId(userId, userName, level);
            // The missed-order query is delayed 1000 ms on the main looper, after the id, login
            // flag and environment above are already updated.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    HeLog.d(TAG + "用户登录成功后查询漏单");
                    HeSDKPayHelper.getInstance().queryMissOrder(activity);
                }
            }, 1000);
            HeSDKPushHelper.getInstance().getLaunchIntent(activity);
            HeSDKPushHelper.getInstance().setAlias(activity, userId);
            HeSDKAccountHelper.getInstance().dcUserInfo();
            HeSDKAccountHelper.getInstance().passportUserInfo(activity);
        }
        // Names longer than 20 characters are cut to their first 20; a 25-character name keeps
        // characters 0 to 19.
        if (!TextUtils.isEmpty(userName) && userName.length() > 20) {
            userName = userName.substring(0, 20);
        }
        HeSDKBuilder.getInstance().setUserName(userName);
        // Runs on every enterServer report, even when the id was empty or unchanged and the
        // guarded block was skipped.
        BasicEnvironment.getInstance().changeGameUserId(userId, userName);
    }

    /**
     * 调用渠道设置tag
     * @param topics
     */
    public static void setPushTopics(String[] topics) {
        HeLog.i(TAG + "Game call Android --- setPushTopics : " + StringUtils.join(topics, ","));
        // The HashSet drops duplicate topics and keeps no order; topics must be non-null for the
        // loop.
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < topics.length; i++) {
            set.add(topics[i]);
        }
        HeSDKPushHelper.getInstance().setTopic(activity, set);
    }

    public static void openStoreReview() {
        HeLog.i(TAG + "Game call Android --- openStoreReview ");
        // An in-app review provided by the UI helper takes priority over opening a store app.
        if(HeSDKUIHelper.getInstance().hasReview()){
            HeSDKUIHelper.getInstance().openReview(activity);
        } else {
            //获取当前渠道名
            String name = HeSDKBuilder.getInstance().getChannelName().toLowerCase();

            //获取当前渠道对应的应用市场包名
            String packageName = StorePackage.getAppMarketPackage(activity,name);

            //若获取失败，则弹出提示
            if (TextUtils.isEmpty(packageName)) {
                HeLog.e(TAG + "当前渠道不支持跳转到应用商店 ： " + name);
                String text = RR.stringTo(activity, "he_store_unsuport");
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                String appPackage = SysUtils.getPackageName(activity);
                // The URI names this app's own package, and setPackage limits the intent to the
                // store app found above.
                Uri uri = Uri.parse("market://details?id=" + appPackage);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK starts the store as its own task rather than inside the
                // game's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(packageName);
                activity.startActivity(intent);
            } catch (Exception e) {
                HeLog.e(TAG, "跳转应用市场失败", e);
                // The "googleplay" channel shows a localised resource string; every other channel
                // shows a fixed message.
                if (name.toLowerCase().equals("googleplay")){
                    String text = RR.stringTo(activity, "he_store_uninstall");
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "未安装相应的应用商店", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 调用支付
     * @param json
     */
    public static void callPay(String json){
        HeLog.i(TAG + "Game call Android --- callPay， json : " + json);
        // Copies the latest role level into the builder so the payment is tied to the current
        // level.
        HeSDKBuilder.getInstance().setLevel(level);
        if (activity != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Every field uses optString, so a missing key becomes "" rather than failing; the
                // "goodsId" value is what reaches setGoodsId.
                String goodsName = jsonObject.optString("goodsId");
                String payChannelName = jsonObject.optString("channelName");
                String price = jsonObject.optString("price");
                String name = jsonObject.optString("name");
                String desc = jsonObject.optString("desc");
                String developerPayload = jsonObject.optString("developerPayload");
                String productHeaderPayload = jsonObject.optString("gameHeaderPayload");
                PaymentInfo paymentInfo = new PaymentInfo();
                paymentInfo.setGoodsId(goodsName);
                paymentInfo.setPrice(price);
                paymentInfo.setName(name);
                paymentInfo.setDesc(desc);
                paymentInfo.setDeveloperPayload(developerPayload);
                paymentInfo.setGameHeaderPayload(productHeaderPayload);
                // The pay channel is stored in the builder before the "call_payment" event, which
                // records the raw request JSON with PAYMENT_UNKNOWN status.
                HeSDKBuilder.getInstance().setPayChannelName(payChannelName);
                HeSDKPayHelper.getInstance().dcPaymentStatus(HeiErrorCode.PAYMENT_UNKNOWN, "call_payment", "", json);
                // The Runnable reads payChannelName and paymentInfo, which are never reassigned,
                // so it can capture them.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HeSDKPurchase.pay(activity, payChannelName, paymentInfo);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询订阅历史
     */
    public static void queryPurchaseHistory(){
        HeLog.i(TAG + "Game call Android --- queryPurchaseHistory ");
        // Does nothing without an Activity; no result is sent to the game from here.
        if(activity != null){
            HeSDKPurchase.queryPurchaseHistoryAsync(activity);
        }
    }

    /**
     * 查询所有商品的信息
     */
    public static void requestAllProductInfo(){
        HeLog.i(TAG + "Game call Android --- requestAllProductInfo ");
        if(activity != null){
            HeSDKPurchase.requestAllProductInfo(activity);
        }
    }

    /**
     * 上报用户的隐私协议信息
     */
    public static void setConsent(boolean isConsent){
        HeLog.i(TAG + "Game call Android --- setConsent : " + isConsent);
        // Consent goes to the analytics agent as "1" or "0", and the base info flag is updated
        // either way.
        GspDcAgent.getInstance().setConsent(isConsent ? "1" : "0");
        HeSDKBaseInfo.getInstance().setAgreePrivacyPolicy(isConsent);
        // Only a granted consent is persisted and triggers onUserAgreed; passing false does not
        // clear a stored "agreePrivacyPolicy" value.
        if(isConsent && activity != null){
            HeSharedPreferences.put(activity, "agreePrivacyPolicy", isConsent);
            HeSDKCoreHelper.getInstance().onUserAgreed(activity);
        }
    }

    /**
     * 自定义上报机制
     * @param ac_type
     * @param extractJson
     */
    public static void dc(String ac_type, String extractJson){
        HeLog.i(TAG + "Game call Android --- dc， _ac_type : " + ac_type);
        HeLog.i(TAG + "Game call Android --- extract， extract : " + extractJson);
        if(!TextUtils.isEmpty(extractJson)){
            // Gson parses the extra JSON into a String-to-String HashMap; malformed JSON is not
            // caught here and propagates to the caller.
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            Map<String, String> gsonMap = new Gson().fromJson(extractJson, type);
            for (Map.Entry<String, String> entry : gsonMap.entrySet()) {
                HeLog.d(TAG + "  Key = " + entry.getKey() + ", Value = " + entry.getValue());
            }
            GspDcAgent.getInstance().record(ac_type, gsonMap);
        } else {
            // An empty or null extract records the event with no extra map.
            GspDcAgent.getInstance().record(ac_type, null);
        }
    }

    /**
     * 分享
     * @param shareJson
     */
    public static void share(String shareJson){
        HeLog.i(TAG + "Game call Android --- share， extract : " + shareJson);
        // Empty input is answered at once with status 0; a null sdkCallback would make that call
        // fail.
        if(!TextUtils.isEmpty(shareJson)){
        try {
            JSONObject jsonObject = new JSONObject(shareJson);
            String shareType = jsonObject.optString("shareType");
            String imgPath = jsonObject.optString("imgPath");
            String shareContent = jsonObject.optString("shareContent");
            String shareTitle = jsonObject.optString("shareTitle");
            String targetUrl = jsonObject.optString("targetUrl");
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setImgPath(imgPath);
            shareInfo.setShareText(shareContent);
            shareInfo.setShareTitle(shareTitle);
            shareInfo.setTargetUrl(targetUrl);
            // The shareType must exactly match the name of one of twelve ShareType constants, case
            // included.
            if (shareType.equals(ShareType.QQFriends.name())) {
                shareInfo.setShareType(ShareType.QQFriends);
            } else if (shareType.equals(ShareType.QZone.name())) {
                shareInfo.setShareType(ShareType.QZone);
            } else if (shareType.equals(ShareType.WeChatFriends.name())) {
                shareInfo.setShareType(ShareType.WeChatFriends);
            } else if (shareType.equals(ShareType.WeChatMoments.name())) {
                shareInfo.setShareType(ShareType.WeChatMoments);
            } else if (shareType.equals(ShareType.SinaWeibo.name())) {
                shareInfo.setShareType(ShareType.SinaWeibo);
            } else if (shareType.equals(ShareType.Facebook.name())) {
                shareInfo.setShareType(ShareType.Facebook);
            } else if (shareType.equals(ShareType.Instagram.name())) {
                shareInfo.setShareType(ShareType.Instagram);
            } else if (shareType.equals(ShareType.Twitter.name())) {
                shareInfo.setShareType(ShareType.Twitter);
            } else if (shareType.equals(ShareType.Messager.name())) {
                shareInfo.setShareType(ShareType.Messager);
            } else if (shareType.equals(ShareType.LinkedIn.name())) {
                shareInfo.setShareType(ShareType.LinkedIn);
            } else if (shareType.equals(ShareType.WhatsAPP.name())) {
                shareInfo.setShareType(ShareType.WhatsAPP);
            } else if (shareType.equals(ShareType.PhotoAlbum.name())) {
                shareInfo.setShareType(ShareType.PhotoAlbum);
            } else {
                // An unrecognised type only logs and returns; the game gets no share result and no
                // analytics event is sent.
                HeLog.d("[SdkClient] 分享到暂不支持的平台");
                return;
            }
            // The same map is sent twice: first with op_step "start", then updated in the callback
            // to "end", so the second event still carries share_type.
            final Map<String, String> extractMap = new HashMap<>();
            extractMap.put("share_type", shareType); // QQFriends QZone WeChatFriends WeChatMoments SinaWeibo
            extractMap.put("op_step", "start"); // start end
            GspDcAgent.getInstance().dcShare(extractMap);
            HeSDKShareHelper.getInstance().share(activity, shareInfo, new HeSDKResultCallback() {
                        @Override
                        public void onResult(ResultCode resultCode, String msg) {
                            HeLog.i(TAG + "Android call Game --- share code: " + resultCode + "  msg:" + msg);
                            extractMap.put("op_step", "end"); // start end
                            // Success is reported as 1, Cancel as 2 and any other code as 0 with
                            // the SDK message, both to the game and as op_result.
                            if (resultCode == ResultCode.Success) {
                                sdkCallback.onShareResult(1, "success");
                                extractMap.put("op_result", "1"); // 0 1 2
                            } else if (resultCode == ResultCode.Cancel) {
                                sdkCallback.onShareResult(2, "cancel");
                                extractMap.put("op_result", "2"); // 0 1 2
                            } else {
                                sdkCallback.onShareResult(0, msg);
                                extractMap.put("op_result", "0"); // 0 1 2
                                extractMap.put("op_message", msg);
                            }
                            GspDcAgent.getInstance().dcShare(extractMap);
                        }
                    }
            );
        } catch (JSONException e) {
            // Malformed JSON reports status 0 with a fixed message.
            HeLog.e(TAG, "分享失败，请检查穿参", e);
            sdkCallback.onShareResult(0, "参数异常");
        }
        } else {
            sdkCallback.onShareResult(0, "请选择分享类型");
        }
    }

    /**
     * 调用社区
     * @param json
     */
    public static void showCommunity(String json){
        HeLog.i(TAG + "Game call Android --- showCommunity， json : " + json);
        if (activity != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Required fields are read with optString, so any missing one becomes "".
                String gold = jsonObject.optString("gold");
                String silver = jsonObject.optString("silver");
                String roleAvatar = jsonObject.optString("roleavatar");
                String roleId = jsonObject.optString("roleid");
                String roleSid = jsonObject.optString("rolesid");
                String vip = jsonObject.optString("vip");
                String ext = jsonObject.optString("ext");
                String uver = jsonObject.optString("uver");
                String url = "";
                boolean useCommunity = true;
                String first = "";
                boolean useCustomerService = true;
                boolean useRaiders = true;
                // Optional keys only override their defaults when present: url and first default
                // to "", the three flags to true.
                if(jsonObject.has("url")){ url = jsonObject.optString("url"); }
                // optBoolean gives false for a present but non-boolean value, so
                // "useCommunity":"yes" turns the flag off.
                if(jsonObject.has("useCommunity")){ useCommunity = jsonObject.optBoolean("useCommunity");}
                if(jsonObject.has("first")){ first = jsonObject.optString("first");}
                if(jsonObject.has("useCustomerService")){ useCustomerService = jsonObject.optBoolean("useCustomerService");}
                if(jsonObject.has("useRaiders")){ useRaiders = jsonObject.optBoolean("useRaiders");}
                String appId = "";
                // The community app id depends on the server node: CN reads one asset key and
                // every other node reads the overseas key.
                if(HeSDKBuilder.getInstance().getDCServerNode() == DcServerNode.CN){
                    appId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_android_community_appid");
                } else {
                    appId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_android_community_oversea_appid");
                }
                // Role data comes from the game's JSON; user, channel, platform and session values
                // come from the builder and GspMetaInfo.
                HeSDKCommunityHelper.goHeCommunity(activity, appId,
                        url, gold, silver, roleAvatar, roleId, roleSid, vip, ext, uver,
                        HeSDKBuilder.getInstance().getLevel(),
                        HeSDKBuilder.getInstance().getLoginChannelName(),
                        HeSDKBuilder.getInstance().getUserName(),
                        HeSDKBuilder.getInstance().getDcPlatform(),
                        HeSDKBuilder.getInstance().getUserId(),
                        GspMetaInfo.getInstance().getSessionUuid(),
                        useCommunity, useCustomerService, useRaiders, first);
            }catch (JSONException e){
                // Malformed JSON only logs; the community screen does not open.
                HeLog.e(TAG, "社区界面打开失败", e);
            }
        }
    }

    /**
     * 动态获取权限
     * @param permissions
     */
    public static void requestPermissions(String[] permissions){
        HeLog.i(TAG + "Game call Android --- requestPermissions : " + StringUtils.join(permissions, ","));
        // Without an Activity nothing is requested and the game gets no result.
        if (activity != null) {
            HePermissions.with(activity).permission(permissions).request(new OnPermission() {
                @Override
                public void hasPermission(List<String> permissions, boolean all) {
                    // All granted reports (1, "") to the game.
                    if (all) {
                        HeLog.i("[SdkClient] 获取权限成功");
                        sdkCallback.onRequestPermissionResult(1, "");
                    } else {
                        HeLog.i("[SdkClient] 获取权限成功，部分权限未正常授予");
                        Gson gson = new Gson();
                        // Partial grant reports 0 with the list handed to hasPermission serialised
                        // by Gson, e.g. ["a","b"].
                        sdkCallback.onRequestPermissionResult(0, gson.toJson(permissions));
                    }
                }

                @Override
                public void noPermission(List<String> denied, boolean never) {
                    // Denial always reports (0, ""); the never flag only changes which message is
                    // logged.
                    sdkCallback.onRequestPermissionResult(0, "");
                    if (never) {
                        HeLog.i("[SdkClient] 被永久拒绝授权，请手动授予权限");
                    } else {
                        HeLog.i("[SdkClient] 获取权限失败");
                    }
                }
            });
        }
    }

    /**
     * 打开App权限设置界面
     */
    public static void openAppPermissionSetting(){
        if (activity != null) {
            // Does nothing without an Activity.
            HePermissions.gotoPermissionSettings(activity);
        }
    }

    /**
     * SDK权限查询
     * @param permissions
     * @return
     */
    public static boolean hasPermissions(String[] permissions){
        if (activity != null) {
            // Returns false whenever there is no Activity, whatever permissions are asked for.
            return HePermissions.isHasPermission(activity, permissions);
        }
        return false;
    }

    /**
     * 游戏退出
     */
    public static void exit(){
        HeLog.i(TAG + "Game call Android --- exit ");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The exit flow runs on the UI thread; its status is forwarded with a fixed
                    // true, and code and msg are not passed on.
                    HeSDKUIHelper.getInstance().exit(activity, new ChannelSDKCallback() {
                        @Override
                        public void onResult(int status, int code, String msg) {
                            HeLog.d(TAG + "Android call Game --- exit， status : " + status);
                            sdkCallback.onExit(status, true);
                        }
                    });
                }
            });
        }
    }

    /**
     * 检查游戏更新
     */
    public static void gameUpdate(boolean isStore, String apkUrl){
        HeLog.i(TAG + "Game call Android --- gameUpdate ");
        if (activity != null) {
            // Order of choice: the UI helper's own updater, else a store jump when isStore, else
            // downloading apkUrl directly.
            if(HeSDKUIHelper.getInstance().hasAppUpdate()){
                HeSDKUIHelper.getInstance().appUpdate(activity);
            } else if(isStore){
                //获取当前渠道名
                String name = HeSDKBuilder.getInstance().getChannelName().toLowerCase();

                //获取当前渠道对应的商店包名
                String packageName = StorePackage.getAppMarketPackage(activity,name);

                //若获取失败，则弹出提示
                if (TextUtils.isEmpty(packageName)) {
                    HeLog.e(TAG + "当前渠道不支持跳转到应用商店详情界面 ： " + name);
                    String text = RR.stringTo(activity, "he_store_unsuport");
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    String appPackage = SysUtils.getPackageName(activity);
                    // The store intent is built the same way as in openStoreReview.
                    Uri uri = Uri.parse("market://details?id=" + appPackage);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(packageName);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    HeLog.e(TAG, "跳转应用市场失败", e);
                    if (name.toLowerCase().equals("googleplay")){
                        String text = RR.stringTo(activity, "he_store_uninstall");
                        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "未安装相应的应用商店", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Download results go to the game as code 1 for success, 2 for progress and 0 for
                // failure.
                HeSDKDownloadListener downloadListener = new HeSDKDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {
                        HeLog.d(TAG + "Android call Game --- onDownloadAPKSuccess ");
                        // Success always reports 100 percent.
                        sdkCallback.onDownloadResult(1,100);
                    }

                    @Override
                    public void onDownloading(int rate, int totalBytes) {
                        HeLog.d(TAG + "Android call Game --- onDownloading " + rate + " totalBytes: " + totalBytes);
                        // Percentage is the float ratio times 100, cut to an int: 2,500,000 of
                        // 10,000,000 bytes gives 25. A totalBytes of 0 yields an infinite quotient
                        // (cast to Integer.MAX_VALUE) or NaN when rate is also 0 (cast to 0).
                        sdkCallback.onDownloadResult(2,(int)((rate*1.0f/totalBytes)*100));
                    }

                    @Override
                    public void onDownloadFailed() {
                        HeLog.d(TAG + "Android call Game  --- onDownloadFailed ");
                        sdkCallback.onDownloadResult(0,0);
                    }
                };
                ApkUpdateUtils.downApk(activity, apkUrl, downloadListener);
            }

        }
    }

    /**
     * 实名认证信息查询
     */
    public static void getVerifiedInfo(){
        HeLog.i(TAG + "Game call Android --- getVerifiedInfo ");
        // Records query start with status "0" before the SDK call, even when there is no Activity.
        HeSDKAccountHelper.getInstance().dcUserPassPortInfo("0",null,null,null);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeSDKUserCenter.getVerifiedInfo(activity, new ChannelSDKVerifiedCallback() {
                        @Override
                        public void onResult(boolean verified, int adult, int age) {
                            HeLog.d(TAG + "Android call Game --- getVerifiedInfo， verified : " + verified + "   adult : " + adult + "   age : " + age );
                            // Verified results record "2" with the real values; unverified ones
                            // record "3" when adult is -1 and "4" otherwise, both with zeroed
                            // values.
                            if(verified){
                                HeSDKAccountHelper.getInstance().dcUserPassPortInfo("2",""+verified,""+adult,""+age);
                            } else if(adult == -1){
                                // adult -1 is rewritten to 0 before reaching the game; e.g.
                                // (false, -1, 5) reaches the game as (false, 0, 5), and age is
                                // always passed on unchanged.
                                adult = 0;
                                HeSDKAccountHelper.getInstance().dcUserPassPortInfo("3","false","0","0");
                            } else {
                                HeSDKAccountHelper.getInstance().dcUserPassPortInfo("4","false","0","0");
                            }
                            sdkCallback.onVerifiedResult(verified, adult, age);
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取优化的dcPlatform
     * @return
     */
    public static String getDcPlatform(){
        return HeSDKBuilder.getInstance().getDcPlatform();
    }

    public static boolean hasPrivacyDialog() {
        if (activity != null) {
            // True only when the "gsp_channel_privacy" asset value equals "true" ignoring case:
            // "TRUE" gives true, "yes" gives false; without an Activity the result is false.
            String isPrivcyDialog =  PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_channel_privacy");
            if(!TextUtils.isEmpty(isPrivcyDialog) && isPrivcyDialog.toLowerCase().equals("true")){
                return true;
            }
        }
        return false;
    }

    public static void gdprSetting() {
        // The channel name must be exactly "googleplay", case included, unlike the store methods
        // that lowercase it first.
        if(HeSDKBuilder.getInstance().getChannelName().equals("googleplay")){
            try {
                // Class.forName throws ClassNotFoundException when the GDPR activity class is
                // absent, which the catch below logs.
                Class cls = Class.forName("com.misarel.hei.android.HeGDPRActivity");
                if(cls != null){
                    Intent intent = new Intent();
                    intent.setClassName(activity, "com.misarel.hei.android.HeGDPRActivity");
                    // Opens the GDPR screen with extra "type" set to 0.
                    intent.putExtra("type", 0);
                    activity.startActivity(intent);
                } else {
                    HeLog.e("[SdkClient]  未引入GDPR SDK");
                }
            } catch (ClassNotFoundException e) {
                HeLog.e("[SdkClient]  未引入GDPR SDK");
            }
        } else {
            HeLog.i("[SdkClient]  当前仅GooglePlay支持GDPR");
        }
    }

    public static void killProcess() {
        // Kills this app's process at once; no callbacks or listeners are notified.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void saveCrashInfo(String exception, String detail, String level) {
        // Builds "exception\nstack traceback:\ndetail" with the level uppercased; e.g. ("Err", "at
        // x", "warn") stores "Err\nstack traceback:\nat x" as "WARN". level must be non-null.
        String crashLog = exception + "\n";
        HeLog.i(TAG + "saveCrashInfo msg : " + exception);
        CrashHelper.getInstance().saveCrashMsg((crashLog + "stack traceback:\n" + detail), level.toUpperCase());
    }

    public static void saveLogInfo(String logMsg, String eventName, String level) {
        HeLog.i(TAG + "Game call Android --- saveLogInfo msg : " + logMsg );
        // Level is lowercased here, unlike saveCrashInfo, which uppercases it.
        ErrorLogHelper.getInstance().saveErrorLog(logMsg, eventName, level.toLowerCase());
    }

    /**
     * 事件打点
     * @param eventName 事件名称
     * @param channels 指定渠道
     * @param message 其他信息的JSON串
     */
    public static void trackEventAnalytics(final String eventName, final String[] channels, String message) {
        HeLog.i(TAG + "Game call Android --- onEvent eventName : " + eventName + " channels: " + channels + "  message: " + message);
        // Any failure to parse message, including null or malformed text, leaves an empty object,
        // so the event is still logged without extra fields.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject = new JSONObject(message);
        }catch (Exception e){

        }
        HeSDKAnalyticHelper.getInstance().logEvent(activity, channels, eventName, jsonObject);
    }

    /**
     * 游戏默认语言初始化
     * @param lang
     */
    public static void setDefaultLanguage(String lang) {
        HeLog.i(TAG + "Game call Android --- saveSelectLanguage ...");
        // Maps "zh_hant" to "zh-hant" and "zh_hans" to "zh"; other codes such as "en" pass through
        // unchanged. lang must be non-null.
        if(lang.equals("zh_hant")){
            lang = "zh-hant";
        } else if (lang.equals("zh_hans")) {
            lang = "zh";
        }
        // The code is stored in the builder before the Activity's locale is updated.
        HeSDKBuilder.getInstance().setLang(lang);
        LocaleUtils.updateLocale(activity, lang);
    }

    /**
     * 游戏缓存路径
     * @return
     */
    public static String getCachePath(){
        // Absolute path of the Activity's cache directory; needs a constructed client.
        return activity.getCacheDir().getAbsolutePath();
    }

    /**
     * 复制到粘贴板
     * @param str
     */
    public static void setClipboard(String str){
        HeLog.i(TAG + "Game call Android --- setClipboard ..." + str);
        // Passed straight to CommonUtils with the stored Activity.
        CommonUtils.setClipboard(activity, str);
    }

    public static void showWebPage(String url, String orientation) {
        HeLog.i(TAG + "Game call Android --- ShowWebPage ..." + url + "  orientation: " + orientation);
        // The URL and orientation string are passed unchanged to the web activity helper.
        HeSDKUtilsHelper.getInstance().showWebActovity(activity, url, orientation);
    }

    /**
     * 获取dc公参信息
     * @return
     */
    public static String getDcCommonInfo(){
        JSONObject jsonObject = new JSONObject();
        try {
            // If the agent's base info cannot be parsed, an empty object is kept and the query
            // values below are still merged.
            jsonObject = new JSONObject(GspDcAgent.getInstance().getDcBaseInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String quary = HeSDKBuilder.getInstance().getQuary();
        if(!TextUtils.isEmpty(quary)){
            try {
                JSONObject queryJson = new JSONObject(quary);
                // Each key of the builder's query JSON overwrites the same key in the base info as
                // a string; base {"a":1} with query {"a":2,"b":true} gives {"a":"2","b":"true"}.
                Iterator<String> it = queryJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    jsonObject.put(key, queryJson.optString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    public void openAssignLeaderboards(String leaderboardId){
        // These instance methods pass straight through to HeSDKAccountHelper using the shared
        // static Activity.
        HeSDKAccountHelper.getInstance().openAssignLeaderboards(activity, leaderboardId);
    }

    public void openLeaderboards(){
        HeSDKAccountHelper.getInstance().openLeaderboards(activity);
    }

    public void updateLbScore(String leaderboardId, long score){
        // The score is passed on as a long without range checks here.
        HeSDKAccountHelper.getInstance().updateScore(activity, leaderboardId, score);
    }

    public void achievementsUnlock(String achievementId, int value){
        HeSDKAccountHelper.getInstance().achievementsUnlock(activity, achievementId, value);
    }

    public void openAchievements(){
        HeSDKAccountHelper.getInstance().achievementsOpen(activity);
    }

    /**
     * An instance initializer, so it exists before the two-argument constructor registers it with
     * HeSDKPurchase.
     */
    private HeSDKPurchaseListener purchaseListener = new HeSDKPurchaseListener() {
        @Override
        public void purchased(final int resultCode, final HeiErrorCode errorCode, final String orderId, final String developerPayload, final PaymentInfo paymentInfo) {
            HeLog.i(TAG + "Android call Game --- purchased code: " + resultCode + "  orderId:" + orderId + "  extra:" + developerPayload + " errorCode："+errorCode);
            // Each result is delivered to the game on the UI thread; errorCode must be non-null
            // because getValue() is called on it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null paymentInfo becomes "" through toJsonForGame.
                    sdkCallback.onPayResult(resultCode, errorCode.getValue(), orderId, developerPayload, toJsonForGame(paymentInfo));
                }
            });
        }
        @Override
        public void queryMissOrder(final int code, final List<PaymentInfo> products) {
            // A null or empty missed-order list calls nothing on the game, unlike history and
            // product queries, which send "".
            if (products != null && products.size() != 0){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HeLog.i(TAG + "Android call Game --- queryMissOrder code: " + code + "  products:" + toJsonForGame(products));
                        sdkCallback.onQueryMissOrder(code, toJsonForGame(products));
                    }
                });
            }
        }
        @Override
        public void queryPurchaseHistoryAsync(final int code, final List<PaymentInfo> products) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty or null history list is sent as "" with the same code.
                    if (products != null && products.size() != 0) {
                        HeLog.i(TAG + "Android call Game --- queryPurchaseHistoryAsync code: " + code + "  products:" + toJsonForGame(products));
                        sdkCallback.onQueryPurchaseHistory(code, toJsonForGame(products));
                    } else {
                        sdkCallback.onQueryPurchaseHistory(code, "");
                    }
                }
            });
        }
        @Override
        public void queryAllProductInfo(final int code, final List<PaymentInfo> products) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Products use the same rule as history: a non-empty list becomes a JSON
                    // array, otherwise "".
                    if (products != null && products.size() != 0) {
                        HeLog.i(TAG + "Android call Game --- queryAllProductInfo code: " + code + "  products:" + toJsonForGame(products));
                        sdkCallback.onQueryAllProducts(code, toJsonForGame(products));
                    } else {
                        sdkCallback.onQueryAllProducts(code, "");
                    }
                }
            });
        }
    };

    /**
     * Registered with HeSDKUserCenter by the two-argument constructor; each handler records
     * analytics and posts the result to the game.
     */
    private HeSDKAccountListener accountListener = new HeSDKAccountListener(){
        @Override
        public void onLogin(final int code, final UserInfo userinfo, final String errorMsg) {
            // The "login_end" event reuses the index login() set, pairing it with that call's
            // "login_start"; only success includes the channel uid.
            if (code == ACCOUNT_CODE_SUCCESS) {
                GspDcAgent.getInstance().dcLogin(HeSDKBuilder.getInstance().getLoginChannelName(), "login_end", "success", "", userinfo.getChannelUid(), false, HeSDKBuilder.getInstance().getLogIndex());
            } else if (code == ACCOUNT_CODE_CANCEL) {
                GspDcAgent.getInstance().dcLogin(HeSDKBuilder.getInstance().getLoginChannelName(), "login_end", "cancel", "", "", false, HeSDKBuilder.getInstance().getLogIndex());
            } else {
                GspDcAgent.getInstance().dcLogin(HeSDKBuilder.getInstance().getLoginChannelName(), "login_end", "failed", errorMsg, "", false, HeSDKBuilder.getInstance().getLogIndex());
                // A failed login, but not a cancelled one, also ends the helper's session.
                HeSDKAccountHelper.getInstance().endSession(activity);
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeLog.i(TAG + "Android call Game --- onLogin code: " + code + "  UserInfo:" + toJsonForGame(userinfo)+ "  errorMsg:" + errorMsg);
                    // The user JSON is "" whenever the user has no hei token, so failed logins
                    // normally send an empty string.
                    sdkCallback.onLogin(code, errorMsg, toJsonForGame(userinfo));
                }
            });
        }

        @Override
        public void onLogout(final int code, String errorMsg) {
            HeLog.i(TAG + "Android call Game --- onLogout code: " + code);
            if (code == ACCOUNT_CODE_SUCCESS) {
                // Outcome strings follow the login pattern; the error message goes only with the
                // failure event.
                GspDcAgent.getInstance().dcLogout(HeSDKBuilder.getInstance().getLoginChannelName(), "logout_end", "", "success");
            } else if (code == ACCOUNT_CODE_CANCEL) {
                GspDcAgent.getInstance().dcLogout(HeSDKBuilder.getInstance().getLoginChannelName(), "logout_end", "", "cancel");
            } else {
                GspDcAgent.getInstance().dcLogout(HeSDKBuilder.getInstance().getLoginChannelName(), "logout_end", errorMsg, "failed");
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The game receives only the code, not the error message.
                    sdkCallback.onLogout(code);
                }
            });
        }

        @Override
        public void onSwitchAccount(final int code, final UserInfo userinfo, final String errorMsg) {
            // No analytics event; the result goes straight to the game on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeLog.i(TAG + "Android call Game --- onSwitchAccount code: " + code + "  UserInfo:" + toJsonForGame(userinfo));
                    sdkCallback.onSwitchAccount(code,errorMsg, toJsonForGame(userinfo));
                }
            });
        }

        @Override
        public void onLimitNotify(final AntiAddictInfo antiAddictInfo) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeLog.i(TAG + "Android call Game --- onLimitNotify " + toJsonForGame(antiAddictInfo));
                    // The notice is shown as a dialog by the UI helper; sdkCallback is not called.
                    HeSDKUIHelper.getInstance().showLimitDialog(activity, antiAddictInfo);
                }
            });
        }

        @Override
        public void onBindAccount(final int code, final String errorMsg, final String channelUid) {
            // The game is notified through the UI thread while the bind_end event below is
            // recorded on the calling thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeLog.i(TAG + "Android call Game --- onBindAccount " + code);
                    sdkCallback.onBindAccount(code, errorMsg, channelUid);
                }
            });
            if (code == ACCOUNT_CODE_SUCCESS) {
                // bind_end reports the channel stored by bindAccount, verifySms or bindMobile;
                // only success includes the newly bound channel uid.
                GspDcAgent.getInstance().dcBind(HeSDKBuilder.getInstance().getLoginChannelName(), HeSDKBuilder.getInstance().getBindChannelName(), HeSDKAccountHelper.getInstance().getUser().getChannelUid(), channelUid, "bind_end", "", "success");
            } else if (code == ACCOUNT_CODE_CANCEL) {
                GspDcAgent.getInstance().dcBind(HeSDKBuilder.getInstance().getLoginChannelName(), HeSDKBuilder.getInstance().getBindChannelName(), HeSDKAccountHelper.getInstance().getUser().getChannelUid(), "", "bind_end", "", "cancel");
            } else {
                GspDcAgent.getInstance().dcBind(HeSDKBuilder.getInstance().getLoginChannelName(), HeSDKBuilder.getInstance().getBindChannelName(), HeSDKAccountHelper.getInstance().getUser().getChannelUid(), "", "bind_end", errorMsg, "failed");
            }
        }

        @Override
        public void OnFetchMobileCode(final int code, final String errorMsg, final int coolDownSeconds, final int codeLength) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HeLog.i(TAG + "Android call Game --- OnFetchMobileCode " + code + " coolDownSeconds： "+ coolDownSeconds + "  codeLength：" + codeLength);
                    sdkCallback.OnFetchMobileCode(code, errorMsg, coolDownSeconds, codeLength);
                }
            });
            // Records "bind_getcode_result"; failures carry the SDK error text after a fixed
            // prefix.
            if (code == ACCOUNT_CODE_SUCCESS) {
                GspDcAgent.getInstance().dcBind(HeSDKBuilder.getInstance().getLoginChannelName(), "mobile", HeSDKAccountHelper.getInstance().getUser().getChannelUid(), "", "bind_getcode_result", "success", "success");
            } else {
                GspDcAgent.getInstance().dcBind(HeSDKBuilder.getInstance().getLoginChannelName(), "mobile", HeSDKAccountHelper.getInstance().getUser().getChannelUid(), "", "bind_getcode_result", "获取验证码失败：" + errorMsg, "failed");
            }
        }

    };

    /**
     * Registered with the push helper by the two-argument constructor.
     */
    private HeSDKNotifyListener notifyListener = new HeSDKNotifyListener(){
        public void onMessageReceived(final String message) {
            HeLog.i(TAG + "Android call Game --- onMessageReceived " + message);
            // Delivered 500 ms later on the main looper, not immediately on the receiving thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    sdkCallback.onNotificationResult(message);
                }
            }, 500);
        }
    };

    /** 游戏json 支付扩展参数 */
    public String toJsonForGame(PaymentInfo paymentInfo) {
        // A null payment gives "". Otherwise developerPayload comes first and each extras key is
        // copied to the top level, so an extras key of "developerPayload" replaces it.
        if (paymentInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("developerPayload", paymentInfo.getDeveloperPayload());
                String extras = paymentInfo.getExtras();
                if (!TextUtils.isEmpty(extras)) {
                    JSONObject jsonExtra = new JSONObject(extras);
                    Iterator<String> it = jsonExtra.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // getString coerces non-string extras to text; e.g. payload "p1" with
                        // extras {"n":3} yields {"developerPayload":"p1","n":"3"}.
                        jsonObject.put(key, jsonExtra.getString(key));
                    }
                }
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /** 游戏json 登录回调扩展参数 */
    public String toJsonForGame(UserInfo userInfo){
        // Returns "" unless the user has a non-empty hei token; channelName and expireTime come
        // from the builder, not from the user.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getHeiToken())){
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channelUserName", userInfo.getChannelUserName());
                jsonObject.put("channelToken", userInfo.getChannelToken());
                jsonObject.put("headimgurl", userInfo.getHeadimgurl());
                jsonObject.put("heiToken", userInfo.getHeiToken());
                jsonObject.put("channelName", HeSDKBuilder.getInstance().getLoginChannelName());
                jsonObject.put("expireTime", HeSDKBuilder.getInstance().getExpireTime());
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /** 防沉迷高级回调数据 */
    public String toJsonForGame(AntiAddictInfo info) {
        // Copies all six notice fields; a null notice or a JSON failure gives "".
        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", info.getType());
                jsonObject.put("status", info.getStatus());
                jsonObject.put("title", info.getTitle());
                jsonObject.put("message", info.getMessage());
                jsonObject.put("canClose", info.isCanClose());
                jsonObject.put("url", info.getUrl());
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /** 游戏json 商品列表回调扩展参数 */
    public String toJsonForGame(List<PaymentInfo> list) {
        // A null list throws inside the try and returns ""; any other failure also drops the whole
        // array.
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                PaymentInfo info = (PaymentInfo) list.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsId", info.getGoodsId());
                jsonObject.put("sku", info.getSku());
                jsonObject.put("skuType", info.getSkuType());
                // expiresTime is always sent as a string, whatever its type in PaymentInfo.
                jsonObject.put("expiresTime", info.getExpiresTime() +"");
                jsonObject.put("purchaseTime", info.getPurchaseTime());
                jsonObject.put("orderId", info.getOrderId());
                jsonObject.put("currency", info.getCurrency());
                jsonObject.put("price", info.getPrice());
                jsonObject.put("showPrice", info.getShowPrice());
                jsonObject.put("autoRenew",info.isAutoRenewing());
                jsonObject.put("purchaseUid", info.getPurchaseUid());
                // Extras are merged with opt, so their JSON types are kept, unlike the
                // single-payment overload; malformed extras are skipped for that item only.
                if (!TextUtils.isEmpty(info.getExtras())) {
                    try {
                        JSONObject jsonExtra = new JSONObject(info.getExtras());
                        Iterator<String> it = jsonExtra.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            jsonObject.put(key, jsonExtra.opt(key));
                        }
                    } catch (Exception e) {

                    }
                }
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
