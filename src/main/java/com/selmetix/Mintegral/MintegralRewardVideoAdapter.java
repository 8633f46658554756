/*
 * Connects the Mintegral reward video handler to the WindAd mediation layer. loadAd reads the
 * placement and unit ids from the strategy, builds an MTGRewardVideoHandler, and attaches a
 * listener that forwards load, show, click, failure and close events to the WindAdConnector. It
 * then starts the load. SDK setup is delegated to the shared MintegralVideoProxy, so
 * initWithAdConnector should run before initializeSdk for init results to reach the connector.
 * When the strategy asks for an extra close callback, a close can come from onAdClose or from
 * onDestroy of the Mintegral activity, and mIsCloseToOut limits it to one report per load.
 */
package com.selmetix.Mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.base.WindAdAdapter;
import com.selmetix.windad.base.WindAdConnector;

public class MintegralRewardVideoAdapter  extends WindAdAdapter {
    /**
     * Refers to this adapter so the anonymous listener's callbacks can pass the adapter to the
     * connector, where a bare this would mean the listener.
     */
    private WindAdAdapter adAdapter = this;
    private int adapterVersion = 3000;
    private Context mContext;
    private WindAdConnector mWindAdConnector;
    private ADStrategy mADStrategy;
    private MTGRewardVideoHandler mtgRewardVideoHandler;
    /**
     * Set once a close has been reported in extra-close-callback mode, and cleared by each loadAd
     * so the next ad can report its own close.
     */
    private boolean mIsCloseToOut;
    /**
     * Becomes true in onAdShow, so onDestroy reports a close only for an ad that actually started
     * showing.
     */
    private boolean mIsShown = false;

    /**
     * The adapter version is exposed
     */
    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void initWithAdConnector(final WindAdConnector windAdConnector) {
        // Every callback null-checks this connector, so events that arrive before this call are
        // dropped without a report.
        this.mWindAdConnector = windAdConnector;
    }

    @Override
    public void initializeSdk(final Context context, final ADStrategy strategy) {
        try {
            // loadAd builds its handler from this stored context rather than from its own Activity
            // argument, so initializeSdk has to run first.
            mContext = context;
            mADStrategy = strategy;
            // The proxy returns at once after the first successful init, so repeat calls from
            // other adapters do no work and send no callback.
            MintegralVideoProxy.getInstance().initializeSdk(context, strategy, mWindAdConnector, adAdapter);
        } catch (Throwable e) {
            SigmobLog.e("init mtg fail : " + e.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        // Reflects the shared SDK state, not anything specific to this adapter instance.
        return MintegralVideoProxy.getInstance().isInit();
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isReady(ADStrategy strategy) {
        // False until loadAd has created a handler, and afterwards whatever the handler reports.
        return mtgRewardVideoHandler != null ? mtgRewardVideoHandler.isReady() : false;
    }

    @Override
    public void loadAd(Activity ctx, final ViewGroup container, final WindAdRequest request, final ADStrategy strategy) {
        try {
            mADStrategy = strategy;
            // Per-load flags are reset here so close and show state from a previous ad does not
            // leak into this one.
            mIsCloseToOut = false;
            mIsShown = false;
            final String mPlacementId = strategy.getPlacement_id();
            // The cast means a non-String option throws ClassCastException, which the outer catch
            // reports as a load failure.
            String mUnitId = (String) strategy.getOptions().get("unitId");
            // Both ids are required. A null or "" value for either reports the placement-empty
            // error with code 0 and creates no handler.
            if (TextUtils.isEmpty(mPlacementId) || TextUtils.isEmpty(mUnitId)) {
                if (mWindAdConnector != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY.getMessage());
                    mWindAdConnector.adapterDidFailToLoadAd(adAdapter, strategy, error);
                }
                return;
            }
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd " + mPlacementId + ":" + mUnitId);
            // Each load replaces the previous handler, and the listener below captures this call's
            // strategy and request.
            mtgRewardVideoHandler = new MTGRewardVideoHandler(mContext, mUnitId, mPlacementId);
            mtgRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onAdShow() {
                    mIsShown = true;
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdShow()");
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidStartPlayingAd(adAdapter, strategy);
                    }
                }

                @Override
                public void onAdClose(boolean b, String s, float v) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdClose " + b);
                    // In extra-close mode, onDestroy may report the close first, so the flag lets
                    // only one of the two reach the connector. Otherwise every onAdClose is
                    // forwarded.
                    if (mADStrategy.isExtraCloseCallBack()) {
                        if (mWindAdConnector != null && !mIsCloseToOut) {
                            mWindAdConnector.adapterDidCloseAd(adAdapter, strategy, b);
                            mIsCloseToOut = true;
                        }
                    } else {
                        if (mWindAdConnector != null) {
                            mWindAdConnector.adapterDidCloseAd(adAdapter, strategy, b);
                        }
                    }
                }

                @Override
                public void onShowFail(String s) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onShowFail()");
                    if (mWindAdConnector != null) {
                        // The error text is the SDK message followed by the placement id. For
                        // example, s = "no fill" and placement "p1" give "no fill unitId p1".
                        WindAdAdapterError error = new WindAdAdapterError(0, s + " unitId " + mPlacementId);
                        mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, strategy, error);
                    }
                }

                @Override
                public void onVideoAdClicked(String s, String s1) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoAdClicked()");
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidAdClick(adAdapter, strategy);
                    }
                }

                // Completion, end card and onLoadSuccess are only logged. Load success is reported
                // from onVideoLoadSuccess.
                @Override
                public void onVideoComplete(String s, String s1) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoComplete()");
                }

                @Override
                public void onEndcardShow(String s, String s1) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onEndcardShow()");
                }

                @Override
                public void onLoadSuccess(String s, String s1) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onLoadSuccess()");
                }

                @Override
                public void onVideoLoadFail(String s) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoLoadFail()");
                    if (mWindAdConnector != null) {
                        // The request's placement id is used only in this log line.
                        SigmobLog.d("onVideoLoadFail mtgRewardVideoHandler . placement_id " + request.getPlacementId() + " error msg " + s);
                        WindAdAdapterError error = new WindAdAdapterError(0, s + " unitId " + mPlacementId);
                        mWindAdConnector.adapterDidFailToLoadAd(adAdapter, strategy, error);
                    }
                }

                @Override
                public void onVideoLoadSuccess(String s, String s1) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() +" onVideoLoadSuccess()");
                    if (mWindAdConnector != null) {
                        mWindAdConnector.adapterDidLoadAdSuccessAd(adAdapter, strategy);
                    }
                }
            });
            // Loading is asynchronous, so its outcome reaches the connector through the listener
            // above, not through this method.
            mtgRewardVideoHandler.load();
        } catch (Throwable e) {
            // Catching Throwable reports any setup failure, including a bad cast or a handler
            // constructor error, as a load failure with code 0.
            if (mWindAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, e.getMessage());
                mWindAdConnector.adapterDidFailToLoadAd(adAdapter, strategy, error);
            }
        }
    }

    @Override
    public void presentVideoAd(final Activity ctx, final ViewGroup container, final ADStrategy strategy) {
        try {
            mADStrategy = strategy;
            SigmobLog.i(this.getClass().getSimpleName() + " presentVideoAd " + strategy.getPlacement_id());
            // show is given the strategy's placement id.
            String mUnitId = strategy.getPlacement_id();
            // Showing needs a loaded, ready handler. Otherwise the not-ready error is reported as
            // a play failure rather than a load failure.
            if (mtgRewardVideoHandler != null && mtgRewardVideoHandler.isReady()) {
                mtgRewardVideoHandler.show(mUnitId);
            } else {
                if (mWindAdConnector != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                    mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, strategy, error);
                }
            }
        } catch (Throwable e) {
            if (mWindAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, e.getMessage());
                mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, strategy, error);
            }
        }

    }

    /**
     * Of the lifecycle hooks, only onDestroy does any work in this adapter.
     */
    @Override
    public void onCreate(Activity ctx) {

    }

    @Override
    public void onStart(Activity ctx) {

    }

    @Override
    public void onResume(Activity ctx) {

    }

    @Override
    public void onPause(Activity ctx) {

    }

    @Override
    public void onStop(Activity ctx) {

    }

    @Override
    public void onDestroy(Activity ctx) {
        try {
            SigmobLog.e(this.getClass().getSimpleName() + " onDestroy " + ctx.getClass().getSimpleName());
            // Only the extra-close mode uses activity destruction as a close signal.
            if (mADStrategy.isExtraCloseCallBack()) {
                String ctxName = ctx.getClass().getName();
                String ctxSimpleName = ctx.getClass().getSimpleName();
                // Matches only the Mintegral reward video activity by package prefix and simple
                // name. Other activities being destroyed are ignored.
                if (ctxName.startsWith("com.mintegral") && ctxSimpleName.equals("MTGRewardVideoActivity")) {
                    // Reports a close with true only if the ad was shown and no close has been
                    // reported yet for this load.
                    if (mWindAdConnector != null && !mIsCloseToOut && mIsShown) {
                        mWindAdConnector.adapterDidCloseAd(adAdapter, mADStrategy, true);
                        mIsCloseToOut = true;
                    }
                }
            }
        } catch (Exception e) {
            // Errors here are only printed and never reach the connector.
            e.printStackTrace();
        }
    }
}
