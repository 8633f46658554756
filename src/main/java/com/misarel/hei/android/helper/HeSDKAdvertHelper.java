package com.misarel.hei.android.helper;

import android.app.Activity;
import android.app.Application;

import com.misarel.hei.adapter.AdAdapterFactory;
import com.misarel.hei.adapter.function.AdvertAdapterBase;
import com.misarel.hei.android.utils.HeLog;

/**
 * Sets the ad adapters going with the game activity: each ad SDK is started and its video and
 * interstitial listeners registered.
 */
public class HeSDKAdvertHelper {
    private static final String TAG = "[HeSDKAdvertHelper] ";
    private static HeSDKAdvertHelper instance;
    private Activity started;

    private HeSDKAdvertHelper() {
    }

    public static HeSDKAdvertHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKAdvertHelper();
        }
        return instance;
    }

    public void onCreateApplication(Application application) {
        HeLog.d(TAG + "ad adapters: " + AdAdapterFactory.getInstance().getAllAdAdapter().keySet());
    }

    /** The game activity exists: start each ad SDK with it. */
    public void onCreate(Activity activity) {
        // Each adapter is started once per activity instance. A repeat call with the same activity
        // does nothing, and a different activity starts every adapter again.
        if (started == activity) {
            return;
        }
        started = activity;
        for (AdvertAdapterBase adapter : AdAdapterFactory.getInstance().getAllAdAdapter().values()) {
            // Each adapter gets onCreate before its video and interstitial ads are set up.
            adapter.onCreate(activity);
            adapter.initVideoAd(activity);
            adapter.initInterstitialAd(activity);
        }
    }

    public void onDestory(Activity activity) {
        // Only the activity that started the adapters clears the mark, so a later onCreate with
        // that activity starts them again.
        if (started == activity) {
            started = null;
        }
    }
}
