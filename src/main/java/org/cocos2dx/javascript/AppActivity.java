package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.misarel.hei.android.helper.HeSDKCoreHelper;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.common.SdkCallback;
import com.misarel.hei.common.SdkClient;

/**
 * The game's main activity. Every lifecycle call goes to HeSDKCoreHelper, and the game's bridge,
 * SdkClient, is created here. The game engine that would take the SDK's results is not part of
 * this project: the callback writes each result to the log.
 */
public class AppActivity extends Activity {
    private static final String TAG = "[AppActivity] ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeSDKCoreHelper.getInstance().onCreate(this);
        new SdkClient(this, callback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HeSDKCoreHelper.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HeSDKCoreHelper.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HeSDKCoreHelper.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HeSDKCoreHelper.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HeSDKCoreHelper.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HeSDKCoreHelper.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HeSDKCoreHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HeSDKCoreHelper.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HeSDKCoreHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HeSDKCoreHelper.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        HeSDKCoreHelper.getInstance().onBackPressed(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        HeSDKCoreHelper.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HeSDKCoreHelper.getInstance().onSaveInstanceState(this, outState);
    }

    /** Where the game engine would take the results: each is logged. */
    private final SdkCallback callback = new SdkCallback() {
        @Override
        public void OnFetchMobileCode(int code, String errorMsg, int coolDownSeconds, int codeLength) {
            HeLog.i(TAG + "OnFetchMobileCode " + code + " " + errorMsg + " " + coolDownSeconds + " " + codeLength);
        }

        @Override
        public void onBindAccount(int status, String errorMsg, String channelUid) {
            HeLog.i(TAG + "onBindAccount " + status + " " + errorMsg + " " + channelUid);
        }

        @Override
        public void onDownloadResult(int code, int percent) {
            HeLog.i(TAG + "onDownloadResult " + code + " " + percent);
        }

        @Override
        public void onExit(int code, boolean isShowDialog) {
            HeLog.i(TAG + "onExit " + code + " " + isShowDialog);
        }

        @Override
        public void onLimitNotify(String msg) {
            HeLog.i(TAG + "onLimitNotify " + msg);
        }

        @Override
        public void onLogin(int status, String errorMsg, String userInfo) {
            HeLog.i(TAG + "onLogin " + status + " " + errorMsg + " " + userInfo);
        }

        @Override
        public void onLogout(int status) {
            HeLog.i(TAG + "onLogout " + status);
        }

        @Override
        public void onNotificationResult(String data) {
            HeLog.i(TAG + "onNotificationResult " + data);
        }

        @Override
        public void onPayResult(int code, int errorCode, String orderId, String message, String extra) {
            HeLog.i(TAG + "onPayResult " + code + " " + errorCode + " " + orderId + " " + message + " " + extra);
        }

        @Override
        public void onQueryAllProducts(int status, String jsonList) {
            HeLog.i(TAG + "onQueryAllProducts " + status + " " + jsonList);
        }

        @Override
        public void onQueryMissOrder(int status, String jsonList) {
            HeLog.i(TAG + "onQueryMissOrder " + status + " " + jsonList);
        }

        @Override
        public void onQueryPurchaseHistory(int status, String jsonList) {
            HeLog.i(TAG + "onQueryPurchaseHistory " + status + " " + jsonList);
        }

        @Override
        public void onRequestPermissionResult(int code, String permission) {
            HeLog.i(TAG + "onRequestPermissionResult " + code + " " + permission);
        }

        @Override
        public void onShareResult(int status, String msg) {
            HeLog.i(TAG + "onShareResult " + status + " " + msg);
        }

        @Override
        public void onSwitchAccount(int status, String errorMsg, String userInfo) {
            HeLog.i(TAG + "onSwitchAccount " + status + " " + errorMsg + " " + userInfo);
        }

        @Override
        public void onVerifiedResult(boolean isSuccess, int adult, int age) {
            HeLog.i(TAG + "onVerifiedResult " + isSuccess + " " + adult + " " + age);
        }
    };
}
