/*
 * Wraps the user-center HTTP endpoints used for login, phone verification codes, real-name lookup,
 * account binding, channel info and game-data reporting behind one lazily created shared instance.
 * Each request method builds its URL by appending a fixed path to the stored login host, so
 * setAccountHost must run before any request. Most methods send a cached set of SDK header values
 * built on first use. The safe* and *ByCid calls AES-encrypt the caller's parameters into a single
 * "data" form field. Responses are parsed as JSON with a "code" field, and each outcome is
 * reported through the HeSDKNetCallback as a result code plus a string.
 */
package com.misarel.hei.net.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.AESCbcUtil;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.android.utils.UDIDUtils;
import com.misarel.hei.net.callback.HeSDKNetCallback;

import org.json.JSONObject;

/**
 * Holds two pieces of mutable state shared by every request method: the host prefix and the header
 * Parameter built on first use. No method here synchronizes on them.
 */
public class HeSDKUserCenterHelper {

    private static final String TAG = "[HeSDKUserCenterHelper] ";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static HeSDKUserCenterHelper mInstance;

    /**
     * Prefix for every endpoint URL. It is joined by plain concatenation, so it must end with a
     * slash. For example, "host/" + "api/safeLogin" gives "host/api/safeLogin". While it is still
     * empty, URLs are bare relative paths such as "api/safeLogin".
     */
    private String loginHost = "";

    private HeSDKUserCenterHelper() {

    }

    /**
     * Cached header values built by getHeSDKHeader. The request methods take a parameter argument
     * with the same name, which shadows this field inside them. Only getHeSDKHeader reads the
     * field.
     */
    private Parameter parameter = null;

    /**
     * The check-then-create step has no lock, so the single-instance guarantee holds only when the
     * first call is not made from several threads at once.
     */
    public static HeSDKUserCenterHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HeSDKUserCenterHelper();
        }
        return mInstance;
    }

    public String getLoginHost() {
        return loginHost;
    }

    /**
     * Sets the prefix that later request methods read through getLoginHost. Requests already sent
     * keep the URL they were built with.
     */
    public void setAccountHost(String accountHost) {
        loginHost = accountHost;
    }

    /**
     * Builds the header set once and returns the same object on every later call. The values come
     * from the Context passed on the first call: device id, app id, channel name, app version name
     * and platform, the last three read from asset configuration. Contexts passed on later calls
     * are ignored.
     */
    private Parameter getHeSDKHeader(final Context context) {
        if (parameter == null) {
            parameter = new Parameter();
            parameter.add("sdk-udid", UDIDUtils.getAndroidId(context));
            parameter.add("sdk-appid", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId"));
            parameter.add("sdk-channelname", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_channel_name"));
            parameter.add("sdk-gameversion", SysUtils.getVersionName(context));
            parameter.add("sdk-platform", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_platform"));
        }
        return parameter;
    }

    /**
     * 登录用户中心
     *
     * @param context
     * @param parameter 登陆需要的参数
     * @param sign
     * @param key
     * @param callback
     */
    public void loginUserCenter(final Context context, final Parameter parameter, final String sign, final String key, final HeSDKNetCallback callback) {
        // Endpoint for the encrypted login. The success payload comes back encrypted and is
        // decrypted with the same sign and key.
        String loginUrl = getLoginHost() + "api/safeLogin";
        String plainJson = parameter.toParameterJson().toString();
        // The caller's parameters are turned into JSON text and encrypted with sign and key. Only
        // the ciphertext is sent, as the single form field "data".
        String data = AESCbcUtil.encrypt(plainJson, sign, key);
        Parameter form = new Parameter();
        form.add("data", data);
        HttpRequest.POST(context, loginUrl, getHeSDKHeader(context), form, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                // A transport exception or an empty body counts as failure. The raw response,
                // which may be null or empty, is passed on as the message.
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "loginUserCenter response 请求失败: " + response, exception);
                    callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                } else {
                    HeLog.d(TAG + "loginUserCenter response : " + response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // optInt returns 0 when "code" is missing or not numeric, so a JSON body
                        // without a code takes the success branch.
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            String encoded = jsonObj.optString("ret");
                            // Decrypts "ret" with the same sign and key used for the request. If
                            // "ret" is missing, optString yields an empty string, which is
                            // decrypted as-is.
                            String resultStr = AESCbcUtil.decrypt(encoded, sign, key);

                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, resultStr);
                        } else {
                            // Passes the server's "message" text to the callback rather than the
                            // raw body. If the field is absent, that text is empty.
                            String message = jsonObj.optString("message");
                            HeLog.e(TAG + "loginUserCenter response 请求失败: " + response);
                            callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, message);
                        }
                    } catch (Exception e) {
                        // Any parse or decryption exception ends here and passes the raw response
                        // body rather than the server message.
                        HeLog.e(TAG, "loginUserCenter failed " + response, e);
                        callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                    }
                }
            }
        });
    }

    /**
     * 获取手机验证码
     *
     * @param context
     * @param parameter
     * @param sign
     * @param key
     * @param callback
     */
    public void getVerifyCode(final Context context, final Parameter parameter, final String sign, final String key, final HeSDKNetCallback callback) {
        // Same encrypted request shape as login, but the "ret" value is returned without
        // decryption. Every failure uses FAILED with a fixed user-facing message.
        String verifyCodeUrl = getLoginHost() + "api/safeCode";
        String plainJson = parameter.toParameterJson().toString();
        String data = AESCbcUtil.encrypt(plainJson, sign, key);
        Parameter form = new Parameter();
        form.add("data", data);
        HttpRequest.POST(context, verifyCodeUrl, getHeSDKHeader(context), form, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "getVerifyCode response 请求失败: " + response, exception);
                    // On network failure or an empty body, the user gets a fixed message asking
                    // them to check the network or contact the game's operators. The response text
                    // is not passed on.
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "您的手机号码暂时无法发送短信验证码,请检查网络或联系游戏运营人员");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            String encoded = jsonObj.optString("ret");
                            // The "ret" string is handed over unchanged, with no decryption.
                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, encoded);
                        } else {
                            HeLog.e(TAG + "getVerifyCode response 请求失败: " + response);
                            String message = "您的手机号码暂时无法发送短信验证码,请检查网络或联系游戏运营人员";
                            // Maps known server codes to specific messages. Code 8 asks the user
                            // to check the phone number format. Code 10 reports the daily send
                            // limit reached. Codes 17 and 22 say the number cannot receive a code
                            // right now. Code 21 reports an operator SMS configuration problem.
                            // Any other nonzero code keeps the default message, for example code
                            // 5.
                            switch (code) {
                                case 8:
                                    message = "请检查手机号码格式,该号码无法发送短信验证码";
                                    break;

                                case 10:
                                    message = "您的手机号码今日已超过发送上限,请明日重试或联系游戏运营人员";
                                    break;

                                case 17:
                                    message = "您的手机号码暂时无法发送短信验证码,请联系游戏运营人员";
                                    break;

                                case 21:
                                    message = "游戏运营商参数配置异常,请联系游戏运营人员检查短信参数配置";
                                    break;

                                case 22:
                                    message = "您的手机号码暂时无法发送短信验证码,请联系游戏运营人员";
                                    break;
                            }
                            // Every nonzero code is reported as FAILED, whether or not it matched
                            // a case above.
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                        }
                    } catch (Exception e) {
                        HeLog.e(TAG, "loginUserCenter failed " + response, e);
                        // A parse failure reuses the default verification-code message. The log
                        // text reuses the login label here.
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "您的手机号码暂时无法发送短信验证码,请检查网络或联系游戏运营人员");
                    }
                }
            }
        });
    }

    /**
     * 获取真实姓名
     *
     * @param context
     * @param parameter
     * @param callback
     */
    public void getRealName(final Context context, final Parameter parameter, final HeSDKNetCallback callback) {
        // This request is not encrypted. The caller's Parameter is posted directly as the form.
        String realNameUrl = getLoginHost() + "api/realName";

        // In this method, parameter is the argument, not the cached header field.
        HttpRequest.POST(context, realNameUrl, getHeSDKHeader(context), parameter, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "getRealName response 请求失败: " + response, exception);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            // optJSONObject returns null when "ret" is missing, which makes this
                            // line throw. A missing or non-integer "age" also throws through
                            // getInt. Both cases go to the catch block and are reported as FAILED
                            // with the raw body.
                            int age = jsonObj.optJSONObject("ret").getInt("age");
                            // The age is converted to a decimal string, because the callback only
                            // carries strings.
                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, age + "");
                        } else {
                            HeLog.e(TAG + "getRealName response 请求失败: " + response);
                            String message = jsonObj.optString("message");
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                        }
                    } catch (Exception e) {
                        HeLog.e(TAG, "getRealName failed " + response, e);
                        // The raw response is passed on, not a user-facing message.
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                    }
                }
            }
        });
    }

    /**
     * 更新用户中心游戏基础信息
     *
     * @param context
     * @param parameter
     */
    public void updateGameDate(final Context context, final Parameter parameter) {
        // This call reports nothing back: the listener ignores both the response and any
        // exception, so the caller learns nothing of the outcome.
        String updateGameLevelUrl = getLoginHost() + "api/userActionCollect";
        // The caller's Parameter is posted unencrypted, together with the shared header set.
        HttpRequest.POST(context, updateGameLevelUrl, getHeSDKHeader(context), parameter, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {

            }
        });
    }

    /**
     * 绑定用户中心和合平台接口
     */
    public void bindUserCenter(final Context context, final Parameter parameter, final String sign, final String key, final HeSDKNetCallback callback) {
        // Encrypted binding request that follows the same steps as loginUserCenter. Failures
        // report GAME_SERVER_FAILURE, and a successful "ret" is decrypted with sign and key.
        String updateGameLevelUrl = getLoginHost() + "api/safeBind";

        String plainJson = parameter.toParameterJson().toString();
        String data = AESCbcUtil.encrypt(plainJson, sign, key);
        Parameter form = new Parameter();
        form.add("data", data);

        // The response handling matches login. The log labels name bindUserCenter so the two flows
        // can be told apart.
        HttpRequest.POST(context, updateGameLevelUrl, getHeSDKHeader(context), form, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "bindUserCenter response 请求失败: " + response, exception);
                    callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                } else {
                    HeLog.d(TAG + "bindUserCenter response : " + response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            String encoded = jsonObj.optString("ret");
                            // If decryption throws, the catch below reports GAME_SERVER_FAILURE
                            // with the raw body.
                            String resultStr = AESCbcUtil.decrypt(encoded, sign, key);

                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, resultStr);
                        } else {
                            String message = jsonObj.optString("message");
                            HeLog.e(TAG + "bindUserCenter response 请求失败: " + response);
                            callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, message);
                        }
                    } catch (Exception e) {
                        HeLog.e(TAG, "bindUserCenter failed " + response, e);
                        callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                    }
                }
            }
        });
    }

    /**
     * Unencrypted request that returns "ret" unchanged on code 0. On other codes it returns the
     * server "message", and on transport or parse failure it returns the raw body, all as FAILED.
     */
    public void getChannelInfo(final Context context, final Parameter parameter, final HeSDKNetCallback callback) {
        String loginUrl = getLoginHost() + "api/getInfo";

        HttpRequest.POST(context, loginUrl, getHeSDKHeader(context), parameter, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "getInfo response 请求失败: " + response, exception);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            // "ret" is passed as a string even if the server sends a JSON object.
                            // optString converts the object to its JSON text.
                            String encoded = jsonObj.optString("ret");
                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, encoded);
                        } else {
                            HeLog.e(TAG + "getInfo response 请求失败: " + response);
                            String message = jsonObj.optString("message");
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                        }
                    } catch (Exception e) {
                        HeLog.e(TAG, "getInfo failed： " + response, e);
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                    }
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    public void sendCodeByCid(final Context context, final Parameter parameter, final String sign, final String key, final HeSDKNetCallback callback) {
        // Encrypted request with the same error-message mapping as getVerifyCode. It returns "ret"
        // undecrypted on success.
        String sendCodeUrl = getLoginHost() + "api/sendCodeByCid";

        String plainJson = parameter.toParameterJson().toString();
        String data = AESCbcUtil.encrypt(plainJson, sign, key);
        Parameter form = new Parameter();
        form.add("data", data);

        // A null header argument is passed here, so this request does not carry the sdk-* values
        // that the other methods send.
        HttpRequest.POST(context, sendCodeUrl, null, form, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "sendCodeByCid response 请求失败: " + response, exception);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "您的手机号码暂时无法发送短信验证码,请检查网络或联系游戏运营人员");
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            String encoded = jsonObj.optString("ret");
                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, encoded);
                        } else {
                            HeLog.e(TAG + "sendCodeByCid response 请求失败: " + response);
                            // Default text used for any nonzero code not listed in the switch
                            // below.
                            String message = "您的手机号码暂时无法发送短信验证码,请检查网络或联系游戏运营人员";
                            switch (code) {
                                case 8:
                                    message = "请检查手机号码格式,该号码无法发送短信验证码";
                                    break;

                                case 10:
                                    message = "您的手机号码今日已超过发送上限,请明日重试或联系游戏运营人员";
                                    break;

                                case 17:
                                    message = "您的手机号码暂时无法发送短信验证码,请联系游戏运营人员";
                                    break;

                                case 21:
                                    message = "游戏运营商参数配置异常,请联系游戏运营人员检查短信参数配置";
                                    break;

                                case 22:
                                    message = "您的手机号码暂时无法发送短信验证码,请联系游戏运营人员";
                                    break;
                            }
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                        }
                    } catch (Exception e) {
                        HeLog.e(TAG, "sendCodeByCid failed " + response, e);
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "您的手机号码暂时无法发送短信验证码,请检查网络或联系游戏运营人员");
                    }
                }
            }
        });
    }

    /**
     * Encrypted request handled like login. On success the decrypted "ret" is returned. Every
     * failure path uses GAME_SERVER_FAILURE.
     */
    public void validCodeByCid(final Context context, final Parameter parameter, final String sign, final String key, final HeSDKNetCallback callback) {
        String verifyCodeUrl = getLoginHost() + "api/validCodeByCid";
        String plainJson = parameter.toParameterJson().toString();
        String data = AESCbcUtil.encrypt(plainJson, sign, key);
        Parameter form = new Parameter();
        form.add("data", data);
        HttpRequest.POST(context, verifyCodeUrl, getHeSDKHeader(context), form, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception exception) {
                if (exception != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "validCodeByCid response 请求失败: " + response, exception);
                    callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                } else {
                    HeLog.d(TAG + "validCodeByCid response : " + response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int code = jsonObj.optInt("code");
                        if (code == 0) {
                            String encoded = jsonObj.optString("ret");
                            // Decryption uses the same sign and key as the request. That pair must
                            // match what the server used to encrypt "ret".
                            String resultStr = AESCbcUtil.decrypt(encoded, sign, key);

                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, resultStr);
                        } else {
                            String message = jsonObj.optString("message");
                            HeLog.e(TAG + "validCodeByCid response 请求失败: " + response);
                            // The caller receives the server's "message" text. The full body is
                            // written only to the log.
                            callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, message);
                        }
                    } catch (Exception e) {
                        HeLog.e(TAG, "validCodeByCid failed " + response, e);
                        callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                    }
                }
            }
        });
    }
}
