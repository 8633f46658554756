/*
 * Adapts the SDK's splash ad to the WindAd adapter contract, with this class acting as both the
 * load listener and the interaction listener. loadAd resets the flags and requests a splash
 * through the shared TTVfNative, and onSphVsLoad stores the TTSphObject and reports load success.
 * presentVideoAd places the splash view in the given container and registers this class as its
 * listener, after which show, click, skip and time-over are forwarded to the connector. Errors and
 * timeouts go through handleAdFail and skip and time-over through handleAdClose, and each of these
 * reports at most once per load.
 */
package com.selmetix.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.base.WindAdAdapter;
import com.selmetix.windad.base.WindAdConnector;

public class TouTiaoSplashAdAdapter extends WindAdAdapter implements TTVfNative.SphVfListener, TTSphObject.VfInteractionListener {

    private WindAdConnector mWindAdConnector;
    private TTSphObject mSplashAD;
    private ADStrategy mADStrategy;
    /**
     * Set in onSphVsLoad and cleared only by the next loadAd.
     */
    private boolean isReady = false;
    private int adapterVersion = 3000;
    /**
     * Close guard for handleAdClose, reset on each load.
     */
    private Boolean isCloseToOut = false;
    /**
     * Failure guard for handleAdFail, reset on each load.
     */
    private Boolean isFailToOut = false;

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onCreate(Activity activity) {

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
    public void onStart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void initWithAdConnector(WindAdConnector adConnector) {
        mWindAdConnector = adConnector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        try {
            mADStrategy = adStrategy;
            ToutiaoAdapterProxy.getInstance().initializeSdk(context, adStrategy);
        } catch (Throwable e) {
            SigmobLog.e("init tt fail : " + e.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        return ToutiaoAdapterProxy.getInstance().isInit();
    }

    /**
     * The strategy argument is ignored.
     */
    @Override
    public boolean isReady(ADStrategy adStrategy) {
        return isReady && mSplashAD != null;
    }

    @Override
    public void loadAd(Activity activity, ViewGroup viewGroup, WindAdRequest windAdRequest, ADStrategy adStrategy) {
        try {
            mADStrategy = adStrategy;
            isReady = false;
            isCloseToOut = false;
            isFailToOut = false;
            // A null activity fails at once without calling the SDK; otherwise the activity is not
            // used in the request.
            if (activity == null) {
                if (mWindAdConnector != null) {
                    mWindAdConnector.adapterDidFailToLoadAd(this, adStrategy, convertError(0, "WindAds.sharedAds().getActivity() is null"));
                }
            } else {
                String codeId = adStrategy.getPlacement_id();
                SigmobLog.i(getClass().getSimpleName() + " loadAd " + codeId);
                VfSlot.Builder builder = new VfSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true);
                Object templateType = adStrategy.getOptions().get("templateType");

                // Same templateType rule as the rewarded adapter, but other values select the
                // image size here; both cases use 1080 by 1920.
                if (templateType == null || templateType.equals("") || templateType.equals("0")) {
                    builder.setExpressViewAcceptedSize(1080, 1920);
                } else {
                    builder.setImageAcceptedSize(1080, 1920);
                }
                VfSlot slot = builder.build();
                // This object receives onSphVsLoad, onError and onTimeout; a null TTVfNative
                // throws and is reported below as a load failure.
                ToutiaoAdapterProxy.getInstance().getTTVfNative().loadSphVs(slot, this);
            }
        } catch (Exception e) {
            if (mWindAdConnector != null) {
                mWindAdConnector.adapterDidFailToLoadAd(this, adStrategy, convertError(0, e.getMessage()));
            }
        }
    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup viewGroup, ADStrategy adStrategy) {
        try {
            mADStrategy = adStrategy;
            SigmobLog.i(getClass().getSimpleName() + " presentVideoAd " + adStrategy.getPlacement_id());
            if (mSplashAD != null) {
                View view = mSplashAD.getSplashView();
                // Existing children of the container are replaced; a null container throws, which
                // is reported as a play failure.
                viewGroup.removeAllViews();
                viewGroup.addView(view);
                // The listener is registered after the view is attached; onShow then reports
                // playback start.
                mSplashAD.setSplashInteractionListener(this);
            } else {
                if (mWindAdConnector != null) {
                    mWindAdConnector.adapterDidFailToPlayingAd(this, adStrategy, convertError(0, "mSplashAD is null"));
                }
            }
        } catch (Exception e) {
            if (mWindAdConnector != null) {
                mWindAdConnector.adapterDidFailToPlayingAd(this, adStrategy, convertError(0, e.getMessage()));
            }
        }
    }

    /**
     * Routed through handleAdFail, so this and onTimeout together report at most one failure per
     * load, always as a load failure.
     */
    @Override
    public void onError(int code, String message) {
        SigmobLog.i(getClass().getSimpleName() + " onError: " + code + ":" + message);
        handleAdFail(convertError(code, message));
    }

    @Override
    public void onSphVsLoad(TTSphObject ttSplashAd) {
        SigmobLog.i(getClass().getSimpleName() + " onSplashAdLoad");
        // This failure path reports directly and does not set isFailToOut.
        if (ttSplashAd == null) {
            if (mWindAdConnector != null) {
                mWindAdConnector.adapterDidFailToLoadAd(this, mADStrategy, convertError(0, "ttSplashAd is null"));
            }
        } else {
            mSplashAD = ttSplashAd;
            isReady = true;
            if (mWindAdConnector != null) {
                mWindAdConnector.adapterDidLoadAdSuccessAd(this, mADStrategy);
            }
        }
    }

    @Override
    public void onTimeout() {
        SigmobLog.i(getClass().getSimpleName() + " onTimeout");
        handleAdFail(convertError(0, "ttSplashAd is onTimeout"));
    }

    @Override
    public void onClicked(View view, int i) {
        SigmobLog.i(getClass().getSimpleName() + " onAdClicked");
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidAdClick(this, mADStrategy);
        }
    }

    @Override
    public void onShow(View view, int i) {
        SigmobLog.i(getClass().getSimpleName() + " onAdShow");
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidStartPlayingAd(this, mADStrategy);
        }
    }

    /**
     * A skip is reported as a skip followed by a close.
     */
    @Override
    public void onSkip() {
        SigmobLog.i(getClass().getSimpleName() + " onAdSkip");
        if (mWindAdConnector != null) {
            mWindAdConnector.adapterDidSkipAd(this, mADStrategy);
        }

        handleAdClose();

    }

    @Override
    public void onTimeOver() {
        SigmobLog.i(getClass().getSimpleName() + " onAdTimeOver");

        handleAdClose();
    }

    private WindAdAdapterError convertError(int avdErrorCode, String avdErrorMsg) {
        return new WindAdAdapterError(avdErrorCode, avdErrorMsg);
    }

    /**
     * The flag is set even when the connector is null, so later failures in the same load are
     * dropped.
     */
    private void handleAdFail(WindAdAdapterError error) {
        if (!isFailToOut) {
            if (mWindAdConnector != null) {
                mWindAdConnector.adapterDidFailToLoadAd(this, mADStrategy, error);
            }
            isFailToOut = true;
        }
    }

    /**
     * Completion is always reported as true, on skip as well as on time-over.
     */
    private void handleAdClose()
    {
        if (!isCloseToOut) {
            if (mWindAdConnector != null) {
                mWindAdConnector.adapterDidCloseAd(this, mADStrategy, true);
            }
            isCloseToOut = true;
        }
    }
}
