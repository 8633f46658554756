/*
 * Stand-in for the Sigmob-style ad SDK (com.selmetix.windad), which is not served anywhere here.
 * Ad services are not rebuilt: this plain stand-in serves every placement itself, answering on
 * the main thread as the SDK does.
 */
package com.selmetix.windad.rewardedVideo;

import android.app.Activity;

import com.selmetix.windad.AdServer;
import com.selmetix.windad.WindAdError;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd instance = new WindRewardedVideoAd();
    private final AdServer server = new AdServer();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return instance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(Activity activity, final WindRewardAdRequest request) {
        server.load(request.getPlacementId(), new AdServer.LoadAnswer() {
            @Override
            public void onAnswer(WindAdError error) {
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onVideoAdLoadSuccess(request.getPlacementId());
                } else {
                    listener.onVideoAdLoadError(error, request.getPlacementId());
                }
            }
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return server.isReady(placementId);
    }

    /** Plays the loaded video to its end: start, end, then close with the reward. */
    public boolean show(Activity activity, final WindRewardAdRequest request) {
        final String placementId = request.getPlacementId();
        server.play(placementId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdPlayStart(placementId);
                    listener.onVideoAdPlayEnd(placementId);
                    listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
                }
            }
        });
        return true;
    }
}
