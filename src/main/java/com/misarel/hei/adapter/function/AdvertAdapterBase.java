/*
 * Gives a no-op ad adapter: the init and create hooks do nothing, the loaded checks return false,
 * and each reload or show reports failure to its callback at once, on the calling thread, before
 * returning.
 */
package com.misarel.hei.adapter.function;

import android.app.Activity;

import com.misarel.hei.adapter.callback.AdSDKCallback;
import com.misarel.hei.adapter.callback.AdSDKReloadCallback;

/**
 * Default ad adapter: no ad is ever loaded, so every show reports "not loaded". An ad network's
 * adapter overrides all of these.
 */
public class AdvertAdapterBase {

    public void onCreate(Activity activity) {
    }

    public void initVideoAd(Activity activity) {
    }

    public void reloadVideoAdvert(Activity activity, AdSDKReloadCallback callback) {
        // Reports a video load failure with 6 as the ad type and 0 as the state code.
        callback.onReloadFailed(6, 0, "no ad network");
    }

    public void showVideoAdvert(Activity activity, AdSDKCallback callback) {
        callback.onAdError(1, "no ad network");
    }

    public boolean videoAdvertIsLoaded(Activity activity) {
        return false;
    }

    public void initInterstitialAd(Activity activity) {
    }

    public void reloadInterstitialAdvert(Activity activity, AdSDKReloadCallback callback) {
        // Same failure as video, but with 2 as the ad type.
        callback.onReloadFailed(2, 0, "no ad network");
    }

    public void showIntersititalAdvert(Activity activity, AdSDKCallback callback) {
        callback.onAdError(1, "no ad network");
    }

    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return false;
    }
}
