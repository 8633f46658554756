/*
 * Static account API that forwards each call to the shared HeSDKAccountHelper singleton. login
 * records the requested type as the login channel name on HeSDKBuilder, then sends "mobile" and
 * "guest" to dedicated helper methods and every other type to helper.login with a false flag.
 * switchAccount always calls helper.login with a true flag and does not record the channel name.
 * In login and bindAccount a null type throws NullPointerException, because it is compared with
 * equals.
 */
package com.misarel.hei.android.open;

import android.app.Activity;

import com.misarel.hei.adapter.callback.ChannelSDKVerifiedCallback;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.callback.HeSDKAccountListener;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.android.utils.HeLog;

/**
 * User Center Interface.
 */
public class HeSDKUserCenter {
    private static final String TAG = "[HeSDKUserCenter] ";

    /**
     * One helper instance is shared by every static method, so the listener set here applies to
     * all later login, bind and logout calls.
     */
    private static HeSDKAccountHelper helper = HeSDKAccountHelper.getInstance();

    /**
     * Set login callback.
     *
     * @param listener
     */
    public static void setListener(HeSDKAccountListener listener) {
        HeLog.d(TAG + "The setListener method is called ...");
        helper.setAccountListener(listener);
    }

    /**
     * login
     *
     * @param activity
     * @param type     contant value
     */
    public static void login(Activity activity, final String type) {
        HeLog.d(TAG + "The login method is called, login type: " + type);
        // The channel name is stored before dispatch, so it is recorded for "mobile" and "guest"
        // as well as for third-party types.
        HeSDKBuilder.getInstance().setLoginChannelName(type);
        // Matching is exact and case-sensitive, so "Mobile" would go to the generic helper.login
        // path.
        if (type.equals("mobile")) {
            helper.loginByPhoneNum(activity);
        } else if (type.equals("guest")) {
            helper.loginByGuest(activity);
        } else {
            // The false flag marks a plain login, whereas switchAccount passes true to the same
            // method.
            helper.login(activity, false, type);
        }
    }


    public static void bindAccount(Activity activity, final String type) {
        HeLog.d(TAG + "The bindAccount method is called, login type: " + type);
        // Only "mobile" has its own bind path; every other type, including "guest", goes to
        // helper.bindAccount with the type.
        if (type.equals("mobile")) {
            helper.bindMobile(activity);
        } else {
            helper.bindAccount(activity, type);
        }
    }

    /**
     * Is login.
     *
     * @return true: login success.
     */
    public static boolean isLogin() {
        HeLog.d(TAG + "The isLogin method is called ...");
        // The result reflects whatever user object the helper currently holds.
        return helper.getUser().isLogin();
    }

    /**
     * change account.
     *
     * @param activity
     * @param type     contant value
     */
    public static void switchAccount(Activity activity, final String type) {
        HeLog.d(TAG + "The changeAccount method is called, login type: " + type);
        // Unlike login, this call leaves the login channel name on HeSDKBuilder unchanged.
        helper.login(activity, true, type);
    }

    /**
     * logout
     *
     * @param activity
     */
    public static void logout(Activity activity) {
        HeLog.d(TAG + "The logout method is called ...");
        helper.logout(activity);
    }

    /**
     * submit user information
     *
     * @param activity
     * @param userInfo user information
     */
    public static void sumbitUserInfo(Activity activity, UserInfo userInfo) {
        // A null userInfo is logged as an empty string and is still passed on to submitUser.
        HeLog.d(TAG + "The sumbitUser method is called, the user information: " + (userInfo == null ? "" : userInfo.toJson()));
        helper.submitUser(activity, userInfo);
    }

    /**
     * Get verified info.
     *
     * @param activity
     * @param callback
     */
    public static void getVerifiedInfo(final Activity activity, final ChannelSDKVerifiedCallback callback) {
        HeLog.d(TAG + "The getVerifiedInfo ");
        helper.getVerifiedInfo(activity, callback);
    }

    /**
     * 防沉迷上报游戏在线时长
     */
    public static void reportAntiAddictExecute() {
        HeLog.d(TAG + "The reportAntiAddictExecute ");
        helper.reportAntiAddictExecute();
    }

    /**
     * Get user info.
     *
     * @return
     */
    public static UserInfo getUser() {
        // The first lookup is only used for the log line, and the returned value comes from a
        // second call to helper.getUser.
        UserInfo userInfo = helper.getUser();
        HeLog.d(TAG + "The getUser method is called, the user information: " + (userInfo == null ? "" : userInfo.toJson()));

        return helper.getUser();
    }

}
