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

/**
 * Express interstitial variant. It is ready only after the ad object has loaded and its view has
 * finished rendering.
 */
public class TouTiaoInteractionAdapter extends TouTiaoInterstitialAd {
    private ADStrategy mADStrategy;
    private TouTiaoInterstitialAd.AdListener mInterstitialAdListener;
    private TTNtExpressObject mTTAd;
    /**
     * Set true once rendering succeeds and never reset on this instance, so a new load needs a new
     * adapter.
     */
    private boolean isRenderSuccess = false;

    public TouTiaoInteractionAdapter(ADStrategy aDStrategy, AdListener adListener) {
        this.mADStrategy = aDStrategy;
        this.mInterstitialAdListener = adListener;
    }

    /**
     * Binds the SDK interaction callbacks to this adapter's listener. It must run before render(),
     * so the render result reaches the listener.
     */
    private void bindAdListener(final TTNtExpressObject tTNtExpressObject, ADStrategy aDStrategy) {
        tTNtExpressObject.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {

            public void onClicked(View view, int i) {
                if (TouTiaoInteractionAdapter.this.mInterstitialAdListener != null) {
                    TouTiaoInteractionAdapter.this.mInterstitialAdListener.onInterstitialAdClick(TouTiaoInteractionAdapter.this.mADStrategy);
                }
            }

            public void onDismiss() {
                if (TouTiaoInteractionAdapter.this.mInterstitialAdListener != null) {
                    TouTiaoInteractionAdapter.this.mInterstitialAdListener.onInterstitialAdClose(TouTiaoInteractionAdapter.this.mADStrategy, false);
                }
            }

            // A render failure is reported as a load failure, since the ad cannot be shown without
            // a rendered view.
            public void onRenderFail(View view, String str, int i) {
                if (TouTiaoInteractionAdapter.this.mInterstitialAdListener != null) {
                    WindAdAdapterError windAdAdapterError = new WindAdAdapterError(i, str);
                    TouTiaoInteractionAdapter.this.mInterstitialAdListener.onInterstitialAdFailToLoad(windAdAdapterError, TouTiaoInteractionAdapter.this.mADStrategy);
                }
            }

            // Rendering, not the list callback, marks the load as successful.
            public void onRenderSuccess(View view, float f, float f2) {
                TouTiaoInteractionAdapter.this.isRenderSuccess = true;
                if (TouTiaoInteractionAdapter.this.mInterstitialAdListener != null) {
                    TouTiaoInteractionAdapter.this.mInterstitialAdListener.onInterstitialAdLoadSuccess(TouTiaoInteractionAdapter.this.mADStrategy);
                }
            }

            public void onShow(View view, int i) {
                if (TouTiaoInteractionAdapter.this.mInterstitialAdListener != null) {
                    TouTiaoInteractionAdapter.this.mInterstitialAdListener.onInterstitialAdStartPlaying(TouTiaoInteractionAdapter.this.mADStrategy);
                }
            }
        });
        // For interaction type 4 a download listener is attached. Every one of its callbacks is
        // empty, so download progress is dropped.
        if (tTNtExpressObject.getInteractionType() == 4) {
            tTNtExpressObject.setDownloadListener(new TTAppDownloadListener() {

                public void onDownloadActive(long j, long j2, String str, String str2) {
                }

                public void onDownloadFailed(long j, long j2, String str, String str2) {
                }

                public void onDownloadFinished(long j, String str, String str2) {
                }

                public void onDownloadPaused(long j, long j2, String str, String str2) {
                }

                public void onIdle() {
                }

                public void onInstalled(String str, String str2) {
                }
            });
        }
    }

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
        return this.mTTAd != null && this.isRenderSuccess;
    }

    @Override
    public void loadAd(String str, final ADStrategy aDStrategy) {
        try {
            String placement_id = aDStrategy.getPlacement_id();
            // In mock mode the strategy's placement is replaced by a fixed placement id.
            if (Constants.IS_MOCK) {
                placement_id = "945509693";
            }
            // Default accepted size is 300x300, used when no usable ratio is given.
            int i = 300;
            int i2 = 300;
            try {
                String str2 = (String) aDStrategy.getOptions().get("ratio");
                if (!TextUtils.isEmpty(str2)) {
                    String[] split = str2.split(":");
                    // Keep the shorter side at 300 and scale the longer one by the ratio
                    if (Integer.parseInt(split[0]) <= Integer.parseInt(split[1])) {
                        // Integer division runs first. For example, "2:3" gives (300/2)*3 = 450,
                        // so the size is 300x450. "7:9" gives (300/7)*9 = 42*9 = 378, not 385.7.
                        i2 = (300 / Integer.parseInt(split[0])) * Integer.parseInt(split[1]);
                    } else {
                        // For example, "16:9" gives (300/9)*16 = 33*16 = 528, so the size is
                        // 528x300.
                        i = (300 / Integer.parseInt(split[1])) * Integer.parseInt(split[0]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SigmobLog.i(getClass().getSimpleName() + " loadAd width: " + i + " height:" + i2);
            // Only one ad is requested, and only the first element of the result is used.
            ToutiaoAdapterProxy.getInstance().getTTVfNative().loadItExpressVi(new VfSlot.Builder().setCodeId(placement_id).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize((float) i, (float) i2).build(), new TTVfNative.NtExpressVfListener() {

                public void onError(int i, String str) {
                    TouTiaoInteractionAdapter.this.failToOutWhenLoad(new WindAdAdapterError(i, str), TouTiaoInteractionAdapter.this.mADStrategy);
                }

                public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
                    // An empty or null list is no fill, and reported as a failed load.
                    if (list != null && list.size() != 0) {
                        TouTiaoInteractionAdapter.this.mTTAd = list.get(0);
                        if (TouTiaoInteractionAdapter.this.mTTAd != null) {
                            TouTiaoInteractionAdapter.this.bindAdListener(TouTiaoInteractionAdapter.this.mTTAd, TouTiaoInteractionAdapter.this.mADStrategy);
                            // Pre-load success is sent right after render() is started, before
                            // rendering finishes. Load success comes later from onRenderSuccess.
                            TouTiaoInteractionAdapter.this.mTTAd.render();
                            if (TouTiaoInteractionAdapter.this.mInterstitialAdListener != null) {
                                TouTiaoInteractionAdapter.this.mInterstitialAdListener.onInterstitialAdPreLoadSuccess(TouTiaoInteractionAdapter.this.mADStrategy);
                            }
                        }
                    } else {
                        TouTiaoInteractionAdapter.this.failToOutWhenLoad(new WindAdAdapterError(0, "TT no ad"), TouTiaoInteractionAdapter.this.mADStrategy);
                    }
                }
            });
        } catch (Throwable th) {
            failToOutWhenLoad(new WindAdAdapterError(0, "TT catch error load " + th.getMessage()), aDStrategy);
        }
    }

    /**
     * Releases the SDK ad object, if any. The field is not cleared, so isReady can still be true
     * after this.
     */
    protected void onDestroy() {
        TTNtExpressObject tTNtExpressObject = this.mTTAd;
        if (tTNtExpressObject != null) {
            tTNtExpressObject.destroy();
        }
    }

    @Override
    public void showAd(Activity activity, ADStrategy aDStrategy) {
        try {
            if (this.mTTAd != null) {
                this.mTTAd.showInteractionExpress(activity);
            } else {
                failToOutWhenShow(new WindAdAdapterError(0, "mTTAd is null when show"), aDStrategy);
            }
        } catch (Throwable th) {
            failToOutWhenShow(new WindAdAdapterError(0, "TT catch error when show " + th.getMessage()), aDStrategy);
        }
    }
}
