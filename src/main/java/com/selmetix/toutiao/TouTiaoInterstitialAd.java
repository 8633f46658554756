package com.selmetix.toutiao;

import android.app.Activity;

import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;

/**
 * Common contract for the interstitial variants. Each subclass reports results through AdListener,
 * with the strategy it was built with.
 */
public abstract class TouTiaoInterstitialAd {
    public abstract boolean isReady(ADStrategy aDStrategy);

    public abstract void loadAd(String str, ADStrategy aDStrategy);

    public abstract void showAd(Activity activity, ADStrategy aDStrategy);

    public interface AdListener {
        void onInterstitialAdClick(ADStrategy aDStrategy);

        /**
         * The boolean is always false from the variants shown. The receiver substitutes its own
         * completion flag.
         */
        void onInterstitialAdClose(ADStrategy aDStrategy, boolean z);

        void onInterstitialAdFailToLoad(WindAdAdapterError windAdAdapterError, ADStrategy aDStrategy);

        void onInterstitialAdFailToPlaying(WindAdAdapterError windAdAdapterError, ADStrategy aDStrategy);

        void onInterstitialAdLoadSuccess(ADStrategy aDStrategy);

        /**
         * Sent when the ad object arrives, before it is playable. LoadSuccess follows once it can
         * be shown.
         */
        void onInterstitialAdPreLoadSuccess(ADStrategy aDStrategy);

        void onInterstitialAdStartPlaying(ADStrategy aDStrategy);
    }
}
