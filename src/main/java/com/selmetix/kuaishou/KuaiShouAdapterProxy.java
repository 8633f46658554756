/*
 * Holds one shared instance that starts the Kuaishou ad SDK once for every adapter in this
 * package. Both adapters send initializeSdk through getInstance() and read isInit() from it, so
 * the init flag is state they share. The first initializeSdk call builds the SDK config from the
 * strategy's app id, app key and app name. It then starts the SDK, sets the flag and reports
 * success to the connector. Later calls return without doing anything.
 */
package com.selmetix.kuaishou;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.Constants;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.base.WindAdAdapter;
import com.selmetix.windad.base.WindAdConnector;

/**
 * 快手广告Adapter代理
 */
public class KuaiShouAdapterProxy {
    /**
     * Created lazily under the class lock in getInstance() and never replaced after that.
     */
    private static KuaiShouAdapterProxy mInstance;
    /**
     * Volatile so that isInit() callers, which take no lock, see the value written inside
     * initializeSdk.
     */
    private volatile boolean isInit = false;

    public static KuaiShouAdapterProxy getInstance() {

        synchronized (KuaiShouAdapterProxy.class) {
            if (mInstance == null) {
                synchronized (KuaiShouAdapterProxy.class) {
                    mInstance = new KuaiShouAdapterProxy();
                }
            }
            return mInstance;
        }
    }

    protected void initializeSdk(Context context, ADStrategy adStrategy, WindAdConnector windAdConnector, WindAdAdapter adAdapter) {
        // Locking on the instance makes checking and setting isInit one step, so two adapters
        // initialising at once start the SDK only once.
        synchronized (this) {
            if(!isInit) {
                String appId = adStrategy.getAppId();
                String appKey = adStrategy.getAppKey();
                if(Constants.IS_MOCK){
                    appId = "YOUR_APP_ID";
                    appKey = "YOUR_APP_KEY";
                }
                String appName;
                try {
                    // A missing or empty appName option falls back to the app's label from the
                    // package manager. Any Throwable in this lookup, including a cast of a
                    // non-String value, leaves the name as unknown.
                    Object appNameOption = adStrategy.getOptions().get("appName");
                    if (appNameOption == null || TextUtils.isEmpty((CharSequence) appNameOption)) {
                        final PackageManager packageManager = context.getPackageManager();
                        appNameOption = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
                    }

                    appName = (String) appNameOption;
                }catch (Throwable t){
                    appName = "unknown";
                }
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(appId)
                        .appName(appName)
                        .appKey(appKey)
                        .showNotification(true)
                        .debug(true)
                        .build());
                SigmobLog.i(this.getClass().getSimpleName() + " initializeSdk:" + appId);
                // Set before the connector callback, so a callback that asks isInit() already gets
                // true.
                isInit = true;

                // Only the adapter that triggered the first init is told of success; adapters that
                // call after that get no callback.
                if(windAdConnector != null){
                    windAdConnector.adapterDidInitSuccess(adAdapter, adStrategy);
                }

            }
        }
    }


    public boolean isInit() {
        return isInit;
    }
}
