/*
 * Starts an Alipay payment from a JSON response and reports the outcome through a
 * ChannelSDKCallback. pay stores the callback and order id in static fields and extracts orderInfo
 * from the response. It then runs the blocking PayTask.payV2 call on a new thread and posts the
 * result map to a Handler bound to the main looper. The handler clears goPay and maps the status
 * string to 1 (success), 2 (cancel) or 0 (failure), and a response that fails JSON parsing reports
 * 0 at once.
 */
package com.misarel.hei.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.adapter.function.PayAdapterBase;
import com.misarel.hei.android.utils.HeLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝支付适配类<br/>
 * payinfo.getResponse() 为 json, 其中的 orderInfo 字段用于调起支付宝支付
 */
public class PayAdapterAlipay extends PayAdapterBase {

    private static final String TAG = "[PayAdapterAlipay] ";

    /**
     * Set true when a payment starts and cleared only when the handler receives the result, so it
     * shows whether a payment is still pending.
     */
    public static boolean goPay;
    public static String orderId = "";
    public static ChannelSDKCallback channelSDKCallback;

    @Override
    public void pay(final Activity act, PaymentInfo payinfo, UserInfo userinfo, final ChannelSDKCallback callback) {
        channelSDKCallback = callback;
        goPay = true;
        orderId = payinfo.getOrderId();

        // Created on the activity's main looper so the callback runs on the UI thread even though
        // payV2 returns on the worker thread.
        final Handler handler = new Handler(act.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                goPay = false;
                HeLog.d("alipay " + "支付宝支付回调 " + msg);
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // Status "9000" maps to 1 and "6001" maps to 2; any other status, including null,
                // falls to the failure branch and is logged.
                String resultStatus = payResult.getResultStatus();

                // 1: 成功, 2: 取消, 0: 失败
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (callback != null) callback.onResult(1, 0, "");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    if (callback != null) callback.onResult(2, 0, "");
                } else {
                    HeLog.e(TAG + "alipay pay failed : " + payResult.toString());
                    if (callback != null) callback.onResult(0, 0, "");
                }
            }
        };

        String payinfoResponse = payinfo.getResponse();
        HeLog.d("payInfo.getResponse()== " + payinfo.getResponse());
        try {
            JSONObject object = new JSONObject(payinfoResponse);
            // optString yields an empty string when orderInfo is absent, so a missing key still
            // reaches payV2 instead of the catch block.
            final String orderInfo = object.optString("orderInfo");
            HeLog.d("orderInfo==" + orderInfo);

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow finishes, which is why it runs inside
                    // this Runnable on its own thread instead of the caller's.
                    PayTask alipay = new PayTask(act);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    HeLog.i("msp " + " " + result.toString());

                    Message msg = new Message();
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            // Reached when the response is not valid JSON.
            if (callback != null) callback.onResult(0, 0, "");
        }

    }

}
