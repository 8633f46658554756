/*
 * Runs the game's account flows on one shared instance. A channel login asks the channel's
 * AccountAdapterBase for a code, which the user-center server exchanges for the SDK account;
 * mobile and guest logins reach the server without a channel. On success, user is replaced and the
 * login state, expiry and channel name are copied into HeSDKBuilder, where logout, submitUser and
 * the leaderboard calls later find the channel adapter again. Binding, SMS codes and the real-name
 * check each build a Parameter or JSON, call a server helper and turn its answer into a listener
 * or callback call.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.callback.ChannelSDKLoginCallback;
import com.misarel.hei.adapter.callback.ChannelSDKUserDetialCallback;
import com.misarel.hei.adapter.callback.ChannelSDKVerifiedCallback;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.adapter.function.AccountAdapterBase;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.callback.HeSDKAccountListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.NetworkUtils;
import com.misarel.hei.android.utils.UDIDUtils;
import com.misarel.hei.android.view.MobileLoginDialog;
import com.misarel.hei.android.view.NameVarifyDialog;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.certification.HeSDKCertHelper;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's account: channel, mobile and guest login, switch, logout, binding, SMS codes and the
 * real-name check. Results go to the HeSDKAccountListener.
 */
public class HeSDKAccountHelper {
    private static final String TAG = "[HeSDKAccountHelper] ";
    /** The pair that seals the account server's "safe" envelope, as MobileLoginDialog passes it. */
    private static final String SIGN = "YOUR_APP_KEY";
    private static final String KEY = "YOUR_APP_SECRET";
    /** The SMS cool-down the dialog also counts. */
    private static final int COOL_DOWN_SECONDS = 60;

    /**
     * Created lazily by the first getInstance call; every caller shares this object and so its
     * account, activity and play-time state.
     */
    private static HeSDKAccountHelper instance;

    /**
     * May stay null; then login, bind, logout and SMS results are dropped without error.
     */
    private HeSDKAccountListener listener;
    private UserInfo user = new UserInfo();
    /** The channel the current account logged in with. */
    private String userChannel;
    /**
     * The activity from the latest account, bind, SMS, logout or real-name call;
     * reportAntiAddictExecute has no activity parameter and does nothing while this is null.
     */
    private Activity activity;
    /**
     * The area code used by the four-argument bindMobile. bindSendSms replaces it, so calling
     * bindSendSms first makes both requests carry the same prefix; without that call the default
     * 86 is sent.
     */
    private String bindAreaCode = "86";
    /**
     * Start of the current online spell in epoch milliseconds, or 0 while offline.
     */
    private long onlineSince;
    /**
     * Whole seconds of the finished online spells, added up by updateGameDate.
     */
    private long playSeconds;

    private HeSDKAccountHelper() {
    }

    public static HeSDKAccountHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKAccountHelper();
        }
        return instance;
    }

    public void setAccountListener(HeSDKAccountListener listener) {
        this.listener = listener;
    }

    /** The logged-in account; an empty, logged-out one before any login. */
    public UserInfo getUser() {
        return user;
    }

    /**
     * Null when the factory has no channel for the type; callers treat that as unsupported or skip
     * the call.
     */
    private AccountAdapterBase accountAdapter(String type) {
        ChannelAdapterBase channel = ChannelAdapterFactory.getInstance().getChannelAdapter(type);
        return channel == null ? null : channel.getAccountAdapter();
    }

    /**
     * Every server request starts from these three fields. channelName is the login type, which
     * may be mobile or guest as well as a store channel.
     */
    private Parameter baseParameter(String channelName) {
        Parameter parameter = new Parameter();
        parameter.add("platform", HeSDKBuilder.getInstance().getDcPlatform());
        parameter.add("channelName", channelName);
        parameter.add("appId", HeSDKBuilder.getInstance().getAppId());
        return parameter;
    }

    /** A channel login's code, for the account server to exchange. */
    private Parameter channelParameter(String type, AccountAdapterBase acc, String code) {
        Parameter parameter = baseParameter(type);
        parameter.add("code", code);
        parameter.add("channelAppId", acc.getChannelAppId());
        return parameter;
    }

    /**
     * Routes one login outcome to onSwitchAccount or onLogin according to isSwitch, so a switch
     * never reports as a fresh login; with no listener nothing is reported.
     */
    private void loginResult(boolean isSwitch, int code, UserInfo userInfo, String msg) {
        if (listener == null) {
            return;
        }
        if (isSwitch) {
            listener.onSwitchAccount(code, userInfo, msg);
        } else {
            listener.onLogin(code, userInfo, msg);
        }
    }

    /**
     * Channel login (or switch): the channel's own login, then the account server's exchange of its
     * code. "mobile" and "guest" go to their own flows.
     */
    public void login(final Activity activity, final boolean isSwitch, final String type) {
        this.activity = activity;
        if ("mobile".equals(type)) {
            showMobileDialog(activity, isSwitch, false);
            return;
        } else if ("guest".equals(type)) {
            guestLogin(activity, isSwitch);
            return;
        }
        final AccountAdapterBase acc = accountAdapter(type);
        // With no adapter for the type, the flow ends at once with FAILED and the type in the
        // message.
        if (acc == null) {
            loginResult(isSwitch, HeSDKAccountListener.ACCOUNT_CODE_FAILED, null, "unsupported login type: " + type);
            return;
        }
        // Cache shortcut: a plain login on the same channel, with a logged-in account that holds a
        // token, reports that account again without asking the channel or the server. A switch
        // always takes the full flow, and mobile and guest never reach this point.
        if (!isSwitch && acc.useLoginCache() && user.isLogin() && type.equals(userChannel)
                && !TextUtils.isEmpty(user.getHeiToken())) {
            loginResult(false, HeSDKAccountListener.ACCOUNT_CODE_SUCCESS, user, "");
            return;
        }
        // The channel's code becomes the server exchange request; a channel failure is passed on
        // with its code already mapped to cancel or failed.
        channelLogin(activity, acc, type, new ChannelResult() {
            @Override
            public void onCode(String code) {
                accountLogin(activity, isSwitch, type, acc, channelParameter(type, acc, code));
            }

            @Override
            public void onFailed(int code, String msg) {
                loginResult(isSwitch, code, null, msg);
            }
        });
    }

    /** A channel login's outcome. */
    private interface ChannelResult {
        void onCode(String code);

        /** code: ACCOUNT_CODE_CANCEL or ACCOUNT_CODE_FAILED */
        void onFailed(int code, String msg);
    }

    /**
     * Always asks the channel for a plain login (isSwitch false) whatever the caller's mode; the
     * mode only decides which listener method gets the result.
     */
    private void channelLogin(Activity activity, AccountAdapterBase acc, String type, final ChannelResult result) {
        acc.login(activity, false, type, new ChannelSDKLoginCallback() {
            @Override
            public void onLogin(String code, String token, String extra) {
                result.onCode(code);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Channel failure code 1 means the player cancelled, so 1 becomes
                // ACCOUNT_CODE_CANCEL; any other value, such as 0 or 2, becomes
                // ACCOUNT_CODE_FAILED.
                result.onFailed(code == 1 ? HeSDKAccountListener.ACCOUNT_CODE_CANCEL
                        : HeSDKAccountListener.ACCOUNT_CODE_FAILED, msg);
            }
        });
    }

    /**
     * Shared by channel and guest logins. acc is null for guest, which makes loggedIn skip the
     * details step.
     */
    private void accountLogin(final Activity activity, final boolean isSwitch, final String type,
                              final AccountAdapterBase acc, Parameter parameter) {
        HeSDKUserCenterHelper.getInstance().loginUserCenter(activity, parameter, SIGN, KEY, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String result) {
                if (resultCode == ResultCode.SUCCESS) {
                    loggedIn(activity, isSwitch, type, acc, result);
                } else {
                    // On failure the server's answer text becomes the message the game sees.
                    loginResult(isSwitch, HeSDKAccountListener.ACCOUNT_CODE_FAILED, null, result);
                }
            }
        });
    }

    /** Takes the account server's user JSON as the logged-in account and tells the game. */
    private void loggedIn(Activity activity, final boolean isSwitch, String type, AccountAdapterBase acc, String json) {
        // Parsed into a new object, so the previous account stays in place until the answer has
        // been read. optString turns a missing key into an empty string rather than failing.
        UserInfo account = new UserInfo();
        try {
            JSONObject object = new JSONObject(json);
            account.setUserId(object.optString("userId"));
            account.setHeiToken(object.optString("heiToken"));
            account.setChannelUid(object.optString("channelUid"));
            account.setChannelToken(object.optString("channelToken"));
            account.setChannelUserName(object.optString("channelUserName"));
            account.setHeadimgurl(object.optString("headimgurl"));
            account.setExpireTime(object.optString("expireTime"));
        } catch (Exception e) {
            HeLog.e(TAG, "login answer unreadable: " + json, e);
            loginResult(isSwitch, HeSDKAccountListener.ACCOUNT_CODE_FAILED, null, json);
            return;
        }
        account.setLogin(true);
        // The account, its channel and the builder's login state, expiry and channel name are all
        // set before the game hears of success, so calls made from the listener already see the
        // new session.
        user = account;
        userChannel = type;
        HeSDKBuilder.getInstance().setExpireTime(account.getExpireTime());
        HeSDKBuilder.getInstance().setLogin(true);
        HeSDKBuilder.getInstance().setLoginChannelName(type);
        // Only a channel adapter that asks for it fetches extra profile data; mobile and guest
        // logins pass null and report at once.
        if (acc != null && acc.needGetDetialInfo()) {
            acc.getUserDetialInfo(activity, account, new ChannelSDKUserDetialCallback() {
                @Override
                public void onSuccess(UserInfo detail) {
                    // The game gets the channel's detail object, but the stored user stays the
                    // server's account.
                    loginResult(isSwitch, HeSDKAccountListener.ACCOUNT_CODE_SUCCESS, detail, "");
                }

                @Override
                public void onFailed(String msg) {
                    HeLog.e(TAG + "channel user details not had: " + msg);
                    // Missing details do not fail the login: the server's account is reported as a
                    // success.
                    loginResult(isSwitch, HeSDKAccountListener.ACCOUNT_CODE_SUCCESS, user, "");
                }
            });
        } else {
            loginResult(isSwitch, HeSDKAccountListener.ACCOUNT_CODE_SUCCESS, account, "");
        }
    }

    public void loginByPhoneNum(Activity activity) {
        this.activity = activity;
        showMobileDialog(activity, false, false);
    }

    public void bindMobile(Activity activity) {
        this.activity = activity;
        showMobileDialog(activity, false, true);
    }

    /**
     * The phone login dialog: in login mode its confirm logs the phone's account in; in bind mode
     * the phone is bound to the logged-in account.
     */
    private void showMobileDialog(final Activity activity, final boolean isSwitch, final boolean bind) {
        final MobileLoginDialog dialog = new MobileLoginDialog(activity);
        dialog.setBindAccount(bind);
        // Not cancelable by back or an outside touch, so the dialog ends only through close or
        // confirm, and each of these reports a result.
        dialog.setCancelable(false);
        dialog.setOnCancelClickListener(new MobileLoginDialog.onCancelClickListener() {
            @Override
            public void onCloseClick() {
                dialog.dismiss();
                // Closing reports CANCEL to the bind listener in bind mode, and otherwise to the
                // login or switch listener.
                if (bind) {
                    bindResult(HeSDKAccountListener.ACCOUNT_CODE_CANCEL, "", "");
                } else {
                    loginResult(isSwitch, HeSDKAccountListener.ACCOUNT_CODE_CANCEL, null, "");
                }
            }
        });
        dialog.setOnConfirmclickListener(new MobileLoginDialog.onConfrimClickListener() {
            @Override
            public void onConfrimClick(String token, String phone) {
                dialog.dismiss();
                // In login mode the token is the server's user JSON, and it goes through loggedIn
                // like a channel answer, with mobile as the channel and no adapter.
                if (!bind) {
                    loggedIn(activity, isSwitch, "mobile", null, token);
                    return;
                }
                // In bind mode the phone account's heiToken is sent as bindToken; an unreadable
                // answer leaves it empty and the request is still sent, with serverBind adding the
                // current account's token.
                String phoneToken = "";
                try {
                    phoneToken = new JSONObject(token).optString("heiToken");
                } catch (JSONException e) {
                    HeLog.e(TAG, "phone account unreadable", e);
                }
                Parameter parameter = baseParameter("mobile");
                parameter.add("phone", phone);
                parameter.add("bindToken", phoneToken);
                serverBind(activity, parameter);
            }
        });
        dialog.show();
    }

    public void loginByGuest(Activity activity) {
        this.activity = activity;
        guestLogin(activity, false);
    }

    private void guestLogin(Activity activity, boolean isSwitch) {
        Parameter parameter = baseParameter("guest");
        // The device's Android id is sent as udid, the only identifying field in the guest
        // request.
        parameter.add("udid", UDIDUtils.getAndroidId(activity));
        accountLogin(activity, isSwitch, "guest", null, parameter);
    }

    /** Binds a channel account: the channel's login, then the server links it to this account. */
    public void bindAccount(final Activity activity, final String type) {
        this.activity = activity;
        final AccountAdapterBase acc = accountAdapter(type);
        if (acc == null) {
            bindResult(HeSDKAccountListener.ACCOUNT_CODE_FAILED, "unsupported bind type: " + type, "");
            return;
        }
        // Reuses the channel login, but its code goes to the bind endpoint instead of the login
        // one; a cancel or failure code passes to onBindAccount unchanged.
        channelLogin(activity, acc, type, new ChannelResult() {
            @Override
            public void onCode(String code) {
                serverBind(activity, channelParameter(type, acc, code));
            }

            @Override
            public void onFailed(int code, String msg) {
                bindResult(code, msg, "");
            }
        });
    }

    private void serverBind(Activity activity, Parameter parameter) {
        // Every bind carries the current account's token, so a bind made before any login, or
        // after logout, sends whatever token the fresh UserInfo holds.
        parameter.add("token", user.getHeiToken());
        HeSDKUserCenterHelper.getInstance().bindUserCenter(activity, parameter, SIGN, KEY, bindCallback());
    }

    /**
     * A fresh callback for each request. Success reports the channelUid from the answer, or an
     * empty one if the answer cannot be read; failure passes the server text as the message.
     */
    private HeSDKNetCallback bindCallback() {
        return new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String result) {
                if (resultCode == ResultCode.SUCCESS) {
                    String channelUid = "";
                    try {
                        channelUid = new JSONObject(result).optString("channelUid");
                    } catch (Exception e) {
                        HeLog.e(TAG, "bind answer unreadable: " + result, e);
                    }
                    bindResult(HeSDKAccountListener.ACCOUNT_CODE_SUCCESS, "", channelUid);
                } else {
                    bindResult(HeSDKAccountListener.ACCOUNT_CODE_FAILED, result, "");
                }
            }
        };
    }

    /** In the order SdkClient reads them: code, error message, bound channel uid. */
    private void bindResult(int code, String errorMsg, String channelUid) {
        if (listener != null) {
            listener.onBindAccount(code, errorMsg, channelUid);
        }
    }

    public void logout(Activity activity) {
        this.activity = activity;
        // The adapter is found through the channel name HeSDKBuilder stored at login, not through
        // userChannel.
        AccountAdapterBase acc = accountAdapter(HeSDKBuilder.getInstance().getLoginChannelName());
        if (acc != null) {
            acc.logout(activity);
        }
        // The session ends and success is reported even when no adapter was found.
        endSession(activity);
        if (listener != null) {
            listener.onLogout(HeSDKAccountListener.ACCOUNT_CODE_SUCCESS, "");
        }
    }

    /** Ends the SDK-side session without telling the game. */
    public void endSession(Activity activity) {
        // Only the account and the builder's login flag are reset; userChannel and the builder's
        // channel name and expiry keep their values until the next login.
        user = new UserInfo();
        HeSDKBuilder.getInstance().setLogin(false);
    }

    public void submitUser(Activity activity, UserInfo role) {
        this.activity = activity;
        // Role data goes to the login channel only; with no adapter the call does nothing.
        AccountAdapterBase acc = accountAdapter(HeSDKBuilder.getInstance().getLoginChannelName());
        if (acc != null) {
            acc.submitUser(activity, role);
        }
    }

    /** SMS code for binding the phone to the logged-in account. */
    public void sendSms(Activity activity, String phone) {
        this.activity = activity;
        // There are two SMS paths. This one and valuateSms use getVerifyCode and the plain bind
        // endpoint; bindSendSms and the four-argument bindMobile use the Cid endpoints with an
        // area-prefixed phone.
        Parameter parameter = baseParameter("mobile");
        parameter.add("phone", phone);
        parameter.add("ip", NetworkUtils.getIpAddress(activity));
        parameter.add("source", "bind");
        HeSDKUserCenterHelper.getInstance().getVerifyCode(activity, parameter, SIGN, KEY, codeCallback());
    }

    public void valuateSms(Activity activity, String phone, String code) {
        this.activity = activity;
        Parameter parameter = baseParameter("mobile");
        parameter.add("phone", phone);
        parameter.add("code", code);
        // The code is checked as part of the bind request itself, so the result arrives through
        // onBindAccount.
        serverBind(activity, parameter);
    }

    public void bindSendSms(Activity activity, String phone, String areaCode) {
        this.activity = activity;
        bindAreaCode = areaCode;
        Parameter parameter = baseParameter("mobile");
        // The phone is sent as area code, hyphen, number: areaCode 86 and phone 5551234 give
        // 86-5551234.
        parameter.add("phone", areaCode + "-" + phone);
        parameter.add("token", user.getHeiToken());
        HeSDKUserCenterHelper.getInstance().sendCodeByCid(activity, parameter, SIGN, KEY, codeCallback());
    }

    public void bindMobile(Activity activity, String phone, String code, String extract) {
        this.activity = activity;
        Parameter parameter = baseParameter("mobile");
        // Uses the area code stored by bindSendSms, so the number matches the one the code was
        // sent to, as long as bindSendSms ran first.
        parameter.add("phone", bindAreaCode + "-" + phone);
        parameter.add("code", code);
        parameter.add("extract", extract);
        parameter.add("token", user.getHeiToken());
        HeSDKUserCenterHelper.getInstance().validCodeByCid(activity, parameter, SIGN, KEY, bindCallback());
    }

    /** Passes an SMS code request's result on: code, error message, cool-down, code length. */
    private HeSDKNetCallback codeCallback() {
        return new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String result) {
                if (listener == null) {
                    return;
                }
                if (resultCode == ResultCode.SUCCESS) {
                    int codeLength = 0;
                    try {
                        // codeLength is 0 when the key is missing or the answer is unreadable. The
                        // reported cool-down is COOL_DOWN_SECONDS on success and 0 on failure.
                        codeLength = new JSONObject(result).optInt("codeLength");
                    } catch (Exception e) {
                        HeLog.e(TAG, "code answer unreadable: " + result, e);
                    }
                    listener.OnFetchMobileCode(HeSDKAccountListener.ACCOUNT_CODE_SUCCESS, "", COOL_DOWN_SECONDS, codeLength);
                } else {
                    listener.OnFetchMobileCode(HeSDKAccountListener.ACCOUNT_CODE_FAILED, result, 0, 0);
                }
            }
        };
    }

    /**
     * The player's real-name state from the gateway; an unverified player is asked for name and ID
     * in NameVarifyDialog.
     */
    public void getVerifiedInfo(final Activity activity, final ChannelSDKVerifiedCallback callback) {
        this.activity = activity;
        String userId = HeSDKBuilder.getInstance().getUserId();
        // Without a game user id there is nothing to check: the callback gets not verified, adult
        // -1 and age 0, and no request is made.
        if (TextUtils.isEmpty(userId)) {
            callback.onResult(false, -1, 0);
            return;
        }
        HeSDKCertHelper.getInstance().searchForCube(activity, userId, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String result) {
                // status and age stay 0 when the request fails or the answer is unreadable, which
                // leads to the name dialog.
                int status = 0;
                int age = 0;
                if (resultCode == ResultCode.SUCCESS) {
                    try {
                        JSONObject info = new JSONObject(result);
                        status = info.optInt("status");
                        age = info.optInt("age");
                    } catch (Exception e) {
                        HeLog.e(TAG, "real-name answer unreadable: " + result, e);
                    }
                }
                // Status 1 or 2 counts as verified. Adult is 1 from age 18 up, so age 17 gives
                // (true, 0, 17) and age 18 gives (true, 1, 18).
                if (status == 1 || status == 2) {
                    callback.onResult(true, age >= 18 ? 1 : 0, age);
                } else {
                    showNameDialog(activity, callback);
                }
            }
        });
    }

    private void showNameDialog(Activity activity, final ChannelSDKVerifiedCallback callback) {
        final NameVarifyDialog dialog = new NameVarifyDialog(activity);
        // Not cancelable, so only the close button or confirm ends the dialog. Close reports
        // (false, -1, 0); confirm passes on the dialog's own result.
        dialog.setCancelable(false);
        dialog.setOnConfirmclickListener(new NameVarifyDialog.onConfrimClickListener() {
            @Override
            public void onConfrimClick(boolean isSuccess, int age) {
                dialog.dismiss();
                callback.onResult(isSuccess, age >= 18 ? 1 : 0, age);
            }
        });
        dialog.setOnCancelClickListener(new NameVarifyDialog.onCancelClickListener() {
            @Override
            public void onCloseClick() {
                dialog.dismiss();
                callback.onResult(false, -1, 0);
            }
        });
        dialog.show();
    }

    /** After the limit dialog closes: the play time so far goes to the real-name gateway. */
    public void reportAntiAddictExecute() {
        if (activity == null) {
            return;
        }
        JSONObject status = new JSONObject();
        try {
            status.put("gameUserId", HeSDKBuilder.getInstance().getUserId());
            // Includes the running online spell, so the gateway gets play time up to now, not only
            // the finished spells.
            status.put("playTime", playSeconds());
            status.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            HeLog.e(TAG, "play time not reported", e);
            return;
        }
        HeSDKCertHelper.getInstance().updateForCube(activity, status);
    }

    private long playSeconds() {
        // Finished seconds plus the running spell, cut to whole seconds. With 120 stored and a
        // spell started 30,500 ms ago this gives 120 + 30 = 150; while offline it gives only the
        // stored 120.
        return playSeconds + (onlineSince == 0 ? 0 : (System.currentTimeMillis() - onlineSince) / 1000);
    }

    /** Tells the account server the player went online or offline, and counts the play time. */
    public void updateGameDate(Activity activity, String state) {
        this.activity = activity;
        // online restarts the spell clock. Any other state folds the running spell into
        // playSeconds and stops the clock, and changes nothing if already offline.
        if ("online".equals(state)) {
            onlineSince = System.currentTimeMillis();
        } else if (onlineSince != 0) {
            playSeconds = playSeconds();
            onlineSince = 0;
        }
        // Play time is counted even while logged out; only the server report needs an account.
        if (!user.isLogin()) {
            return;
        }
        HeSDKBuilder builder = HeSDKBuilder.getInstance();
        Parameter parameter = baseParameter(builder.getLoginChannelName());
        parameter.add("heiToken", user.getHeiToken());
        parameter.add("gameUserId", builder.getUserId());
        parameter.add("level", builder.getLevel());
        parameter.add("serverId", builder.getServerId());
        parameter.add("zoneId", builder.getZoneId());
        parameter.add("state", state);
        HeSDKUserCenterHelper.getInstance().updateGameDate(activity, parameter);
    }

    /** The player's account and role, for the analytics. */
    public void dcUserInfo() {
        Map<String, String> map = new HashMap<>();
        // Mixes the current account with the builder's game role fields, so the record shows
        // whatever role was last set there.
        map.put("account_id", user.getUserId());
        map.put("login_channel", HeSDKBuilder.getInstance().getLoginChannelName());
        map.put("channel_uid", user.getChannelUid());
        map.put("game_user_id", HeSDKBuilder.getInstance().getUserId());
        map.put("game_user_name", HeSDKBuilder.getInstance().getUserName());
        map.put("level", HeSDKBuilder.getInstance().getLevel());
        GspDcAgent.getInstance().record("user_info", map);
    }

    /** Links the game user to the account on the real-name gateway. */
    public void passportUserInfo(Activity activity) {
        this.activity = activity;
        JSONObject relation = new JSONObject();
        try {
            relation.put("gameUserId", HeSDKBuilder.getInstance().getUserId());
            relation.put("accountId", user.getUserId());
            relation.put("channelName", HeSDKBuilder.getInstance().getLoginChannelName());
            relation.put("channelUid", user.getChannelUid());
        } catch (JSONException e) {
            HeLog.e(TAG, "passport not reported", e);
            return;
        }
        // Sent only when the JSON could be built; a JSONException is logged and the report is
        // skipped.
        HeSDKCertHelper.getInstance().passportForCube(activity, relation);
    }

    /** A real-name step for the analytics; any argument may be null. */
    public void dcUserPassPortInfo(String status, String verified, String adult, String age) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("verified", verified);
        map.put("adult", adult);
        map.put("age", age);
        GspDcAgent.getInstance().record("passport", map);
    }

    /**
     * Shared by the leaderboard and achievement calls. Each of them does nothing when the login
     * channel has no adapter, and this log is the only trace.
     */
    private AccountAdapterBase loginAdapter() {
        AccountAdapterBase acc = accountAdapter(HeSDKBuilder.getInstance().getLoginChannelName());
        if (acc == null) {
            HeLog.e(TAG + "no account adapter for " + HeSDKBuilder.getInstance().getLoginChannelName());
        }
        return acc;
    }

    public void openAssignLeaderboards(Activity activity, String leaderboardId) {
        AccountAdapterBase acc = loginAdapter();
        if (acc != null) {
            acc.openAssignLeaderboards(activity, leaderboardId);
        }
    }

    public void openLeaderboards(Activity activity) {
        AccountAdapterBase acc = loginAdapter();
        if (acc != null) {
            acc.openLeaderboards(activity);
        }
    }

    public void updateScore(Activity activity, String leaderboardId, long score) {
        AccountAdapterBase acc = loginAdapter();
        if (acc != null) {
            acc.updateScore(activity, leaderboardId, score);
        }
    }

    public void achievementsUnlock(Activity activity, String achievementId, int value) {
        AccountAdapterBase acc = loginAdapter();
        if (acc != null) {
            acc.achievementsUnlock(activity, achievementId, value);
        }
    }

    public void achievementsOpen(Activity activity) {
        AccountAdapterBase acc = loginAdapter();
        if (acc != null) {
            acc.achievementsOpen(activity);
        }
    }
}
