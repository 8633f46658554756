/*
 * Keeps one process-wide instance that initializes the SDK at most once and holds the TTVfNative
 * that both adapters load ads through. initializeSdk takes the app id from the strategy and the
 * app label from the package manager, builds the SDK config and creates the native object. isInit
 * reports true only after that has succeeded and while the SDK manager is available. getTTVfNative
 * returns null until initializeSdk has run.
 */
package com.selmetix.toutiao;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.selmetix.sdk.common.Constants;
import com.selmetix.sdk.common.models.ADStrategy;

public class ToutiaoAdapterProxy {
    /**
     * Volatile so isInit() can read the flag written inside the synchronized initializeSdk without
     * taking the lock.
     */
    private volatile boolean isInit = false;
    private TTVfNative mTTVfNative;

    private static ToutiaoAdapterProxy mInstance = null;

    /**
     * The instance is created on first call under the class lock, so concurrent callers get the
     * same object.
     */
    public static ToutiaoAdapterProxy getInstance() {
        synchronized (ToutiaoAdapterProxy.class) {
            if (mInstance == null) {
                synchronized (ToutiaoAdapterProxy.class) {
                    mInstance = new ToutiaoAdapterProxy();
                }
            }
        }

        return mInstance;
    }

    public TTVfNative getTTVfNative() {
        return mTTVfNative;
    }

    protected void initializeSdk(Context context, ADStrategy adStrategy) {
        synchronized (this) {
            // If the SDK manager is null, nothing is set and a later call tries again.
            if (isInit || TTVfSdk.getVfManager() == null) {
                return;
            }
            String appID = adStrategy.getAppId();
            // When Constants.IS_MOCK is set, a fixed id replaces the strategy's app id.
            if (Constants.IS_MOCK){
                appID = "5001121";
            }
            String appName = "";
            // Any lookup failure, including a label that is not a String and fails the cast, falls
            // back to "unknown".
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                appName = (String) packageManager.getApplicationLabel(applicationInfo);
            } catch (Throwable e) {
                appName = "unknown";
            }
            TTVfSdk.init(context, new TTVfConfig.Builder()
                    .appId(appID)
                    .appName(appName)
                    .useTextureView(false)
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(false).build());
            // Built on the application context rather than on the context passed in.
            mTTVfNative = TTVfSdk.getVfManager().createVfNative(context.getApplicationContext());
            // Set last, so a reader that sees true also sees mTTVfNative assigned.
            isInit = true;
        }
    }

    public boolean isInit() {
        return isInit && TTVfSdk.getVfManager() != null;
    }
}
