/*
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), which is not served anywhere here. Ad
 * services are not rebuilt: this plain stand-in fills every unit itself once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.mintegral.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean initialised;

    public void setUserPrivateInfoType(Context context, String key, int value) {
    }

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        initialised = !TextUtils.isEmpty(config.get("appId")) && !TextUtils.isEmpty(config.get("appKey"));
    }

    /** Answers a load later on the main thread: null when the unit is filled, else the error. */
    public static void load(final String unitId, final Answer answer) {
        main.post(new Runnable() {
            @Override
            public void run() {
                answer.onAnswer(!initialised ? "sdk not initialised" : TextUtils.isEmpty(unitId) ? "unit id is empty" : null);
            }
        });
    }

    public static void post(Runnable runnable) {
        main.post(runnable);
    }

    public interface Answer {
        void onAnswer(String error);
    }
}
