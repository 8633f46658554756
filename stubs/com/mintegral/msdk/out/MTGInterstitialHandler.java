/*
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), which is not served anywhere here. Ad
 * services are not rebuilt: this plain stand-in fills every unit itself once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import java.util.Map;

public class MTGInterstitialHandler {
    private final String unitId;
    private InterstitialListener listener;
    private boolean ready;

    public MTGInterstitialHandler(Context context, Map<String, Object> options) {
        Object unit = options.get("unit_id");
        this.unitId = unit == null ? null : unit.toString();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        MIntegralSDK.load(unitId, new MIntegralSDK.Answer() {
            @Override
            public void onAnswer(String error) {
                ready = error == null;
                if (ready) {
                    listener.onInterstitialLoadSuccess();
                } else {
                    listener.onInterstitialLoadFail(error);
                }
            }
        });
    }

    public void show() {
        if (!ready) {
            listener.onInterstitialShowFail("not ready");
            return;
        }
        ready = false;
        MIntegralSDK.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialShowSuccess();
                listener.onInterstitialClosed();
            }
        });
    }
}
