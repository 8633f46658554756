/*
 * Adapts WeChat authorization to the account adapter contract in two stages. login stores the
 * caller's callback in a static field and sends an OpenSDK authorization request. The result comes
 * back later through WXEntryActivity, which reads that static field and passes on the
 * authorization code. needGetDetialInfo returns true, so getUserDetialInfo is then called with a
 * UserInfo whose channel token and uid hold an access token and openid, and it fills the remaining
 * profile fields from the userinfo endpoint.
 */
package com.misarel.hei.account;

import android.app.Activity;
import android.text.TextUtils;

import com.misarel.hei.adapter.callback.ChannelSDKLoginCallback;
import com.misarel.hei.adapter.callback.ChannelSDKUserDetialCallback;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.adapter.function.AccountAdapterBase;
import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.basic.SdkConfigWeChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

// 继承 AccountAdapterBase，创建登录 适配器
public class AccountAdapterWeChat extends AccountAdapterBase {
    // 原生登录
    private boolean nativeLogin = false;
    /**
     * Static so that WXEntryActivity, a separate activity created for the OpenSDK response, can
     * reach the pending login's callback; each login call replaces it.
     */
    public static ChannelSDKLoginCallback loginCallback = null;
    public static boolean goLogin = false;

    @Override
    // 拉起登录
    public boolean login(Activity activity, boolean send_user_info, String type, ChannelSDKLoginCallback loginCallback) {
        // Stored before the install check, so both the failure below and any later WeChat response
        // go to this same callback.
        AccountAdapterWeChat.loginCallback = loginCallback;

        // 微信登录
        IWXAPI api = WXAPIFactory.createWXAPI(activity, SdkConfigWeChat.APP_ID);
        boolean isInstalled = api.isWXAppInstalled();
        // Without the client no request can be sent, so failure is reported at once with code 0,
        // the same code WXEntryActivity uses for every non-cancel error.
        if(!isInstalled) {
            HeLog.d("WeChat  未安装微信客户端，无法使用微信登录");
            loginCallback.onFailed(0, "未安装微信客户端，无法使用微信登录");
            return false;
        }
        goLogin = true;
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes this state back, and WXEntryActivity ignores an ERR_OK response whose
        // state differs from it.
        req.state = SdkConfigWeChat.SENDAUTH_STATE;
        api.sendReq(req);

        nativeLogin = true;
        // Returns false on both paths; a successful login is reported only later, through
        // loginCallback.onLogin.
        return false;
    }

    @Override
    public boolean needGetDetialInfo() {
        return true;
    }

    @Override
    public void getUserDetialInfo(Activity activity, final UserInfo user, final ChannelSDKUserDetialCallback callback) {
        String access_token = user.getChannelToken();
        String openid = user.getChannelUid();
        Parameter parameter = new Parameter();
        parameter.add("access_token", access_token);
        parameter.add("openid", openid);
        // An empty or absent config value falls back to the default endpoint; a configured host
        // has "sns/userinfo" appended with no separator, so its value must end with a slash.
        String apiHost = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_wechat_api_host");
        HttpRequest.GET(activity, TextUtils.isEmpty(apiHost) ? "https://api.weixin.qq.com/sns/userinfo" : apiHost + "sns/userinfo", parameter, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception e) {
                HeLog.d("WeChat  获取用户个人信息  : " + response);
                // A non-null exception means the request itself failed, and the else branch then
                // reports a generic failure without the response body.
                if(e == null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // WeChat refuses a token with an errcode in an ordinary answer.
                        if (json.optInt("errcode") != 0) {
                            callback.onFailed("微信获取用户信息失败: " + json.optString("errmsg"));
                            return;
                        }
                        String openid = json.optString("openid");
                        String nickname = json.optString("nickname");
                        String sex = json.optString("sex");
                        String province = json.optString("province");
                        String city = json.optString("city");
                        String country = json.optString("country");
                        String headimgurl = json.optString("headimgurl");
                        String privilege = json.optString("privilege");
                        String unionid = json.optString("unionid");
                        // The openid from the response overwrites the channel uid that was sent,
                        // and every field is written onto the same UserInfo that onSuccess
                        // receives; optString gives an empty string for any field the response
                        // leaves out.
                        user.setChannelUid(openid);
                        user.setChannelUserName(nickname);
                        user.setGender(sex);
                        user.setProvince(province);
                        user.setCity(city);
                        user.setCountry(country);
                        user.setHeadimgurl(headimgurl);
                        user.setPrivilege(privilege);
                        user.setUnionid(unionid);
                        callback.onSuccess(user);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        callback.onFailed("微信获取用户信息异常" + e1.getMessage());
                    }
                } else {
                    callback.onFailed("微信获取用户信息失败");
                }
            }
        });
    }

    @Override
    public boolean useLoginCache() {
        return true;
    }

    @Override
    public String getChannelAppId() {
        return SdkConfigWeChat.APP_ID;
    }
}
