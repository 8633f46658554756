/*
 * Stand-in for the Mintegral ad SDK (com.mintegral.msdk), which is not served anywhere here. Ad
 * services are not rebuilt: this plain stand-in fills every unit itself once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String placementId, String unitId);

    void onVideoLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String error);

    void onAdShow();

    void onShowFail(String error);

    void onAdClose(boolean complete);

    void onVideoComplete(String placementId, String unitId);

    void onEndcardShow(String placementId, String unitId);

    void onAdCloseWithIVReward(boolean rewarded, int rewardAlertStatus);

    void onVideoAdClicked(String placementId, String unitId);
}
