/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which is not served anywhere here. Ad
 * services are not rebuilt: this plain stand-in fills every numeric position once initialised,
 * and answers on the main thread as the SDK does.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public interface KsRewardVideoAd {
    boolean isAdEnable();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity, KsVideoPlayConfig config);

    interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }
}
