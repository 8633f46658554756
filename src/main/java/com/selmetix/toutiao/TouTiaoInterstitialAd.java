/*
 * Defines the contract shared by the full-screen video and interaction adapters: load, readiness
 * and show. It also defines a listener through which they report each ad event back to the
 * mediation adapter.
 */
package com.selmetix.toutiao;

import android.app.Activity;

import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;

public abstract class TouTiaoInterstitialAd {
    public abstract boolean isReady(ADStrategy strategy);

    public abstract void loadAd(String placementId, ADStrategy strategy);

    public abstract void showAd(Activity activity, ADStrategy strategy);

    public interface AdListener {
        void onInterstitialAdClick(ADStrategy strategy);

        /**
         * isComplete is passed through to the close callback; both adapters here pass false.
         */
        void onInterstitialAdClose(ADStrategy strategy, boolean isComplete);

        void onInterstitialAdFailToLoad(WindAdAdapterError windAdAdapterError, ADStrategy strategy);

        void onInterstitialAdFailToPlaying(WindAdAdapterError windAdAdapterError, ADStrategy strategy);

        void onInterstitialAdLoadSuccess(ADStrategy strategy);

        void onInterstitialAdPreLoadSuccess(ADStrategy strategy);

        void onInterstitialAdStartPlaying(ADStrategy strategy);
    }
}
