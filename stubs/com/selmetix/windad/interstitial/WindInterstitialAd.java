/*
 * Stand-in for the Sigmob-style ad SDK (com.selmetix.windad), which is not served anywhere here.
 * Ad services are not rebuilt: this plain stand-in serves every placement itself, answering on
 * the main thread as the SDK does.
 */
package com.selmetix.windad.interstitial;

import android.app.Activity;

import com.selmetix.windad.AdServer;
import com.selmetix.windad.WindAdError;

public class WindInterstitialAd {
    private static final WindInterstitialAd instance = new WindInterstitialAd();
    private final AdServer server = new AdServer();
    private WindInterstitialAdListener listener;

    public static WindInterstitialAd sharedInstance() {
        return instance;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(Activity activity, final WindInterstitialAdRequest request) {
        server.load(request.getPlacementId(), new AdServer.LoadAnswer() {
            @Override
            public void onAnswer(WindAdError error) {
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onInterstitialAdLoadSuccess(request.getPlacementId());
                } else {
                    listener.onInterstitialAdLoadError(error, request.getPlacementId());
                }
            }
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return server.isReady(placementId);
    }

    /** Shows the loaded ad: start, end, then close. */
    public boolean show(Activity activity, final WindInterstitialAdRequest request) {
        final String placementId = request.getPlacementId();
        server.play(placementId, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdPlayStart(placementId);
                    listener.onInterstitialAdPlayEnd(placementId);
                    listener.onInterstitialAdClosed(placementId);
                }
            }
        });
        return true;
    }
}
