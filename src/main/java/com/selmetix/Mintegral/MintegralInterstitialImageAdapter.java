/*
 * Wraps Mintegral's MTGInterstitialHandler for image interstitials behind MintegralInterstitialAd.
 * loadAd builds a new handler from the unit and placement ids, attaches a listener that maps each
 * SDK callback to the AdListener given at construction, then calls preload. The isLoadSuccess flag
 * ties the methods together: the load callback sets it, isReady reads it and showAd clears it
 * before showing. SDK callbacks report the strategy from the constructor, while errors thrown in
 * loadAd or showAd report the strategy passed to that call.
 */
package com.selmetix.Mintegral;

import android.app.Activity;
import android.content.Context;

import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;

import java.util.HashMap;
import java.util.Map;

public class MintegralInterstitialImageAdapter extends MintegralInterstitialAd {

    private Context mContext;
    private ADStrategy mADStrategy;
    private MTGInterstitialHandler mInterstitialHandler;
    /**
     * Set on load success and cleared when the ad is shown, since a shown ad is used up.
     */
    private boolean isLoadSuccess;

    private AdListener mInterstitialAdListener;


    public MintegralInterstitialImageAdapter(Context mContext, ADStrategy mADStrategy, AdListener interstitialAdListener) {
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

    private void failToOutWhenShow(WindAdAdapterError error, ADStrategy options) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialAdFailToPlaying(error, options);
        }
    }

    @Override
    public boolean isReady(ADStrategy newStrategy) {
        // Needs both a completed load and a handler; after a load success followed by showAd the
        // flag is false, so this returns false until another load succeeds.
        if(isLoadSuccess && mInterstitialHandler != null){
            return true;
        }
        return false;
    }

    @Override
    public void loadAd(String unitId, String placementId, ADStrategy strategy) {
        try {
            Map<String, Object> properties = new HashMap<>();
            // Handler properties: the unit id under the "unit_id" key and the placement id under
            // the SDK's PLACEMENT_ID key.
            properties.put("unit_id", unitId);
            properties.put(MIntegralConstans.PLACEMENT_ID, placementId);
            mInterstitialHandler = new MTGInterstitialHandler(mContext, properties);
            mInterstitialHandler.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialLoadSuccess() {
                    // Set before notifying, so a listener that checks isReady from inside this
                    // callback already sees true.
                    isLoadSuccess = true;
                    if (mInterstitialAdListener != null) {
                        // This SDK has a single load callback, so it fires both pre-load and load
                        // success, in that order.
                        mInterstitialAdListener.onInterstitialAdPreLoadSuccess(mADStrategy);
                        mInterstitialAdListener.onInterstitialAdLoadSuccess(mADStrategy);
                    }
                }

                @Override
                public void onInterstitialLoadFail(String errorMsg) {
                    failToOutWhenLoad(new WindAdAdapterError(0, errorMsg), mADStrategy);
                }

                @Override
                public void onInterstitialShowSuccess() {
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onInterstitialAdStartPlaying(mADStrategy);
                    }
                }

                @Override
                public void onInterstitialShowFail(String errorMsg) {
                    failToOutWhenShow(new WindAdAdapterError(0, errorMsg), mADStrategy);
                }

                @Override
                public void onInterstitialClosed() {
                    if (mInterstitialAdListener != null) {
                        // Image close always reports converted as false.
                        mInterstitialAdListener.onInterstitialAdClose(mADStrategy, false);
                    }
                }

                @Override
                public void onInterstitialAdClick() {
                    if (mInterstitialAdListener != null) {
                        mInterstitialAdListener.onInterstitialAdClick(mADStrategy);
                    }
                }
            });

            if (mInterstitialHandler != null) {
                // Starts the request; the outcome arrives through the listener attached above.
                mInterstitialHandler.preload();
            }
        } catch (Throwable e) {
            // Errors while building the handler or preloading are reported as load failures with
            // the strategy passed in.
            failToOutWhenLoad(new WindAdAdapterError(0, "mtg catch error load " + e.getMessage()), strategy);
        }
    }

    @Override
    public void showAd(Activity activity, ADStrategy options) {
        try {
            if (mInterstitialHandler != null) {
                // Cleared before show so the same loaded ad is not reported ready again, even if
                // showing then fails.
                isLoadSuccess = false;
                mInterstitialHandler.show();
            } else {
                failToOutWhenShow(new WindAdAdapterError(0, "mInterstitialHandler is null when show"), options);
            }
        } catch (Throwable e) {
            failToOutWhenShow(new WindAdAdapterError(0, "mtg catch error when show " + e.getMessage()), options);
        }
    }
}
