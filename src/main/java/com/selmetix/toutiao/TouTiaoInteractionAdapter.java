/*
 * Loads and shows an interstitial express ad through the TTVfNative object from
 * ToutiaoAdapterProxy, forwarding its events to a TouTiaoInterstitialAd.AdListener. loadAd sizes
 * the slot from the strategy's ratio option and requests one ad. The first delivered object is
 * stored, bound to an interaction listener, rendered and reported as preloaded. Load success is
 * reported only when rendering succeeds, which also sets the flag isReady needs. showAd then
 * displays the stored object over the given Activity, and onDestroy releases it.
 */
package com.selmetix.toutiao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.Constants;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;

import java.util.List;

public class TouTiaoInteractionAdapter extends TouTiaoInterstitialAd {
    private ADStrategy mADStrategy;
    private TouTiaoInterstitialAd.AdListener mInterstitialAdListener;
    private TTNtExpressObject mTTAd;
    /**
     * Set only by onRenderSuccess; together with a stored mTTAd it makes isReady true.
     */
    private boolean isRenderSuccess = false;

    public TouTiaoInteractionAdapter(ADStrategy strategy, AdListener adListener) {
        this.mADStrategy = strategy;
        this.mInterstitialAdListener = adListener;
    }

    /**
     * Attaches callbacks that map the express object's click, dismiss, render and show events onto
     * the listener, always reporting with mADStrategy.
     */
    private void bindAdListener(final TTNtExpressObject expressAd, ADStrategy strategy) {
        expressAd.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {

            public void onClicked(View view, int type) {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdClick(mADStrategy);
                }
            }

            public void onDismiss() {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdClose(mADStrategy, false);
                }
            }

            // A render failure is reported as a load failure, because load success is only
            // announced after rendering.
            public void onRenderFail(View view, String message, int code) {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdFailToLoad(new WindAdAdapterError(code, message), mADStrategy);
                }
            }

            public void onRenderSuccess(View view, float width, float height) {
                isRenderSuccess = true;
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdLoadSuccess(mADStrategy);
                }
            }

            public void onShow(View view, int type) {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialAdStartPlaying(mADStrategy);
                }
            }
        });
        // A download listener is attached only when getInteractionType returns 4.
        if (expressAd.getInteractionType() == 4) {
            expressAd.setDownloadListener(new TTAppDownloadListener() {

                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                public void onIdle() {
                }

                public void onInstalled(String fileName, String appName) {
                }
            });
        }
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
        // Needs both a delivered ad and a successful render.
        return this.mTTAd != null && this.isRenderSuccess;
    }

    @Override
    public void loadAd(String placementId, final ADStrategy strategy) {
        try {
            // Uses the strategy's placement id; when Constants.IS_MOCK is set, a fixed id replaces
            // it.
            String placement_id = strategy.getPlacement_id();
            if (Constants.IS_MOCK) {
                placement_id = "945509693";
            }
            // The 300x300 default is kept whenever the ratio option is missing, empty or cannot be
            // parsed.
            int width = 300;
            int height = 300;
            try {
                String ratio = (String) strategy.getOptions().get("ratio");
                if (!TextUtils.isEmpty(ratio)) {
                    String[] split = ratio.split(":");
                    // Keep the shorter side at 300 and scale the longer one by the ratio
                    if (Integer.parseInt(split[0]) <= Integer.parseInt(split[1])) {
                        // Integer division truncates before scaling: "2:3" gives 300/2*3 = 450, so
                        // 300x450, while "16:9" takes the else branch with 300/9*16 = 33*16 = 528,
                        // so 528x300.
                        height = (300 / Integer.parseInt(split[0])) * Integer.parseInt(split[1]);
                    } else {
                        width = (300 / Integer.parseInt(split[1])) * Integer.parseInt(split[0]);
                    }
                }
            } catch (Exception e) {
                // A non-String ratio, a value without a colon, a non-number or a zero side throws
                // here and leaves the 300x300 default in place.
                e.printStackTrace();
            }
            SigmobLog.i(getClass().getSimpleName() + " loadAd width: " + width + " height:" + height);
            // Requests a single ad with the computed accepted size; results arrive on the listener
            // below.
            ToutiaoAdapterProxy.getInstance().getTTVfNative().loadItExpressVi(new VfSlot.Builder().setCodeId(placement_id).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(width, height).build(), new TTVfNative.NtExpressVfListener() {

                public void onError(int code, String message) {
                    failToOutWhenLoad(new WindAdAdapterError(code, message), mADStrategy);
                }

                public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
                    // An empty or null list is no fill, and reported as a failed load.
                    if (list != null && list.size() != 0) {
                        // Only the first object is used, even if the list holds more.
                        mTTAd = list.get(0);
                        if (mTTAd != null) {
                            bindAdListener(mTTAd, mADStrategy);
                            // render is called after binding so that onRenderSuccess or
                            // onRenderFail reaches the listener; preload success follows at once,
                            // while load success waits for onRenderSuccess.
                            mTTAd.render();
                            if (mInterstitialAdListener != null) {
                                mInterstitialAdListener.onInterstitialAdPreLoadSuccess(mADStrategy);
                            }
                        }
                    } else {
                        failToOutWhenLoad(new WindAdAdapterError(0, "TT no ad"), mADStrategy);
                    }
                }
            });
        } catch (Throwable th) {
            failToOutWhenLoad(new WindAdAdapterError(0, "TT catch error load " + th.getMessage()), strategy);
        }
    }

    /**
     * Releases the stored express ad if one was delivered.
     */
    protected void onDestroy() {
        if (this.mTTAd != null) {
            this.mTTAd.destroy();
        }
    }

    @Override
    public void showAd(Activity activity, ADStrategy strategy) {
        try {
            if (this.mTTAd != null) {
                // A missing ad, or an exception from showInteractionExpress, is reported as a play
                // failure with code 0.
                this.mTTAd.showInteractionExpress(activity);
            } else {
                failToOutWhenShow(new WindAdAdapterError(0, "mTTAd is null when show"), strategy);
            }
        } catch (Throwable th) {
            failToOutWhenShow(new WindAdAdapterError(0, "TT catch error when show " + th.getMessage()), strategy);
        }
    }
}
