package com.selmetix.Mintegral;

import android.app.Activity;

import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;

/**
 * Common shape for the video and image interstitial variants, so the adapter can drive either one
 * the same way; each variant reports back only through AdListener.
 */
public abstract class MintegralInterstitialAd {
    /**
     * 加载广告
     *
     * @param unitId
     * @param placementId
     * @param strategy
     */
    public abstract void loadAd(String unitId, String placementId, ADStrategy strategy);

    /**
     * 展示广告
     *
     * @param activity
     * @param options
     */
    public abstract void showAd(Activity activity, ADStrategy options);

    /**
     * 否可以继续展示
     * @param strategy
     * @return
     */
    public abstract boolean isReady(ADStrategy strategy);


    /**
     * 广告接口
     */
    public interface AdListener {
        /**
         * 广告加载成功
         * @param strategy
         */
        public void onInterstitialAdLoadSuccess(ADStrategy strategy);

        /**
         * 广告预加载成功
         * @param strategy
         */
        public void onInterstitialAdPreLoadSuccess(ADStrategy strategy);

        /**
         * 请求失败回调
         *
         * @param error
         */
        public void onInterstitialAdFailToLoad(WindAdAdapterError error, ADStrategy strategy);

        /**
         * 请求成功，但播放失败
         *
         * @param error
         * @param strategy
         */
        public void onInterstitialAdFailToPlaying(WindAdAdapterError error, ADStrategy strategy);


        /**
         * 展示成功
         */
        public void onInterstitialAdStartPlaying(ADStrategy strategy);

        /**
         * 广告关闭
         */
        public void onInterstitialAdClose(ADStrategy strategy, boolean converted);

        /**
         * 点击广告
         */
        public void onInterstitialAdClick(ADStrategy strategy);
    }
}
