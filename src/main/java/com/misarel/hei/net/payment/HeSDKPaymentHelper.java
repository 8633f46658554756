/*
 * Sends the SDK's payment requests to one host. Each method POSTs to a path appended to payHost,
 * parses a JSON reply whose integer "code" is 0 on success, and reports through a callback. Most
 * calls reuse one header Parameter that getHeSDKHeader builds once and caches. queryOrderState and
 * the seven-argument createOrder resend after 5 seconds on the main looper, and they count
 * attempts in static fields that every call of the same kind shares. getPaymentConfig switches to
 * Volley when its OkHttp request fails.
 */
package com.misarel.hei.net.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.AESCbcUtil;
import com.misarel.hei.android.utils.CommonUtils;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.RR;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.android.utils.UDIDUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.misarel.hei.android.volley.utils.VolleyCallBack;
import com.misarel.hei.android.volley.utils.VolleyRequest;
import com.misarel.hei.net.callback.HeSDKCreatOrderCallback;
import com.misarel.hei.net.callback.HeSDKNetCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeSDKPaymentHelper {
    private static final String TAG = "[HeSDKPaymentHelper] ";
    private String payHost = "";
    /**
     * Filled by the first getHeSDKHeader call and never rebuilt, so its values are read only once
     * for the life of the singleton.
     */
    private Parameter parameter = null;
    /**
     * Singleton slot that getInstance fills on first use; later calls return the same object.
     */
    public static HeSDKPaymentHelper mInstance;
    /**
     * Becomes true once the seven-argument createOrder has scheduled its single retry. The
     * six-argument createOrder clears it before each order, so an order gets at most two attempts:
     * the first failure schedules the retry and the second reports onFailed.
     */
    private static boolean createOrderRetry = false;
    /**
     * Becomes true once queryOrderStateNet has delivered its final result; after that, any
     * response for the same poll is ignored.
     */
    private static boolean queryOrderRetry = false;
    /**
     * Number of retries already scheduled in the current poll. queryOrderState resets it to 0, and
     * each retry adds 1.
     */
    private static int queryOrderIndex = 0;

    private HeSDKPaymentHelper() {
    }

    public static HeSDKPaymentHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HeSDKPaymentHelper();
        }
        return mInstance;
    }

    public String getPaymentHost() {
        return this.payHost;
    }

    /**
     * Requests already waiting to retry keep the URL they were given before this call, because
     * queryOrderStateNet and createOrder receive the full url as an argument.
     */
    public void setPaymentHost(String payHost) {
        this.payHost = payHost;
    }

    /**
     * Builds the header from the device Android ID, the appId, channel name and platform values
     * read from assets config, and the app version name. Only the Context passed on the first call
     * is used; later Contexts are ignored because the cached object is returned.
     */
    public Parameter getHeSDKHeader(Context context) {
        if (null == parameter) {
            parameter = new Parameter();
            parameter.add("sdk-udid", UDIDUtils.getAndroidId(context));
            parameter.add("sdk-appid", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "appId"));
            parameter.add("sdk-channelname", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_channel_name"));
            parameter.add("sdk-platform", PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_dc_platform"));
            parameter.add("sdk-gameversion", SysUtils.getVersionName(context));
        }
        return parameter;
    }

    /**
     * Nothing is returned to the caller: the response or error is only logged.
     */
    public void cancelOrders(final Context context, Parameter params) {
        String url = getPaymentHost() + "apiv3/payment/cancel";
        HttpRequest.POST(context, url, getHeSDKHeader(context), params, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception e) {
                HeLog.d("[HeSDKPaymentHelper]  cancelOrder : " + response);
            }
        });

    }

    /**
     * Reports SUCCESS with the checkOrderResults value from ret, as a string, when code is 0. Any
     * other code gives FAILED with the server's message. A transport error, an empty body or a
     * parse error gives FAILED with the raw response.
     */
    public void queryMissOrders(Context context, Parameter params, final HeSDKNetCallback callback) {
        String url = getPaymentHost() + "apiv3/service/order/check";
        HttpRequest.POST(context, url, getHeSDKHeader(context), params, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception e) {
                if (e != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "order/check response 请求失败: " + response, e);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                    return;
                }

                try {

                    JSONObject responseJsonObject = new JSONObject(response);
                    int code = responseJsonObject.optInt("code");
                    if (code == 0) {
                        // If ret is missing, optJSONObject returns null and the next line throws.
                        // That lands in the catch below and reports FAILED.
                        JSONObject jsonObject = responseJsonObject.optJSONObject("ret");
                        String results = jsonObject.optString("checkOrderResults");
                        callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, results);

                    } else {
                        HeLog.e(TAG + "order/check response 请求失败: " + response);
                        String message = responseJsonObject.optString("message");
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                    }
                } catch (Exception exception) {
                    HeLog.e(TAG, "order/check failed " + response, exception);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                }
            }
        });
    }

    /**
     * Maps the outcome to four result codes. A transport error, an empty body or a parse exception
     * gives GAME_SERVER_FAILURE with the raw response. Code 0 gives SUCCESS with ret as text. Code
     * 38 gives RETRY and any other code gives FAILED, both with the server message. Resending
     * after RETRY is left to the callback.
     */
    public void netValidateOrder(Context context, Parameter params, final HeSDKNetCallback callback) {
        String url = getPaymentHost() + "apiv3/payment/pay";
        HttpRequest.POST(context, url, getHeSDKHeader(context), params, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception e) {
                if (e != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "payment/pay response 请求失败: " + response, e);
                    callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);

                } else {
                    try {
                        JSONObject responseJsonObject = new JSONObject(response);
                        int code = responseJsonObject.optInt("code");
                        String message = responseJsonObject.optString("message");
                        if (code == 0) {
                            // optString turns a ret object into its JSON text and a missing ret
                            // into an empty string, so SUCCESS can carry "".
                            String ret = responseJsonObject.optString("ret");
                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, ret);
                        } else if (code == 38) {
                            callback.onResult(HeSDKNetCallback.ResultCode.RETRY, message);
                        } else {
                            HeLog.e(TAG + "payment/pay response 请求失败: " + response);
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                        }

                    } catch (Exception exception) {
                        HeLog.e(TAG, "payment/pay  response Exception " + response, exception);
                        callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                    }

                }
            }
        });
    }

    /**
     * Succeeds only when code is 0 and ret parses as JSON with a non-empty orderId; the callback
     * then gets the order id and the whole ret text. Every other outcome calls onFailed exactly
     * once, with the raw response, the server message or a parse-error text. No retry is made.
     */
    public void netCreateOrder(Context context, Parameter params, final HeSDKCreatOrderCallback callback) {
        String url = getPaymentHost() + "apiv3/payment/init";
        HttpRequest.POST(context, url, getHeSDKHeader(context), params, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception e) {
                if (e != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "payment/init response 请求失败: " + response, e);
                    callback.onFailed(response);
                    return;
                }

                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    int code = responseJsonObject.optInt("code");
                    if (code == 0) {
                        String dataInfo = responseJsonObject.optString("ret");
                        // ret is read as a string and parsed again, so it works whether ret is a
                        // nested object or a JSON string. An empty or non-JSON ret throws and is
                        // reported through the catch as a parse failure.
                        JSONObject dataJsonObject = new JSONObject(dataInfo);
                        String s = dataJsonObject.optString("orderId");
                        if (!TextUtils.isEmpty(s)) {
                            callback.onSuccess(s, dataInfo);
                        } else {
                            HeLog.e(TAG + "payment/init response 请求失败: " + response);
                            String message = responseJsonObject.optString("message");
                            callback.onFailed(message);
                        }

                    } else {
                        String message = responseJsonObject.optString("message");
                        callback.onFailed(message);
                    }

                } catch (Exception exception) {
                    HeLog.e(TAG, "payment/init failed " + response, exception);
                    callback.onFailed(TAG + "netCreateOrder 解析异常: " + response);
                }
            }
        });
    }

    /**
     * Same flow as the three-argument form, but it sends the caller's header instead of the cached
     * SDK header.
     */
    public void netCreateOrder(Context context, Parameter header, Parameter params, final HeSDKCreatOrderCallback callback) {
        String url = getPaymentHost() + "apiv3/payment/init";
        HttpRequest.POST(context, url, header, params, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception e) {
                if (e != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "payment/init response 请求失败: " + response, e);
                    callback.onFailed(response);
                    return;
                }

                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    int code = responseJsonObject.optInt("code");
                    if (code == 0) {
                        String dataInfo = responseJsonObject.optString("ret");
                        JSONObject dataJsonObject = new JSONObject(dataInfo);
                        String s = dataJsonObject.optString("orderId");
                        if (!TextUtils.isEmpty(s)) {
                            callback.onSuccess(s, dataInfo);
                        } else {
                            String message = responseJsonObject.optString("message");
                            callback.onFailed(message);
                            HeLog.e(TAG + "payment/init response 请求失败: " + response);
                        }

                    } else {
                        String message = responseJsonObject.optString("message");
                        callback.onFailed(message);
                    }

                } catch (Exception exception) {
                    HeLog.e(TAG, "netCreateOrder failed " + response, exception);
                    callback.onFailed(TAG + "netCreateOrder 解析异常: " + response);
                }
            }
        });
    }

    /**
     * Fetches the product config with only an Accept-Encoding gzip header, not the SDK header. On
     * code 0 it stores ret.version under he_payconfig_version and returns the products value as
     * text. A transport failure or an empty body hands the same url, params and headers to the
     * Volley version, which then delivers the result instead.
     */
    public void getPaymentConfig(final Context activity, final Parameter params, final HeSDKNetCallback callback) {
        final String url = getPaymentHost() + "apiv3/service/config/client";
        final Parameter headers = new Parameter();
        headers.add("Accept-Encoding", "gzip");
        HttpRequest.POST(activity, url, headers, params, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception e) {
                if (e != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "config/client okhttp getPaymentConfig 请求失败: " + response, e);
                    // Fall back to Volley when the OkHttp request fails
                    getPaymentConfigByVolley(activity, url, params, headers, callback);
                    return;
                }
                try {
                    JSONObject responseJsonObject = new JSONObject(response);
                    int code = responseJsonObject.optInt("code");
                    if (code == 0) {
                        // A missing ret makes jsonObject null, so the next line throws and the
                        // catch reports FAILED.
                        JSONObject jsonObject = responseJsonObject.optJSONObject("ret");
                        Object goodListObj = jsonObject.opt("products");
                        String version = jsonObject.optString("version");
                        // The version is saved before products is checked, so it is stored even
                        // when FAILED is then reported for an empty product list.
                        HeSharedPreferences.put(activity, "he_payconfig_version", version);

                        // A JSONArray's toString is its JSON text, so an empty list "[]" still
                        // counts as SUCCESS. Only a missing products key or an empty string value
                        // reports FAILED with the no-update text.
                        if (goodListObj != null && !TextUtils.isEmpty(goodListObj.toString())) {
                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, goodListObj.toString());
                        } else {
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "无新版本,以本地为准");
                        }
                    } else {
                        HeLog.e(TAG + "config/client okhttp getPaymentConfig success，code not 0： " + code);
                        String message = responseJsonObject.optString("message");
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                    }
                } catch (Exception exception) {
                    HeLog.e(TAG, "config/client okhttp success, but exception happend：" + response, exception);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                }
            }
        });
    }

    /**
     * Parses networkResponse.data instead of the response string, turning the bytes into UTF-8
     * text with CommonUtils.uncompressToString. The code-0 handling is the same as in the OkHttp
     * path. A decompression or parse exception reports FAILED with the Volley response string, and
     * a Volley error reports FAILED with a fixed text.
     */
    public void getPaymentConfigByVolley(final Context activity, String url, Parameter params, Parameter headers, final HeSDKNetCallback callback) {
        VolleyRequest.POST(activity, url, "getPaymentConfig", params, headers, new VolleyCallBack() {
            @Override
            public void onResponse(String response, NetworkResponse networkResponse) {
                try {
                    HeLog.e(TAG + "config/client volley getPaymentConfig success ");
                    // The body is gzip-compressed
                    String content = CommonUtils.uncompressToString(networkResponse.data, "UTF-8");
                    JSONObject responseJsonObject = new JSONObject(content);

                    int code = responseJsonObject.optInt("code");
                    if (code == 0) {
                        JSONObject jsonObject = responseJsonObject.optJSONObject("ret");
                        Object goodListObj = jsonObject.opt("products");
                        String version = jsonObject.optString("version");
                        HeSharedPreferences.put(activity, "he_payconfig_version", version);

                        if (goodListObj != null && !TextUtils.isEmpty(goodListObj.toString())) {
                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, goodListObj.toString());
                        } else {
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "无新版本,以本地为准");
                        }
                    } else {
                        HeLog.e(TAG + "config/client volley getPaymentConfig success，code not 0： " + code);
                        String message = responseJsonObject.optString("message");
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                    }
                } catch (Exception e) {
                    HeLog.e(TAG, "config/client volley success, but exception happend： " + response, e);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                HeLog.e(TAG, "config/client volley getPaymentConfig  请求失败 ", volleyError);
                callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "getPaymentConfig failed");
            }
        });
    }

    /**
     * Same mapping as netValidateOrder without the RETRY case. Code 0 gives SUCCESS with ret.data
     * as a string and other codes give FAILED with the message. A transport error, an empty body
     * or a parse exception gives GAME_SERVER_FAILURE.
     */
    public void getInfoEspriseTime(Context context, Parameter params, final HeSDKNetCallback callback) {
        String url = getPaymentHost() + "apiv3/payment/getinfo";
        HttpRequest.POST(context, url, getHeSDKHeader(context), params, new ResponseListener() {
            @Override
            public void onResponse(String response, Exception e) {
                if (e != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "payment/getinfo response 请求失败: " + response, e);
                    callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);

                } else {
                    try {
                        JSONObject responseJsonObject = new JSONObject(response);
                        int code = responseJsonObject.optInt("code");
                        String message = responseJsonObject.optString("message");
                        if (code == 0) {
                            // A missing ret makes jsonObject null, so the next line throws and the
                            // catch reports GAME_SERVER_FAILURE.
                            JSONObject jsonObject = responseJsonObject.optJSONObject("ret");
                            String data = jsonObject.optString("data");
                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, data);

                        } else {
                            HeLog.e(TAG + "payment/getinfo response 请求失败: " + response);
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, message);
                        }

                    } catch (Exception exception) {
                        HeLog.e(TAG, "payment/getinfo  response Exception " + response, exception);
                        callback.onResult(HeSDKNetCallback.ResultCode.GAME_SERVER_FAILURE, response);
                    }

                }
            }
        });
    }

    /**
     * Starts a new poll by resetting the shared counter and done flag before the first request.
     * Because both fields are static, calling this again while an earlier poll still has a retry
     * pending resets that poll's state too.
     */
    public void queryOrderState(Context context, Parameter params, final HeSDKNetCallback callback) {
        String url = this.getPaymentHost() + "apiv3/service/order/check";
        queryOrderIndex = 0;
        queryOrderRetry = false;
        queryOrderStateNet(context, url, params, callback);
    }

    /**
     * Polls order/check until it can deliver one result. It gives SUCCESS "2" when the first
     * checkOrderResults entry has state 2, and FAILED "-1" otherwise. A non-zero code stops the
     * poll at once. Transport failures and other states allow up to four attempts; a parse
     * exception ends the poll from the third attempt on.
     */
    public void queryOrderStateNet(final Context activity, final String url, final Parameter params, final HeSDKNetCallback callback) {
        // The toast shows only when the second attempt starts, which runs from a Runnable posted
        // to the main looper. The first attempt runs on the caller's thread with index 0 and shows
        // nothing.
        if (queryOrderIndex == 1) {
            Toast.makeText(activity, RR.string(activity, "he_order_check_msg"), Toast.LENGTH_LONG).show();
        }

        HttpRequest.POST(activity, url, getHeSDKHeader(activity), params, new ResponseListener() {
            @Override
            public void onResponse(final String response, Exception e) {
                // A final result has already been delivered
                if (queryOrderRetry) {
                    return;
                }

                if (e != null || TextUtils.isEmpty(response)) {
                    HeLog.e(TAG, "order/check queryOrderRetry： " + queryOrderIndex + "  response 请求失败: " + response, e);
                    // Worked count for a network that never answers: index is 0, 1, 2, 3 over four
                    // attempts. At index 3 this test passes and FAILED "-1" is sent, which means
                    // three retries and about 15 seconds of waiting on top of the request time.
                    if (queryOrderIndex > 2) {
                        queryOrderRetry = true;
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "-1");
                    } else {
                        queryOrderIndex += 1;
                        // The retry is posted to the main looper and reuses the captured url,
                        // params and callback. The shared index has already been incremented, so
                        // the next attempt sees the new count.
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryOrderStateNet(activity, url, params, callback);
                            }
                        }, 5 * 1000);
                    }
                } else {
                    try {
                        JSONObject responseJsonObject = new JSONObject(response);
                        int code = responseJsonObject.optInt("code");
                        if (code == 0) {
                            JSONObject jsonObject = responseJsonObject.optJSONObject("ret");
                            JSONArray array = jsonObject.optJSONArray("checkOrderResults");
                            // This throws when the array is empty, and a missing checkOrderResults
                            // makes array null. Both go to the catch and count as parse failures,
                            // which have the lower limit.
                            JSONObject detail = array.getJSONObject(0);
                            int status = detail.optInt("state");
                            // Only state 2 ends the poll as SUCCESS. Any other state, including a
                            // missing one that optInt reads as 0, is retried under the same limit
                            // as a network failure.
                            if (status == 2) {
                                queryOrderRetry = true;
                                callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS, "2");
                            } else {
                                HeLog.e(TAG + "order/check response state状态异常: " + response);
                                if (queryOrderIndex > 2) {
                                    queryOrderRetry = true;
                                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "-1");
                                } else {
                                    queryOrderIndex += 1;
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryOrderStateNet(activity, url, params, callback);
                                        }
                                    }, 5 * 1000);
                                }
                            }
                        } else {
                            // A non-zero code is final: FAILED "-1" is sent with no retry, and the
                            // flag stops any later response for this poll.
                            queryOrderRetry = true;
                            HeLog.e(TAG + "order/check response code状态异常: " + response);
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "-1");
                        }

                    } catch (Exception exception) {
                        HeLog.e(TAG, "order/check queryOrderRetry： " + queryOrderIndex + "  response 请求解析异常: " + response, exception);
                        // Parse failures stop one attempt earlier. After two retries index is 2,
                        // which is already greater than 1, so an exception on the third attempt
                        // ends the poll; a network or state failure there would still allow a
                        // fourth attempt.
                        if (queryOrderIndex > 1) {
                            queryOrderRetry = true;
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "-1");
                        } else {
                            queryOrderIndex += 1;

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryOrderStateNet(activity, url, params, callback);
                                }
                            }, 5 * 1000);

                        }
                    }
                }
            }
        });
    }

    /**
     * Serialises every parameter to JSON, encrypts it with AESCbcUtil.encrypt using iv and key,
     * and sends the body channelName=<name>&data=<cipher text>, so channelName also travels as
     * plain text. The same iv and key go to the worker so it can decrypt the reply's ret.
     * createOrderRetry is cleared so this order gets its own single retry.
     */
    public void createOrder(Context context, Parameter header, Parameter paramObject, String iv, String key, HeSDKCreatOrderCallback callback) {
        String url = this.getPaymentHost() + "apiv3/payment/init";
        String channelName = paramObject.get("channelName");
        String jsonContent = paramObject.toParameterJson().toString();
        HeLog.d(TAG + "CreateOrder Info: " + jsonContent);
        String parameter = "channelName=" + channelName + "&data=" + AESCbcUtil.encrypt(jsonContent, iv, key);
        createOrderRetry = false;
        this.createOrder(context, url, header, parameter, iv, key, callback);
    }

    /**
     * Sends the prebuilt body as a string POST and reads the encrypted reply. A transport failure,
     * an empty body, or an exception while parsing or decrypting schedules one retry after 5
     * seconds, and a second such failure calls onFailed. A non-zero code, an empty ret, an empty
     * decrypted text or a missing orderId fail at once, without a retry.
     */
    public void createOrder(final Context activity, final String url, final Parameter header, final String parameter, final String iv, final String key, final HeSDKCreatOrderCallback callback) {
        HttpRequest.StringPOST(activity, url, header, parameter, new ResponseListener() {
            @Override
            public void onResponse(final String response, Exception exception) {
                if (exception != null || TextUtils.isEmpty(response)) {

                    HeLog.e(TAG, "payment/init   createOrderRetry： " + createOrderRetry + "  response 请求失败: " + response, exception);
                    if (createOrderRetry) {
                        callback.onFailed(response);
                    } else {
                        createOrderRetry = true;
                        // The retry sends the identical body, with the same cipher text, to the
                        // same url.
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HeLog.d(TAG + "订单请求超时，开始重试");
                                createOrder(activity, url, header, parameter, iv, key, callback);
                            }
                        }, 5 * 1000);
                    }
                } else {
                    try {
                        JSONObject responseJsonObject = new JSONObject(response);
                        int code = responseJsonObject.optInt("code");
                        if (code == 0) {
                            String content = responseJsonObject.optString("ret");
                            if (!TextUtils.isEmpty(content)) {
                                // ret holds cipher text and is decrypted with the iv and key used
                                // for the request. The plain text must be JSON with a non-empty
                                // orderId; onSuccess then gets that id and the whole decrypted
                                // text.
                                String dataInfo = AESCbcUtil.decrypt(content, iv, key);
                                HeLog.d(TAG + "CreateOrder DataInfo: " + dataInfo);
                                if (!TextUtils.isEmpty(dataInfo)) {
                                    JSONObject dataJsonObject = new JSONObject(dataInfo);
                                    String s = dataJsonObject.optString("orderId");
                                    if (!TextUtils.isEmpty(s)) {
                                        callback.onSuccess(s, dataInfo);
                                    } else {
                                        HeLog.e(TAG + "payment/init failed  orderid  null ");
                                        callback.onFailed(TAG + "payment/init  订单号为空 " + response);
                                    }
                                } else {
                                    HeLog.e(TAG + "payment/init failed base64 解析异常 " + response);
                                    callback.onFailed(TAG + "payment/init  订单号为空 " + response);
                                }

                            } else {
                                HeLog.e(TAG + "payment/init failed 响应状态异常 " + response);
                                callback.onFailed(TAG + "payment/init  订单状态异常 " + response);
                            }
                        } else {
                            HeLog.e(TAG + "payment/init failed " + response);
                            callback.onFailed(TAG + "订单生成失败:" + response);

                        }

                    } catch (Exception e) {
                        HeLog.e(TAG, "payment/init  createOrderRetry： " + createOrderRetry + "  exception " + response, e);
                        // Invalid decrypted JSON or a throwing decrypt ends up here and can still
                        // be retried, unlike an empty decrypted result, which fails at once above.
                        if (createOrderRetry) {
                            callback.onFailed(TAG + "订单数据解析异常: " + response);
                        } else {
                            createOrderRetry = true;
                            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HeLog.d(TAG + "订单请求发生异常，开始重试");
                                    createOrder(activity, url, header, parameter, iv, key, callback);
                                }
                            }, 5 * 1000);
                        }

                    }
                }

            }
        });
    }
}
