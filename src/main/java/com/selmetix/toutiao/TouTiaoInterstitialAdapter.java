/*
 * Connects the interstitial ad to the WindAdAdapter mediation contract. It receives the
 * WindAdConnector, initializes the SDK through ToutiaoAdapterProxy, and on each load creates a new
 * TouTiaoInterstitialAd chosen by the strategy's subType. It implements that class's AdListener
 * itself, so each event from the inner adapter becomes the matching connector call, with this
 * object as the adapter. The flags isReady, mIsShown, mIsComplete and mIsCloseToOut are reset on
 * each load. They decide readiness and guard against reporting a close twice, since a close can
 * come from the SDK's close callback or from onDestroy of the SDK's video Activity.
 */
package com.selmetix.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bykv.vk.openvk.activity.base.TTBaseVideoActivity;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.base.WindAdAdapter;
import com.selmetix.windad.base.WindAdConnector;

public class TouTiaoInterstitialAdapter extends WindAdAdapter implements TouTiaoInterstitialAd.AdListener {
    /**
     * Passed to every connector call as the adapter identity.
     */
    private WindAdAdapter adAdapter = this;
    private int adapterVersion = 3000;
    /**
     * Becomes true only in onInterstitialAdLoadSuccess, after the inner adapter reports a full
     * load.
     */
    private boolean isReady = false;
    private TouTiaoInterstitialAd mInterstitialAdapter;
    /**
     * When extra close callbacks are enabled, this marks that a close was already sent, so the SDK
     * callback and onDestroy together report at most one close between loads.
     */
    private boolean mIsCloseToOut = false;
    private boolean mIsComplete = false;
    private boolean mIsShown = false;
    private WindAdConnector mWindAdConnector;
    private ADStrategy mADStrategy;

    private WindAdConnector getWindVideoAdConnector() {
        return this.mWindAdConnector;
    }

    public int getAdapterVersion() {
        return this.adapterVersion;
    }

    public void initWithAdConnector(WindAdConnector windAdConnector) {
        this.mWindAdConnector = windAdConnector;
    }

    public void initializeSdk(Context context, ADStrategy strategy) {
        try {
            this.mADStrategy = strategy;
            ToutiaoAdapterProxy.getInstance().initializeSdk(context, strategy);
        } catch (Throwable th) {
            SigmobLog.e("init TT fail : " + th.getMessage());
        }
    }

    public boolean isInit() {
        return ToutiaoAdapterProxy.getInstance().isInit();
    }

    /**
     * All three checks must hold, and any exception from the inner adapter reads as not ready.
     */
    public boolean isReady(ADStrategy strategy) throws IllegalArgumentException {
        try {
            return this.isReady && this.mInterstitialAdapter != null && this.mInterstitialAdapter.isReady(strategy);
        } catch (Throwable th) {
            SigmobLog.e("TT isReady catch error", th);
            return false;
        }
    }

    public void loadAd(Activity activity, ViewGroup viewGroup, WindAdRequest windAdRequest, ADStrategy strategy) {
        try {
            this.mADStrategy = strategy;
            this.isReady = false;
            this.mIsComplete = false;
            this.mIsCloseToOut = false;
            this.mIsShown = false;
            String placement_id = strategy.getPlacement_id();
            // Throws ClassCastException if subType is not a String; the catch below turns that
            // into a load failure.
            String subType = (String) strategy.getOptions().get("subType");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + placement_id + " subType " + subType);
            if (TextUtils.isEmpty(subType)) {
                if (this.mWindAdConnector != null) {
                    getWindVideoAdConnector().adapterDidFailToLoadAd(this.adAdapter, strategy, new WindAdAdapterError(0, "can not get tt adType"));
                }
                return;
            }
            // "1" selects the full-screen video adapter and any other non-empty value the
            // interaction adapter; both receive this object as their listener.
            this.mInterstitialAdapter = subType.equals("1") ? new TouTiaoFullScreenVideoAdapter(strategy, this) : new TouTiaoInteractionAdapter(strategy, this);
            this.mInterstitialAdapter.loadAd(placement_id, strategy);
        } catch (Throwable th) {
            if (this.mWindAdConnector != null) {
                getWindVideoAdConnector().adapterDidFailToLoadAd(this.adAdapter, strategy, new WindAdAdapterError(0, "catch TT loadAd error " + th.getMessage()));
            }
        }
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        try {
            SigmobLog.e(getClass().getSimpleName() + " onDestroy " + activity.getClass().getSimpleName());
            // A destroyed Activity is treated as a possible close only when extra close callbacks
            // are enabled; a null mADStrategy throws and is caught below.
            if (this.mADStrategy.isExtraCloseCallBack()) {
                String activityName = activity.getClass().getName();
                String sdkClassName = ToutiaoAdapterProxy.getInstance().getTTVfNative().getClass().getName();
                int firstDot = sdkClassName.indexOf(".");
                // Keeps the first two package segments of the SDK's class name: for
                // "ab.cd.ef.Impl", firstDot is 2 and the next dot in "cd.ef.Impl" is at 2, so the
                // end index is 2+2+1 = 5 and the prefix is "ab.cd".
                String sdkPackage = sdkClassName.substring(0, sdkClassName.substring(firstDot + 1).indexOf(".") + firstDot + 1);
                if ((activity instanceof TTBaseVideoActivity) && activityName.startsWith(sdkPackage) && this.mWindAdConnector != null) {
                    // A close is sent here only if the ad started playing and no close has gone
                    // out yet; it reports mIsComplete, which loadAd resets to false.
                    if (!this.mIsCloseToOut && this.mIsShown) {
                        this.mWindAdConnector.adapterDidCloseAd(this.adAdapter, this.mADStrategy, this.mIsComplete);
                        this.mIsCloseToOut = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onInterstitialAdClick(ADStrategy strategy) {
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidAdClick(this.adAdapter, strategy);
        }
    }

    public void onInterstitialAdClose(ADStrategy strategy, boolean isComplete) {
        // Reads mADStrategy, so initializeSdk, loadAd or presentVideoAd must have set it; without
        // extra close callbacks, every SDK close is forwarded.
        if (this.mADStrategy.isExtraCloseCallBack()) {
            if (getWindVideoAdConnector() != null && !this.mIsCloseToOut) {
                getWindVideoAdConnector().adapterDidCloseAd(this.adAdapter, strategy, this.mIsComplete);
                this.mIsCloseToOut = true;
            }
        } else if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidCloseAd(this.adAdapter, strategy, this.mIsComplete);
        }
    }

    public void onInterstitialAdFailToLoad(WindAdAdapterError windAdAdapterError, ADStrategy strategy) {
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidFailToLoadAd(this.adAdapter, strategy, windAdAdapterError);
        }
    }

    public void onInterstitialAdFailToPlaying(WindAdAdapterError windAdAdapterError, ADStrategy strategy) {
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidFailToPlayingAd(this.adAdapter, strategy, windAdAdapterError);
        }
    }

    /**
     * Ignored if no inner adapter has been created; otherwise it sets the flag that both isReady
     * and presentVideoAd require.
     */
    public void onInterstitialAdLoadSuccess(ADStrategy strategy) {
        if (this.mInterstitialAdapter != null) {
            this.isReady = true;
            if (getWindVideoAdConnector() != null) {
                getWindVideoAdConnector().adapterDidLoadAdSuccessAd(this.adAdapter, strategy);
            }
        }
    }

    public void onInterstitialAdPreLoadSuccess(ADStrategy strategy) {
    }

    public void onInterstitialAdStartPlaying(ADStrategy strategy) {
        // Recorded so that onDestroy reports a close only for an ad that was actually shown.
        this.mIsShown = true;
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidStartPlayingAd(this.adAdapter, strategy);
        }
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void presentVideoAd(Activity activity, ViewGroup viewGroup, ADStrategy strategy) {
        try {
            this.mADStrategy = strategy;
            SigmobLog.i(getClass().getSimpleName() + " presentVideoAd " + strategy.getPlacement_id());
            // Refuses to show until onInterstitialAdLoadSuccess has run after the latest load
            // reset isReady.
            if (this.mInterstitialAdapter == null || !this.isReady) {
                if (getWindVideoAdConnector() != null) {
                    getWindVideoAdConnector().adapterDidFailToPlayingAd(this.adAdapter, strategy, new WindAdAdapterError(0, "成功加载广告后再进行广告展示！"));
                }
                return;
            }
            this.mInterstitialAdapter.showAd(activity, strategy);
        } catch (Throwable th) {
            if (getWindVideoAdConnector() != null) {
                getWindVideoAdConnector().adapterDidFailToPlayingAd(this.adAdapter, strategy, new WindAdAdapterError(0, "catch TT presentVideoAd error " + th.getMessage()));
            }
        }
    }

    public void reset() {
    }
}
