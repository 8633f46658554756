/*
 * Connects the Mintegral splash handler to the WindAd mediation layer, with this class acting as
 * both the load listener and the show listener. loadAd builds an MTGSplashHandler from the
 * strategy's unit and placement ids, optionally adding skip and countdown settings from the
 * strategy options, and then calls preLoad. SDK callbacks flow through the listener methods at the
 * bottom to the WindAdConnector. presentVideoAd clears the given container and shows the splash in
 * it. mADStrategy is overwritten by both loadAd and presentVideoAd, and the callbacks report
 * against whichever strategy was set last.
 */
package com.selmetix.Mintegral;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.base.WindAdAdapter;
import com.selmetix.windad.base.WindAdConnector;

import java.util.Map;

public class MintegralSplashAdAdapter extends WindAdAdapter implements MTGSplashLoadListener, MTGSplashShowListener {
    private int adapterVersion = 3000;
    private WindAdConnector mWindAdConnector;
    private ADStrategy mADStrategy;
    private WindAdAdapter adAdapter = this;
    private MTGSplashHandler mtgSplashHandler;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter. Any
     * message it handles reports load success, which is how onLoadSuccessed defers its report.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWindAdConnector != null) {
                mWindAdConnector.adapterDidLoadAdSuccessAd(adAdapter, mADStrategy);
            }
        }
    };

    /**
     * Wraps an error code and message into the connector's error type.
     */
    private WindAdAdapterError convertError(int errorCode, String message) {
        return new WindAdAdapterError(errorCode, message);
    }

    /**
     * The adapter version is exposed
     */
    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void initWithAdConnector(final WindAdConnector windAdConnector) {
        this.mWindAdConnector = windAdConnector;
    }

    @Override
    public void initializeSdk(final Context context, final ADStrategy strategy) {
        try {
            // Only the strategy is kept, and the context goes straight to the shared proxy.
            this.mADStrategy = strategy;
            MintegralVideoProxy.getInstance().initializeSdk(context, strategy, mWindAdConnector, adAdapter);
        } catch (Throwable e) {
            SigmobLog.e("init mtg fail : " + e.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        return MintegralVideoProxy.getInstance().isInit();
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isReady(ADStrategy strategy) {
        return mtgSplashHandler != null ? mtgSplashHandler.isReady() : false;
    }

    @Override
    public void loadAd(Activity ctx, final ViewGroup container, final WindAdRequest request, final ADStrategy strategy) {
        try {
            mADStrategy = strategy;
            final String placementID = strategy.getPlacement_id();
            // A non-String unitId option throws ClassCastException, which the catch below turns
            // into a load failure.
            final String unitId = (String) strategy.getOptions().get("unitId");
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd " + unitId + ":" + placementID);
            Map<String, Object> options = strategy.getOptions();

            // Both options are cast to CharSequence for the emptiness check, so they are expected
            // to be strings.
            Object allowSkip = options.get("allowSkip");
            Object countdown = options.get("countdown");
            // The skip and countdown settings apply only when both options are non-empty.
            // Otherwise the plain two-id constructor is used.
            if (!TextUtils.isEmpty((CharSequence) allowSkip) && !TextUtils.isEmpty((CharSequence) countdown)) {
                try {
                    // For example, "5" parses to 5. A value like "5s" throws
                    // NumberFormatException, and the handler falls back to the plain constructor.
                    int _countdown = Integer.parseInt((String) countdown);
                    // Only the exact string "1" enables skipping, so "0" or "true" both produce a
                    // non-skippable splash.
                    if (allowSkip.equals("1"))
                        mtgSplashHandler = new MTGSplashHandler(unitId, placementID, true, _countdown);
                    else
                        mtgSplashHandler = new MTGSplashHandler(unitId, placementID, false, _countdown);
                } catch (Exception e) {
                    mtgSplashHandler = new MTGSplashHandler(unitId, placementID);
                }
            } else
                mtgSplashHandler = new MTGSplashHandler(unitId, placementID);

            // Both listeners are attached before preLoad so its callbacks reach this class.
            mtgSplashHandler.setSplashLoadListener(this);
            mtgSplashHandler.setSplashShowListener(this);
            mtgSplashHandler.preLoad();
        } catch (Exception e) {
            // A failure anywhere in setup, including preLoad, is reported as a load failure with
            // code 0.
            if (mWindAdConnector != null) {
                mWindAdConnector.adapterDidFailToLoadAd(adAdapter, strategy, convertError(0, e.getMessage()));
            }
        }
    }

    @Override
    public void presentVideoAd(final Activity ctx, final ViewGroup container, final ADStrategy strategy) {
        try {
            mADStrategy = strategy;
            if (mtgSplashHandler != null && mtgSplashHandler.isReady()) {
                // Clears the container so the splash is its only content.
                container.removeAllViews();
                mtgSplashHandler.show(container);
            } else {
                if (mWindAdConnector != null) {
                    // A missing or unready handler is reported as a play failure.
                    mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, strategy, convertError(0, "mtgSplashHandler is null or not ready"));
                }
            }
        } catch (Exception e) {
            if (mWindAdConnector != null) {
                mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, strategy, convertError(0, e.getMessage()));
            }
        }
    }

    /**
     * The lifecycle hooks need no work for splash ads.
     */
    @Override
    public void onCreate(Activity ctx) {

    }

    @Override
    public void onResume(Activity ctx) {

    }

    @Override
    public void onPause(Activity ctx) {

    }

    @Override
    public void onStart(Activity ctx) {

    }

    @Override
    public void onStop(Activity ctx) {

    }

    @Override
    public void onDestroy(Activity ctx) {

    }

    @Override
    public void onLoadSuccessed(int i) {
        SigmobLog.i(this.getClass().getName() + " onLoadSuccessed");
        // If the handler is already ready, success is reported immediately. Otherwise the Handler
        // field reports it 50 ms later without rechecking readiness.
        if (mtgSplashHandler != null && mtgSplashHandler.isReady()) {
            if (mWindAdConnector != null) {
                mWindAdConnector.adapterDidLoadAdSuccessAd(adAdapter, mADStrategy);
            }
        } else {
            // Not ready yet: report success shortly afterwards
            handler.sendEmptyMessageDelayed(1, 50);
        }
    }

    @Override
    public void onLoadFailed(String s, int i) {
        SigmobLog.i(this.getClass().getName() + " onLoadFailed: " + i + ":" + s);
        if (mWindAdConnector != null) {
            // The SDK's int code and message are passed through unchanged as the adapter error.
            mWindAdConnector.adapterDidFailToLoadAd(adAdapter, mADStrategy, convertError(i, s));
        }
    }

    @Override
    public void onShowSuccessed() {
        SigmobLog.i(this.getClass().getName() + " onShowSuccessed");
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidStartPlayingAd(adAdapter, mADStrategy);
        }
    }

    @Override
    public void onShowFailed(String msg) {
        SigmobLog.i(this.getClass().getName() + " onShowFailed");
        if (mWindAdConnector != null) {
            // The SDK message is appended with no separator. For example, "timeout" gives "mtg
            // onShowFailedtimeout".
            mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, mADStrategy, convertError(0, "mtg onShowFailed" + msg));
        }
    }

    @Override
    public void onAdClicked() {
        SigmobLog.i(this.getClass().getName() + " onAdClicked");
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidAdClick(adAdapter, mADStrategy);
        }
    }

    @Override
    public void onDismiss(int arg0) {
        SigmobLog.i(this.getClass().getName() + " onDismiss");
        if (mWindAdConnector != null) {
            // Every dismiss is reported with true, whatever the SDK's int argument is.
            mWindAdConnector.adapterDidCloseAd(adAdapter, mADStrategy, true);
        }
    }

    /**
     * Countdown ticks are ignored.
     */
    @Override
    public void onAdTick(long arg0) {

    }


}
