/*
 * Loads and shows a full-screen video ad through the TTVfNative object held by
 * ToutiaoAdapterProxy, and turns SDK callbacks into calls on the AdListener given at construction.
 * loadAd builds the slot and registers one listener. When the SDK delivers the video object, it is
 * stored, given an interaction listener and reported as preloaded; the later cache callback
 * reports the load as complete. showAd works only after that object is stored, and failures in
 * either phase go to the listener instead of being thrown.
 */
package com.selmetix.toutiao;

import android.app.Activity;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;

public class TouTiaoFullScreenVideoAdapter extends TouTiaoInterstitialAd {
    private ADStrategy mADStrategy;
    private TouTiaoInterstitialAd.AdListener mInterstitialAdListener;
    /**
     * Set only by the load callback; a non-null value is what both isReady and showAd check.
     */
    private TTFullVideoObject mTTFullScreenVideoAd;

    public TouTiaoFullScreenVideoAdapter(ADStrategy strategy, AdListener adListener) {
        this.mADStrategy = strategy;
        this.mInterstitialAdListener = adListener;
    }

    private void failToOutWhenLoad(WindAdAdapterError windAdAdapterError, ADStrategy strategy) {
        if (this.mInterstitialAdListener != null) {
            this.mInterstitialAdListener.onInterstitialAdFailToLoad(windAdAdapterError, strategy);
        }
    }

    private void failToOutWhenShow(WindAdAdapterError windAdAdapterError, ADStrategy strategy) {
        if (this.mInterstitialAdListener != null) {
            this.mInterstitialAdListener.onInterstitialAdFailToPlaying(windAdAdapterError, strategy);
        }
    }

    @Override
    public boolean isReady(ADStrategy strategy) {
        // Turns true as soon as the video object arrives, without waiting for onFullVideoCached to
        // report load success.
        return this.mTTFullScreenVideoAd != null;
    }

    @Override
    public void loadAd(String placementId, final ADStrategy strategy) {
        TTVfNative.FullScreenVideoAdListener fullScreenVideoAdListener = new TTVfNative.FullScreenVideoAdListener() {

            public void onError(int code, String message) {
                // SDK errors report the strategy given to the constructor, while the catch below
                // reports the one passed to loadAd.
                failToOutWhenLoad(new WindAdAdapterError(code, message), mADStrategy);
            }

            public void onFullVideoCached() {
                // If the cache callback arrives before any object was stored, or there is no
                // listener, nothing is reported.
                if (mTTFullScreenVideoAd != null && mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdLoadSuccess(mADStrategy);
                }
            }

            public void onFullVideoVsLoad(TTFullVideoObject fullVideoAd) {
                mTTFullScreenVideoAd = fullVideoAd;
                // Binding here, on each delivered object, routes its show, click and close events
                // to the listener; close always reports isComplete as false.
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {

                    public void onClose() {
                        if (mInterstitialAdListener != null) {
                            mInterstitialAdListener.onInterstitialAdClose(mADStrategy, false);
                        }
                    }

                    public void onShow() {
                        if (mInterstitialAdListener != null) {
                            mInterstitialAdListener.onInterstitialAdStartPlaying(mADStrategy);
                        }
                    }

                    public void onSkippedVideo() {
                    }

                    public void onVideoBarClick() {
                        if (mInterstitialAdListener != null) {
                            mInterstitialAdListener.onInterstitialAdClick(mADStrategy);
                        }
                    }

                    public void onVideoComplete() {
                    }
                });
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdPreLoadSuccess(mADStrategy);
                }
            }
        };
        try {
            TTVfNative vfNative = ToutiaoAdapterProxy.getInstance().getTTVfNative();
            VfSlot.Builder builder = new VfSlot.Builder().setCodeId(placementId).setSupportDeepLink(true).setUserID("");
            // A missing options map, or any other exception in this block, ends in the catch below
            // as a load failure.
            Object templateType = strategy.getOptions().get("templateType");
            // The 500x500 express size is requested only when templateType is absent, the empty
            // string or the string "0"; because equals is called on an Object, a numeric 0 does
            // not match and no size is set.
            if (templateType == null || templateType.equals("") || templateType.equals("0")) {
                builder.setExpressViewAcceptedSize(500.0f, 500.0f);
            }
            vfNative.loadFullVideoVs(builder.build(), fullScreenVideoAdListener);
        } catch (Throwable th) {
            // Exceptions thrown while building or starting the request become a load failure with
            // code 0 and the throwable's message.
            failToOutWhenLoad(new WindAdAdapterError(0, "TT catch error load " + th.getMessage()), strategy);
        }
    }

    @Override
    public void showAd(Activity activity, ADStrategy strategy) {
        try {
            if (this.mTTFullScreenVideoAd != null) {
                this.mTTFullScreenVideoAd.showFullVideoVs(activity);
            } else {
                // Showing before an object was delivered, or a throw from showFullVideoVs, becomes
                // a play failure rather than an exception.
                failToOutWhenShow(new WindAdAdapterError(0, "mTTFullScreenVideoAd is null when show"), strategy);
            }
        } catch (Throwable th) {
            failToOutWhenShow(new WindAdAdapterError(0, "TT catch error when show " + th.getMessage()), strategy);
        }
    }
}
