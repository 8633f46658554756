/*
 * Reports a pending Alipay payment through the pay adapter's static callback once the activity
 * stays resumed, and leaves the other lifecycle hooks empty. onResume sets a shared flag and
 * schedules a check 1500 ms later. onPause clears that flag, so a pause inside that window cancels
 * the report.
 */
package com.misarel.hei.basic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.misarel.hei.adapter.function.BasicAdapterBase;
import com.misarel.hei.pay.PayAdapterAlipay;

public class BasicAdapterAlipay extends BasicAdapterBase {
    /**
     * Static, so all instances share it; true from onResume until the next onPause.
     */
    private static boolean isResume = false;

    @Override
    public void attachBaseContextApplication(Application application, Context base) {

    }

    @Override
    public void onCreateApplication(Application application) {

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

    }

    @Override
    public void onResume(Activity activity) {
        isResume = true;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (isResume && PayAdapterAlipay.goPay && PayAdapterAlipay.channelSDKCallback != null) {
                    // Cleared before calling back, so one pending payment is reported once, even
                    // if later resumes schedule more checks.
                    PayAdapterAlipay.goPay = false;
                    PayAdapterAlipay.channelSDKCallback.onResult(
                            0,
                            0,
                            "orderid:" + PayAdapterAlipay.orderId
                    );
                }
            }
        }, 1500);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // Makes any check still waiting from onResume do nothing.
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
