/*
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), which is not served anywhere here. Ad
 * services are not rebuilt: this plain stand-in fills every unit itself once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.mintegral.msdk.out;

import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.MIntegralSDK;

public class MTGSplashHandler {
    private final String unitId;
    private final int countdown;
    private MTGSplashLoadListener loadListener;
    private MTGSplashShowListener showListener;
    private boolean ready;

    public MTGSplashHandler(String unitId, String placementId, boolean allowSkip, int countdown) {
        this.unitId = unitId;
        this.countdown = countdown;
    }

    public MTGSplashHandler(String unitId, String placementId) {
        this(unitId, placementId, true, 5);
    }

    public void setSplashLoadListener(MTGSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MTGSplashShowListener listener) {
        this.showListener = listener;
    }

    public void preLoad() {
        MIntegralSDK.load(unitId, new MIntegralSDK.Answer() {
            @Override
            public void onAnswer(String error) {
                ready = error == null;
                if (ready) {
                    loadListener.onLoadSuccessed(1);
                } else {
                    loadListener.onLoadFailed(error, 1);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Puts the splash into the container, counts down and dismisses it. */
    public void show(final ViewGroup container) {
        if (!ready) {
            showListener.onShowFailed("not ready");
            return;
        }
        ready = false;
        container.addView(new View(container.getContext()));
        MIntegralSDK.post(new Runnable() {
            @Override
            public void run() {
                showListener.onShowSuccessed();
                showListener.onAdTick(countdown * 1000L);
                showListener.onDismiss(2);
            }
        });
    }
}
