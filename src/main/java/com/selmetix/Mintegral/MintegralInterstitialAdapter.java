/*
 * Bridges the WindAd adapter framework to Mintegral interstitial ads. loadAd reads the placement
 * id and the "unitId" and "subType" options, builds a video or an image ad object with the Context
 * stored by initializeSdk, and passes itself as that object's listener. The ad object's callbacks
 * come back through the AdListener methods here and are forwarded to the WindAdConnector set by
 * initWithAdConnector, with this adapter as the source. SDK setup is delegated to the
 * MintegralVideoProxy singleton. loadAd and presentVideoAd turn failures, including thrown errors,
 * into connector failure callbacks; initializeSdk and isReady only log.
 */
package com.selmetix.Mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.base.WindAdAdapter;
import com.selmetix.windad.base.WindAdConnector;

public class MintegralInterstitialAdapter extends WindAdAdapter implements MintegralInterstitialAd.AdListener {

    /**
     * Version number reported to the framework through getAdapterVersion.
     */
    private int adapterVersion = 3000;
    private WindAdConnector mWindAdConnector;
    /**
     * Self reference passed as the source adapter in every connector callback and to the proxy.
     */
    private WindAdAdapter adAdapter = this;

    private Context mContext;
    /**
     * Ad object from the latest loadAd that had a subType; null until then and replaced on each
     * such load.
     */
    private MintegralInterstitialAd mInterstitialAdapter;

    private WindAdConnector getWindVideoAdConnector() {
        return mWindAdConnector;
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void initWithAdConnector(WindAdConnector adConnector) {
        this.mWindAdConnector = adConnector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy options) {
        try {
            this.mContext = context;
            // Any Throwable from the proxy is logged and not rethrown, so a failed init produces
            // no connector callback here.
            MintegralVideoProxy.getInstance().initializeSdk(context, options, mWindAdConnector, adAdapter);
        } catch (Throwable throwable) {
            SigmobLog.e("init mtg fail : " + throwable.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        return MintegralVideoProxy.getInstance().isInit();
    }


    @Override
    public boolean isReady(ADStrategy options) throws IllegalArgumentException {
        // Stays false when no ad object exists yet or the ad object throws.
        boolean ret = false;
        try {
            if (mInterstitialAdapter != null) {
                ret = mInterstitialAdapter.isReady(options);
            }
        } catch (Throwable throwable) {
            SigmobLog.e("MTG isReady catch error", throwable);
        }
        return ret;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup container, WindAdRequest adRequest, ADStrategy options) {
        try {
            String mtgPlacementId = options.getPlacement_id();
            // The unit id comes from the options map under "unitId"; a value that is not a String
            // throws ClassCastException, which the catch below reports as a load failure.
            String mtgUnitId = (String) options.getOptions().get("unitId");
            // Both ids are required; if either is null or empty the load fails with the
            // empty-placement error and the previous ad object, if any, is left in place.
            if (TextUtils.isEmpty(mtgPlacementId) || TextUtils.isEmpty(mtgUnitId)) {
                if (mWindAdConnector != null) {
                    getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, options, new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY.getMessage()));
                }
                return;
            }

            // "1" 为插屏视频，其他为图文
            Object adType = options.getOptions().get("subType");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + mtgPlacementId + ":" + mtgUnitId + ":" + adType);
            // The cast is for TextUtils.isEmpty; a subType that is not a CharSequence throws and
            // ends up in the catch below.
            if (!TextUtils.isEmpty((CharSequence) adType)) {
                // Only the String "1" selects video; any other value, for example "2" or "0",
                // selects the image ad.
                boolean isVideo = adType.equals("1");
                if (isVideo) {
                    mInterstitialAdapter = new MintegralInterstitialVideoAdapter(mContext, options, this);
                } else {
                    // 否则为图文
                    mInterstitialAdapter = new MintegralInterstitialImageAdapter(mContext, options, this);
                }
                // The new object reports its result later through this adapter's AdListener
                // methods, not through a return value.
                mInterstitialAdapter.loadAd(mtgUnitId, mtgPlacementId, options);
            } else {
                // A missing or empty subType is a load failure and no ad object is created.
                if (mWindAdConnector != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, "can not get mtg adType");
                    getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, options, error);
                }
            }
        } catch (Throwable t) {
            if (mWindAdConnector != null) {
                // Any Throwable during load, such as a null options map, becomes a load failure
                // carrying the exception message.
                WindAdAdapterError adapterError = new WindAdAdapterError(0, "catch mtg loadAd error " + t.getMessage());
                getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, options, adapterError);
            }
        }
    }

    /**
     * Reset and the activity lifecycle hooks below do nothing for this network.
     */
    @Override
    public void reset() {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup container, ADStrategy options) throws IllegalArgumentException {
        try {
            SigmobLog.i(getClass().getSimpleName() + " presentVideoAd " + options.getPlacement_id());
            // Showing is attempted only when the current ad object reports ready; otherwise a play
            // failure is reported asking to load successfully first.
            if (mInterstitialAdapter != null && mInterstitialAdapter.isReady(options)) {
                mInterstitialAdapter.showAd(activity, options);
            } else {
                if (getWindVideoAdConnector() != null) {
                    WindAdAdapterError adapterError = new WindAdAdapterError(0, "成功加载广告后再进行广告展示！");
                    getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, options, adapterError);
                }
            }
        } catch (Throwable t) {
            if (getWindVideoAdConnector() != null) {
                // Errors thrown while showing are reported as play failures with the exception
                // message.
                getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, options, new WindAdAdapterError(0, t.getMessage()));
            }
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess(ADStrategy strategy) {
        // Load success reaches the connector only when an ad object exists and a connector is set.
        if (mInterstitialAdapter != null && getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidLoadAdSuccessAd(adAdapter, strategy);
        }
    }

    /**
     * Pre-load success is not forwarded; the connector only hears of a full load.
     */
    @Override
    public void onInterstitialAdPreLoadSuccess(ADStrategy strategy) {

    }

    @Override
    public void onInterstitialAdFailToLoad(WindAdAdapterError error, ADStrategy strategy) {
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, strategy, error);
        }
    }

    @Override
    public void onInterstitialAdFailToPlaying(WindAdAdapterError error, ADStrategy strategy) {
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, strategy, error);
        }
    }

    @Override
    public void onInterstitialAdStartPlaying(ADStrategy strategy) {
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidStartPlayingAd(adAdapter, strategy);
        }
    }

    @Override
    public void onInterstitialAdClose(ADStrategy strategy, boolean converted) {
        if (getWindVideoAdConnector() != null) {
            // The two ad classes in this package always pass converted as false.
            getWindVideoAdConnector().adapterDidCloseAd(adAdapter, strategy, converted);
        }
    }

    @Override
    public void onInterstitialAdClick(ADStrategy strategy) {
        if (getWindVideoAdConnector() != null) {
            getWindVideoAdConnector().adapterDidAdClick(adAdapter, strategy);
        }
    }


}
