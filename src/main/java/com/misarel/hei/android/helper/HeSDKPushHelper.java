/*
 * Connects the channel push adapter's token, alias, topic and notification events to the game's
 * own push server registration and to analytics, and passes notification payloads to the game's
 * listener. register and sendBufferedPushEvents read the notification_switch asset value into the
 * static isOpen, and getNewIntentData, getLaunchIntent, setAlias, setTopic and deleteTopic return
 * at once while that value is empty or "false". The token from the adapter's register callback and
 * the user id from setAlias both go into registerGts, which waits until it has both, so those two
 * can arrive in either order. Notification maps and intent extras become JSON strings, and dcPush
 * buffers analytics events until sendBufferedPushEvents replays them.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.callback.ChannelSDKPushCallback;
import com.misarel.hei.adapter.callback.HeSDKResultCallback;
import com.misarel.hei.adapter.constants.ResultCode;
import com.misarel.hei.adapter.function.PushAdapterBase;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.callback.HeSDKNotifyListener;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.net.push.HeSDKPushSeverHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeSDKPushHelper {

    private static final String TAG = "[HeSDKPushHelper] ";

    private static HeSDKPushHelper instance = null;

    //游戏用户id
    private static String heGameUserId = "";
    //移动推送Token
    private static String hePushToken = "";
    //推送开关
    private static String isOpen = "";
    //上下文
    private static Context mContext;

    /**
     * Buffers push analytics events raised before the data collection agent is ready;
     * sendBufferedPushEvents replays them once and empties the array.
     */
    private static final JSONArray array = new JSONArray();

    //全局的监听
    private static HeSDKNotifyListener _listener;

    /**
     * The user id and token of the last registerGts call that had both, so the token callback and
     * setAlias do not register the same pair twice; a new token or user registers again.
     */
    private String registerGts = "";

    private HeSDKPushHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static HeSDKPushHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKPushHelper();
        }
        return instance;
    }

    /**
     * Stored statically and read by the click callback and both intent readers; while it is null
     * those paths deliver nothing to the game, though the intent readers still report analytics.
     */
    public void setNotifyListener(HeSDKNotifyListener listener) {
        HeLog.i(TAG + " setAccountListener, call ...");
        _listener = listener;
    }

    /**
     * 注册推送sdk
     */
    public void register(final Context context) {
        // The switch is read again from assets on every call, so the latest register or
        // sendBufferedPushEvents call decides isOpen for all the gated methods.
        mContext = context;
        final String channelNmae = HeSDKBuilder.getInstance().getChannelName();
        isOpen = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "notification_switch");
        HeLog.d(TAG + "  渠道推送开关 : " + isOpen);
        // Only an empty value or the exact text "false" turns push off; "False" or "0" leaves it
        // on.
        if (TextUtils.isEmpty(isOpen) || isOpen.equals("false")) {
            HeLog.d(TAG + "  渠道推送开关关闭 : " + channelNmae);
            return;
        }
        final String dcPlatform = HeSDKBuilder.getInstance().getDcPlatform();
        // With no adapter for this channel name, neither token registration nor notification
        // handling is set up.
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelNmae);
        if (channelAdapterBase != null) {
            PushAdapterBase pushAdapterBase = channelAdapterBase.getPushAdapter();
            // resultCode is not checked: whatever token arrives is stored and paired with the user
            // id known so far; if setAlias has not run yet, registerGts returns early and setAlias
            // retries later.
            pushAdapterBase.register(context, new HeSDKResultCallback() {
                @Override
                public void onResult(ResultCode resultCode, String notificationToken) {
                    HeLog.d(TAG + "  notificationToken : " + notificationToken);
                    hePushToken = notificationToken;
                    //注册服务器token
                    registerGts(context, heGameUserId, hePushToken, channelNmae);
                }
            });
            pushAdapterBase.handleNotification(channelNmae, dcPlatform, channelSDKPushCallback);
        }
    }

    /**
     * Built as a field initialiser, so it already exists when register hands it to the adapter.
     */
    private final ChannelSDKPushCallback channelSDKPushCallback = new ChannelSDKPushCallback() {
        @Override
        public void onNotificationMessageArrived(Map<String, String> map) {
            //应用通过消息触达获取消息
            HeLog.d(TAG + "  handleNotification onNotificationMessageArrived ");
            // Arrivals are only reported, as step app_foreground; the listener is not called for
            // them.
            String msg = getMsgFromMap(map);
            dcPush("app_foreground", msg);
        }

        @Override
        public void onNotificationMessageClicked(Map<String, String> map) {
            //用户点击消息
            HeLog.d(TAG + "  handleNotification onNotificationMessageClicked ");
            // Only clicks with a non-empty he-tag reach the listener; getMsgFromMap then strips
            // that tag from the JSON, and clicks on this path are not reported through dcPush.
            String heTag = map.get("he-tag");
            String msg = "";
            if (_listener != null && !TextUtils.isEmpty(heTag)) {
                msg = getMsgFromMap(map);
                _listener.onMessageReceived(msg);
            }
        }
    };

    /**
     * 游戏在运行时, 收到通知消息时唯一调用函数
     *
     * @param intent 推送消息的载体
     */
    public void getNewIntentData(Intent intent) {
        HeLog.d(TAG + "  getNewIntentData 渠道推送开关 : " + isOpen);
        if (TextUtils.isEmpty(isOpen) || isOpen.equals("false")) {
            return;
        }
        // An intent with no extras, or with only a profile extra, yields an empty string and is
        // ignored.
        String msg = getMsgFromIntent(intent);
        if (!TextUtils.isEmpty(msg)) {
            // Reported before the listener call, so the event is sent or buffered even when no
            // listener is set.
            dcPush("user_click", msg);
            if (_listener != null) {
                _listener.onMessageReceived(msg);
            }
        }
    }

    /**
     * 游戏未运行时, 用户点击推送消息打开游戏时唯一调用函数
     *
     * @param activity originActivity
     */
    public void getLaunchIntent(Activity activity) {
        HeLog.d(TAG + "  getLaunchIntent 渠道推送开关 : " + isOpen);
        if (TextUtils.isEmpty(isOpen) || isOpen.equals("false")) {
            return;
        }
        // Same flow as getNewIntentData, applied to the intent that started the activity.
        String msg = getMsgFromIntent(activity.getIntent());
        if (!TextUtils.isEmpty(msg)) {
            dcPush("user_click", msg);
            if (_listener != null) {
                _listener.onMessageReceived(msg);
            }
        }
    }

    /**
     * 设置账号别名（对应推送sdk的account）
     *
     * @param context   上下文
     * @param accountId 账号别名
     */
    public void setAlias(final Context context, final String accountId) {
        HeLog.d(TAG + " setAlias 渠道推送开关 : " + isOpen);
        if (TextUtils.isEmpty(isOpen) || isOpen.equals("false")) {
            return;
        }
        final String channelName = HeSDKBuilder.getInstance().getChannelName();
        ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelName);
        if (channelAdapterBase != null) {
            PushAdapterBase pushAdapterBase = channelAdapterBase.getPushAdapter();
            // The alias goes to the channel SDK first; the user id is then kept statically so a
            // later token callback can pair with it.
            pushAdapterBase.setAlias(context, accountId);
            heGameUserId = accountId;
            // Registers now if a token has already arrived; otherwise registerGts returns early
            // and the token callback registers later.
            getInstance().registerGts(context, heGameUserId, hePushToken, channelName);
        }
    }

    /**
     * 设置感兴趣/订阅的tag/topic/分组
     *
     * @param context 上下文
     * @param tags    标签
     */
    public void setTopic(final Context context, Set<String> tags) {
        HeLog.d(TAG + " setTags 渠道推送开关 : " + isOpen);
        if (TextUtils.isEmpty(isOpen) || isOpen.equals("false")) {
            return;
        }
        // A null or empty set returns before any copy or preference read.
        if (tags == null || tags.size() == 0) {
            HeLog.d(TAG + "  topics null");
            return;
        }
        // A copy, so the caller's set stays as it was, and may be unmodifiable.
        tags = new HashSet<>(tags);
        try {
            // Parsed as a JSON array of topic strings; a malformed value throws JSONException,
            // which the catch below logs, and no topic is sent. Example: saved ["a","b"] and
            // requested {"b","c"} leave only {"c"} to register.
            String topicsJson = HeSharedPreferences.getString(context, "notification_topics");
            if (!TextUtils.isEmpty(topicsJson)) {
                JSONArray array = new JSONArray(topicsJson);
                for (int i = 0; i < array.length(); i++) {
                    // Topics already saved are left out, so only the new ones are registered.
                    tags.remove(array.getString(i));
                }
            }
            // Reached when every requested topic was already saved.
            if (tags == null || tags.size() == 0) {
                HeLog.d(TAG + "  Already registered Topics for GtsPush service Last started");
                return;
            }
            String channelName = HeSDKBuilder.getInstance().getChannelName();
            ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelName);
            if (channelAdapterBase != null) {
                // Token and user id are read from preferences here, not from the static fields set
                // by register and setAlias.
                String token = HeSharedPreferences.getString(context, "notification_token");
                String userId = HeSharedPreferences.getString(context, "notification_userId");
                // Only the user id is required; the token is passed on even when empty.
                if (!TextUtils.isEmpty(userId)) {
                    // 服务器注册
                    HeSDKPushSeverHelper.getInstance().regPushTopic(context, HeSDKBuilder.getInstance().getAppId(), userId, token, channelName, tags);
                    // 渠道隐式注册
                    PushAdapterBase pushAdapterBase = channelAdapterBase.getPushAdapter();
                    pushAdapterBase.setTags(context, tags);
                } else {
                    HeLog.d(TAG + "  Token 还未成功注册，请稍后重新尝试设置推动订阅");
                }
            }
        } catch (JSONException e) {
            HeLog.e(TAG, "注册推送订阅异常", e);
        }
    }

    /**
     * 删除tag/topic/分组
     *
     * @param context 上下文
     * @param tags    标签
     */
    public void deleteTopic(final Context context, final Set<String> tags) {
        HeLog.d(TAG + " deleteTopic 渠道推送开关 : " + isOpen);
        if (TextUtils.isEmpty(isOpen) || isOpen.equals("false")) {
            return;
        }
    }

    /**
     * 注册SDK自己推送token服务（gts：游戏推送服务）
     *
     * @param context 上下文
     * @param userId  游戏用户id
     * @param token   推送token
     * @param channel 推送渠道
     */
    public void registerGts(Context context, String userId, String token, String channel) {
        // With either value empty nothing is remembered, so a later call that has both can still
        // register.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            HeLog.d(TAG + "  registerGts failed : token is null");
            return;
        }
        // Example: after user u1 with token t1 registers, another u1 and t1 call stops here, while
        // u1 with t2 goes on.
        if (registerGts.equals(userId + "|" + token)) {
            HeLog.d(TAG + "  Already registered for GtsPush service");
            return;
        }
        // Kept before the local comparison, so a pair that matches the saved values is not
        // compared again in this process.
        registerGts = userId + "|" + token;
        String localToken = HeSharedPreferences.getString(context, "notification_token");
        String localUserId = HeSharedPreferences.getString(context, "notification_userId");
        // Registration is skipped only when both saved values match; the same token with a
        // different user id, or the reverse, registers again.
        if (!TextUtils.isEmpty(localToken) & token.equals(localToken)) {
            if (!TextUtils.isEmpty(localUserId) & userId.equals(localUserId)) {
                HeLog.d(TAG + "  Already registered Token for GtsPush service Last started");
                return;
            }
        }
        // The register step is reported with the token before the server request is made.
        dcPush("register", token);
        HeSDKPushSeverHelper.getInstance().regPushToken(context, HeSDKBuilder.getInstance().getAppId(), userId, token, channel);
    }

    /**
     * Removes he-tag from the caller's map itself, then builds a JSON string from the rest;
     * returns null for a null or empty map and "" when he-tag was the only entry. Example:
     * {he-tag=x, id=7} gives {"id":"7"}.
     */
    private String getMsgFromMap(Map<String, String> map) {
        String msg = null;
        if (map == null || map.size() == 0) {
            return null;
        } else {
            JSONObject jsonObject = new JSONObject();
            map.remove("he-tag");
            for (Map.Entry<String, String> entry : map.entrySet()) {
                HeLog.d(TAG + "  getMsgFromMap Key = " + entry.getKey() + ", Value = " + entry.getValue());
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            HeLog.d(TAG + "  getMsgFromMap : " + jsonObject.toString());
            if (map == null || map.size() <= 0) {
                msg = "";
            } else {
                msg = jsonObject.toString();
            }
        }
        return msg;
    }

    /**
     * Copies every extra except profile into a JSON object; returns "" when there are no extras,
     * when none remain, or when a put throws.
     */
    private String getMsgFromIntent(Intent intent) {
        JSONObject jsonObject = new JSONObject();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                Iterator<String> iterator = bundle.keySet().iterator();
                String key;
                Object value;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    value = bundle.get(key);
                    if ("profile".equals(key)) {
                        continue;
                    }
                    jsonObject.put(key, value);
                }
                HeLog.d(TAG + "  getMsgFromIntent   getBundleExtra : " + jsonObject.toString());
                // "{}" means every extra was skipped, as with an intent carrying only profile.
                if (!"{}".equals(jsonObject.toString())) {
                    return jsonObject.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Sends at once after data collection init has succeeded; otherwise appends {push_step,
     * push_result} to the static buffer, which keeps growing until sendBufferedPushEvents drains
     * it. Any exception is printed and that event is lost.
     */
    public void dcPush(String step, String msg) {
        try {
            if (HeSDKBuilder.getInstance().isInitDcSuccess()) {
                GspDcAgent.getInstance().dcPush(step, msg);
            } else {
                HeLog.d(TAG + " Push打点时 SDK尚未初始化，缓存打点数据");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("push_step", step);
                jsonObject.put("push_result", msg);
                array.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the agent directly, without checking isInitDcSuccess. With push switched off it
     * returns early and the buffered events stay in memory unsent.
     */
    public void sendBufferedPushEvents(Context context) {
        isOpen = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "notification_switch");
        HeLog.d(TAG + "  渠道推送开关 : " + isOpen);
        if (TextUtils.isEmpty(isOpen) || isOpen.equals("false")) {
            return;
        }
        try {
            if (array == null || array.length() == 0) {
            } else {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    String step = jsonObject.optString("push_step");
                    String msg = jsonObject.optString("push_result");
                    GspDcAgent.getInstance().dcPush(step, msg);
                }
                // Removes from the end so the indices still to visit stay valid; if a send above
                // throws, the catch skips this loop and the whole buffer, including events already
                // sent, stays for the next call.
                for (int i = array.length() - 1; i >= 0; i--) {
                    array.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
