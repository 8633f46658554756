/*
 * Stand-in for the Sigmob-style ad SDK (com.selmetix.windad), which is not served anywhere here.
 * Ad services are not rebuilt: this plain stand-in serves every placement itself, answering on
 * the main thread as the SDK does.
 */
package com.selmetix.windad;

import android.content.Context;
import android.text.TextUtils;

public class WindAds {
    private static final WindAds instance = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return instance;
    }

    /** Starts the SDK; it serves ads only once started with an app id and key. */
    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (options == null || TextUtils.isEmpty(options.appId) || TextUtils.isEmpty(options.appKey)) {
            return false;
        }
        this.options = options;
        return true;
    }

    public boolean isStarted() {
        return options != null;
    }

    public boolean canCollectPersonalInformation() {
        return options != null && options.personalized;
    }
}
