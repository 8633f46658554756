/*
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), which is not served anywhere here. Ad
 * services are not rebuilt: this plain stand-in fills every unit itself once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

public class MTGRewardVideoHandler {
    private final String unitId;
    private final String placementId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId, String placementId) {
        this.unitId = unitId;
        this.placementId = placementId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        MIntegralSDK.load(unitId, new MIntegralSDK.Answer() {
            @Override
            public void onAnswer(String error) {
                if (error != null) {
                    listener.onVideoLoadFail(error);
                    return;
                }
                ready = true;
                listener.onLoadSuccess(placementId, unitId);
                listener.onVideoLoadSuccess(placementId, unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays the video to its end and closes it with the reward. */
    public void show(String rewardId) {
        if (!ready) {
            listener.onShowFail("not ready");
            return;
        }
        ready = false;
        MIntegralSDK.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onVideoComplete(placementId, unitId);
                listener.onEndcardShow(placementId, unitId);
                listener.onAdClose(true, rewardId, 1);
            }
        });
    }
}
