/*
 * Wraps Mintegral's MTGInterstitialVideoHandler for interstitial video behind
 * MintegralInterstitialAd. loadAd creates a handler from the unit and placement ids, attaches a
 * listener that maps SDK callbacks to the AdListener given at construction, applies the mute
 * setting and starts the load. Unlike the image ad, no readiness flag is kept here: isReady and
 * showAd both ask the handler. The SDK's two success callbacks map to pre-load success and load
 * success, and MintegralInterstitialAdapter forwards only the latter. SDK callbacks report the
 * strategy from the constructor; thrown errors report the strategy passed to the call.
 */
package com.selmetix.Mintegral;

import android.app.Activity;
import android.content.Context;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;

public class MintegralInterstitialVideoAdapter extends MintegralInterstitialAd {

    private Context mContext;
    private ADStrategy mADStrategy;
    private MTGInterstitialVideoHandler mInterstitialVideoHandler;

    private AdListener mInterstitialAdListener;


    public MintegralInterstitialVideoAdapter(Context mContext, ADStrategy mADStrategy, AdListener interstitialAdListener) {
        this.mContext = mContext;
        this.mADStrategy = mADStrategy;
        this.mInterstitialAdListener = interstitialAdListener;
    }


    /**
     * Load errors go to onInterstitialAdFailToLoad; without a listener they are dropped.
     */
    private void failToOutWhenLoad(WindAdAdapterError error, ADStrategy options) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialAdFailToLoad(error, options);
        }
    }

    /**
     * Show errors go to onInterstitialAdFailToPlaying; without a listener they are dropped.
     */
    private void failToOutWhenShow(WindAdAdapterError error, ADStrategy options) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialAdFailToPlaying(error, options);
        }
    }

    @Override
    public boolean isReady(ADStrategy newStrategy) {
        // Readiness comes straight from the SDK handler, so it is false before the first loadAd.
        if(mInterstitialVideoHandler != null){
            return mInterstitialVideoHandler.isReady();
        }
        return false;
    }

    @Override
    public void loadAd(String unitId, String placementId, ADStrategy strategy) {
        try {
            // Each call builds a fresh handler and replaces any earlier one held by this object.
            mInterstitialVideoHandler = new MTGInterstitialVideoHandler(mContext, unitId, placementId);
            mInterstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(String placementId, String unitId) {
                    // The first success callback maps to pre-load success only.
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onInterstitialAdPreLoadSuccess(mADStrategy);
                    }
                }

                @Override
                public void onVideoLoadSuccess(String placementId, String unitId) {
                    if (mInterstitialAdListener != null) {
                        // The video success callback maps to full load success, which is what
                        // reaches the connector.
                        mInterstitialAdListener.onInterstitialAdLoadSuccess(mADStrategy);
                    }
                }

                @Override
                public void onVideoLoadFail(String errorMsg) {
                    failToOutWhenLoad(new WindAdAdapterError(0, errorMsg), mADStrategy);
                }

                @Override
                public void onAdShow() {
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onInterstitialAdStartPlaying(mADStrategy);
                    }
                }

                @Override
                public void onShowFail(String errorMsg) {
                    failToOutWhenShow(new WindAdAdapterError(0, errorMsg), mADStrategy);
                }

                @Override
                public void onAdClose(boolean isCompleteView) {
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onInterstitialAdClose(mADStrategy, false);
                    }
                }

                // Video completion, end card display and the reward variant of close are not
                // forwarded to the listener.
                @Override
                public void onVideoComplete(String placementId, String unitId) {

                }

                @Override
                public void onEndcardShow(String placementId, String unitId) {

                }

                @Override
                public void onAdCloseWithIVReward(boolean isCompleteView, int rewardAmout) {

                }

                @Override
                public void onVideoAdClicked(String placementId, String unitId) {
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onInterstitialAdClick(mADStrategy);
                    }
                }
            });

            if (mInterstitialVideoHandler != null) {
                // The mute setting is applied to the handler before load starts the request.
                mInterstitialVideoHandler.playVideoMute(1);
                mInterstitialVideoHandler.load();
            }
        } catch (Throwable e) {
            // Errors while building the handler or starting the load are reported as load failures
            // with the strategy passed in.
            failToOutWhenLoad(new WindAdAdapterError(0, "mtg catch error load " + e.getMessage()), strategy);
        }
    }

    @Override
    public void showAd(Activity activity, ADStrategy options) {
        try {
            // Readiness is checked again here, so a handler that is not ready produces a play
            // failure instead of a show call.
            if (mInterstitialVideoHandler != null && mInterstitialVideoHandler.isReady()) {
                mInterstitialVideoHandler.show();
            } else {
                failToOutWhenShow(new WindAdAdapterError(0, "mInterstitialVideoHandler is null when show"), options);
            }
        } catch (Throwable e) {
            // Errors thrown by show are reported as play failures with the strategy passed in.
            failToOutWhenShow(new WindAdAdapterError(0, "mtg catch error when show " + e.getMessage()), options);
        }
    }
}
