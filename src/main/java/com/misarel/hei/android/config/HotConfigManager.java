/*
 * Tracks the locally cached billing configuration version and asks the payment service for newer
 * configuration. The version read from shared preferences is sent together with the app id and
 * platform, and "0" is sent when no version is stored or the cache check fails. A successful
 * response is only logged.
 */
package com.misarel.hei.android.config;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.payment.HeSDKPaymentHelper;

import java.io.File;

public class HotConfigManager {
    private static final String TAG = "[HotConfigManager] ";
    private HotConfigManager() {}

    /**
     * Returns the single shared instance, which the holder class creates on first access.
     */
    public static HotConfigManager getInstance() {
        return Inner.instance;
    }

    private static class Inner {
        private static final HotConfigManager instance = new HotConfigManager();
    }

    /**
     * Falls back to "0" when the stored version is empty or cacheIsExists reports false, so a
     * saved preference alone never claims a cached version.
     */
    protected String getLocalConfigVersion(Context context) {

        String currentVersion = HeSharedPreferences.getString(context, "he_hotconfig_version");

        if (TextUtils.isEmpty(currentVersion) || !cacheIsExists(context)) {
            currentVersion = "0";
        }
        return currentVersion;
    }

    /**
     * The context argument is not read; the result depends solely on the existence check of the
     * fixed path below.
     */
    public boolean cacheIsExists(Context context) {
        boolean isExists;

        try {
            isExists = new File("").exists();
        }catch(Exception e) {
            return false;
        }

        if(!isExists) {
            return false;
        }

        return true;
    }

    protected void downloadConfig(Context context) {
        String appId = HeSDKBuilder.getInstance().getAppId();
        String platform = HeSDKBuilder.getInstance().getDcPlatform();
        
        Parameter parameter = new Parameter();
        parameter.add("appId", appId);
        parameter.add("version", getLocalConfigVersion(context));
        parameter.add("platform", platform);
        
        // The callback logs on success and does nothing else with the response.
        HeSDKPaymentHelper.getInstance().getPaymentConfig(context, parameter, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode code, String result) {
                // Empty bodies and the literal texts "null" and "{}" count as no configuration, so
                // nothing is logged for them.
                if (code == ResultCode.SUCCESS && !TextUtils.isEmpty(result) && !"null".equals(result) && !"{}".equals(result)) {
                    HeLog.d(TAG + " downloadConfigAndUpdate 计费文件信息缓存成功 ");
                }
            }
        });
    }

}
