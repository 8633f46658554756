/*
 * Holds the one process-wide Mintegral SDK initialization shared by the reward video and splash
 * adapters. Under the instance lock, initializeSdk sets the SDK's personal-information consent
 * from WindAds and builds a configuration from the strategy's app id and key. It then initializes
 * the SDK and reports success or failure to the calling adapter's connector. After the first
 * success, later calls return without any callback, and isInit lets adapters query that state.
 */
package com.selmetix.Mintegral;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.selmetix.sdk.common.Constants;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.base.WindAdAdapter;
import com.selmetix.windad.base.WindAdConnector;

import java.util.Map;

public class MintegralVideoProxy {

    private static MintegralVideoProxy mInstance = null;
    /**
     * Volatile so isInit() callers outside the lock see the update written inside it.
     */
    private volatile boolean isInit = false;
    private MIntegralSDK sdk = null;

    public static MintegralVideoProxy getInstance() {
        // The whole lookup runs under the class lock, so only one instance is ever created.
        synchronized (MintegralVideoProxy.class) {
            if (mInstance == null) {
                synchronized (MintegralVideoProxy.class) {
                    mInstance = new MintegralVideoProxy();
                }
            }
            return mInstance;
        }
    }

    protected void initializeSdk(final Context context, final ADStrategy strategy, final WindAdConnector windAdConnector, final WindAdAdapter adapter) {
        // Serializes concurrent init calls. A caller that arrives after success returns here and
        // gets no init callback.
        synchronized (MintegralVideoProxy.this) {
            if (isInit) {
                return;
            }
            // A null context reports an init failure and leaves isInit false, so a later call can
            // try again.
            if (context == null) {
                if (windAdConnector != null) {
                    windAdConnector.adapterDidInitFail(adapter, strategy, new WindAdAdapterError(0, "Mintegral init need context"));
                }
                return;
            }
            sdk = MIntegralSDKFactory.getMIntegralSDK();
            // Consent type 1 is sent when WindAds allows collecting personal information, and 0
            // otherwise.
            if (WindAds.sharedAds().canCollectPersonalInformation()) {
                sdk.setUserPrivateInfoType(context, "authority_all_info", 1);
            } else {
                sdk.setUserPrivateInfoType(context, "authority_all_info", 0);
            }
            Map<String, String> map;
            String appid = strategy.getAppId();
            String appkey = strategy.getAppKey();
            map = sdk.getMTGConfigurationMap(appid, appkey);

            // With Constants.IS_MOCK set, the strategy's credentials are replaced by the fixed
            // pair below.
            if (Constants.IS_MOCK) {
                String app = "YOUR_MOCK_APP_ID";
                String kid = "YOUR_MOCK_APP_KEY";
                map = sdk.getMTGConfigurationMap(app, kid);
            }
            sdk.init(map, context);
            if (windAdConnector != null) {
                windAdConnector.adapterDidInitSuccess(adapter, strategy);
            }
            // The flag is set only after init and the success callback, so an exception earlier
            // leaves initialization retryable.
            isInit = true;
        }
    }

    public boolean isInit() {
        // Requires both the flag and a created SDK object.
        return isInit && sdk != null;
    }
}
