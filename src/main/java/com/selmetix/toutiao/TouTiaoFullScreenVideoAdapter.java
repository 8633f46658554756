package com.selmetix.toutiao;

import android.app.Activity;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;

/**
 * Full-screen video variant of the interstitial. Loading comes in two stages: the ad object
 * arrives first and is reported as pre-loaded, then its video is cached and only that is reported
 * as loaded.
 */
public class TouTiaoFullScreenVideoAdapter extends TouTiaoInterstitialAd {
    private ADStrategy mADStrategy;
    private TouTiaoInterstitialAd.AdListener mInterstitialAdListener;
    private TTFullVideoObject mTTFullScreenVideoAd;

    public TouTiaoFullScreenVideoAdapter(ADStrategy aDStrategy, AdListener adListener) {
        this.mADStrategy = aDStrategy;
        this.mInterstitialAdListener = adListener;
    }

    /**
     * Routes every load failure to the listener. A null listener silently drops the failure.
     */
    private void failToOutWhenLoad(WindAdAdapterError windAdAdapterError, ADStrategy aDStrategy) {
        TouTiaoInterstitialAd.AdListener adListener = this.mInterstitialAdListener;
        if (adListener != null) {
            adListener.onInterstitialAdFailToLoad(windAdAdapterError, aDStrategy);
        }
    }

    private void failToOutWhenShow(WindAdAdapterError windAdAdapterError, ADStrategy aDStrategy) {
        TouTiaoInterstitialAd.AdListener adListener = this.mInterstitialAdListener;
        if (adListener != null) {
            adListener.onInterstitialAdFailToPlaying(windAdAdapterError, aDStrategy);
        }
    }

    @Override
    public boolean isReady(ADStrategy aDStrategy) {
        // This becomes true as soon as the ad object arrives, before its video is cached. The
        // outer adapter's own isReady flag is what holds off showing until the cache step is done.
        return this.mTTFullScreenVideoAd != null;
    }

    @Override
    public void loadAd(String str, final ADStrategy aDStrategy) {
        TTVfNative.FullScreenVideoAdListener fullScreenVideoAdListener = new TTVfNative.FullScreenVideoAdListener() {

            public void onError(int i, String str) {
                // Reports with the strategy given to the constructor, not the one passed to this
                // load.
                TouTiaoFullScreenVideoAdapter.this.failToOutWhenLoad(new WindAdAdapterError(i, str), TouTiaoFullScreenVideoAdapter.this.mADStrategy);
            }

            public void onFullVideoCached() {
                // Load success is reported only once an ad object exists. A cache callback with no
                // ad object is ignored.
                if (TouTiaoFullScreenVideoAdapter.this.mTTFullScreenVideoAd != null && TouTiaoFullScreenVideoAdapter.this.mInterstitialAdListener != null) {
                    TouTiaoFullScreenVideoAdapter.this.mInterstitialAdListener.onInterstitialAdLoadSuccess(TouTiaoFullScreenVideoAdapter.this.mADStrategy);
                }
            }

            public void onFullVideoVsLoad(TTFullVideoObject tTFullVideoObject) {
                // The interaction listener must be attached here, before any show, or show, click
                // and close events would never reach the outer adapter.
                TouTiaoFullScreenVideoAdapter.this.mTTFullScreenVideoAd = tTFullVideoObject;
                TouTiaoFullScreenVideoAdapter.this.mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {

                    // Always passes false for the flag. The outer adapter reports its own
                    // completion state instead.
                    public void onClose() {
                        if (TouTiaoFullScreenVideoAdapter.this.mInterstitialAdListener != null) {
                            TouTiaoFullScreenVideoAdapter.this.mInterstitialAdListener.onInterstitialAdClose(TouTiaoFullScreenVideoAdapter.this.mADStrategy, false);
                        }
                    }

                    public void onShow() {
                        if (TouTiaoFullScreenVideoAdapter.this.mInterstitialAdListener != null) {
                            TouTiaoFullScreenVideoAdapter.this.mInterstitialAdListener.onInterstitialAdStartPlaying(TouTiaoFullScreenVideoAdapter.this.mADStrategy);
                        }
                    }

                    public void onSkippedVideo() {
                    }

                    public void onVideoBarClick() {
                        if (TouTiaoFullScreenVideoAdapter.this.mInterstitialAdListener != null) {
                            TouTiaoFullScreenVideoAdapter.this.mInterstitialAdListener.onInterstitialAdClick(TouTiaoFullScreenVideoAdapter.this.mADStrategy);
                        }
                    }

                    public void onVideoComplete() {
                    }
                });
                if (TouTiaoFullScreenVideoAdapter.this.mInterstitialAdListener != null) {
                    TouTiaoFullScreenVideoAdapter.this.mInterstitialAdListener.onInterstitialAdPreLoadSuccess(TouTiaoFullScreenVideoAdapter.this.mADStrategy);
                }
            }
        };
        try {
            // Any throw from the SDK proxy, the builder or the options lookup falls to the catch
            // below and is reported as a load failure with code 0.
            TTVfNative tTVfNative = ToutiaoAdapterProxy.getInstance().getTTVfNative();
            VfSlot.Builder builder = new VfSlot.Builder().setCodeId(str).setSupportDeepLink(true).setUserID("");
            Object obj = aDStrategy.getOptions().get("templateType");
            // A missing, empty or "0" templateType requests a fixed 500x500 express size. Any
            // other value leaves the size unset.
            if (obj == null || obj.equals("") || obj.equals("0")) {
                builder.setExpressViewAcceptedSize(500.0f, 500.0f);
            }
            tTVfNative.loadFullVideoVs(builder.build(), fullScreenVideoAdListener);
        } catch (Throwable th) {
            failToOutWhenLoad(new WindAdAdapterError(0, "TT catch error load " + th.getMessage()), aDStrategy);
        }
    }

    @Override
    public void showAd(Activity activity, ADStrategy aDStrategy) {
        try {
            // Showing before the ad object has arrived is reported as a play failure, not thrown.
            if (this.mTTFullScreenVideoAd != null) {
                this.mTTFullScreenVideoAd.showFullVideoVs(activity);
            } else {
                failToOutWhenShow(new WindAdAdapterError(0, "mTTFullScreenVideoAd is null when show"), aDStrategy);
            }
        } catch (Throwable th) {
            failToOutWhenShow(new WindAdAdapterError(0, "TT catch error when show " + th.getMessage()), aDStrategy);
        }
    }
}
