/*
 * Connects WeChat to the channel lifecycle. At application start it loads app IDs from the assets
 * config, and when an activity is created it registers the app with the WeChat SDK. On resume it
 * reports failure for any login, payment or share that is still pending. onCreate relies on
 * onCreateApplication having already filled SdkConfigWeChat.APP_ID. onResume and onPause share a
 * static flag, so the delayed check 500 ms later does nothing if a pause came first.
 */
package com.misarel.hei.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.misarel.hei.account.AccountAdapterWeChat;
import com.misarel.hei.adapter.constants.ResultCode;
import com.misarel.hei.adapter.function.BasicAdapterBase;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.pay.PayAdapterWeChat;
import com.misarel.hei.share.ShareAdapterWeChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BasicAdapterWeChat extends BasicAdapterBase {
    private static boolean isResume = false;

    @Override
    public void attachBaseContextApplication(Application application, Context base) {

    }

    @Override
    public void onCreateApplication(Application application) {
        SdkConfigWeChat.APP_ID = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application,
                SdkConfigWeChat.KEY_WECHAT_APP_ID);

        SdkConfigWeChat.PAYMENT_APP_ID = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(application,
                SdkConfigWeChat.KEY_WECHAT_PAYMENT_APP_ID);
        // TextUtils.isEmpty treats null and "" alike, so a missing payment key falls back to the
        // general app ID.
        if (TextUtils.isEmpty(SdkConfigWeChat.PAYMENT_APP_ID)) {
            SdkConfigWeChat.PAYMENT_APP_ID = SdkConfigWeChat.APP_ID;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {
        // Uses the APP_ID loaded in onCreateApplication; if that step has not run, it is still the
        // empty default.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, SdkConfigWeChat.APP_ID, false);
        iwxapi.registerApp(SdkConfigWeChat.APP_ID);
    }

    @Override
    public void onResume(Activity activity) {
        isResume = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The three checks below are independent, so one run can report a login, a payment
                // and a share together.
                if (isResume) {
                    if (AccountAdapterWeChat.goLogin && AccountAdapterWeChat.loginCallback != null) {
                        // Each flag is cleared before its callback, so a pending operation is
                        // reported only once across repeated resumes.
                        AccountAdapterWeChat.goLogin = false;
                        AccountAdapterWeChat.loginCallback.onFailed(0, "登录失败");
                    }
                    if (PayAdapterWeChat.goPay && PayAdapterWeChat.callback != null) {
                        PayAdapterWeChat.goPay = false;
                        PayAdapterWeChat.callback.onResult(
                                0,
                                0,
                                "orderid:" + PayAdapterWeChat.orderId
                        );
                    }
                    if (ShareAdapterWeChat.goShare && ShareAdapterWeChat.callback!= null) {
                        ShareAdapterWeChat.goShare = false;
                        // Unlike the payment branch, which passes a literal 0, this branch uses
                        // the named ResultCode.Failed constant.
                        ShareAdapterWeChat.callback.onResult(ResultCode.Failed, "分享失败");
                    }

                }
            }
        }, 500);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        isResume = false;
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }
}
