/*
 * Loads and shows a Kuaishou full-screen video ad as an interstitial for the wind ad framework.
 * The framework hands a connector to initWithAdConnector and asks the shared KuaiShouAdapterProxy
 * to start the SDK. It then calls loadAd, isReady and presentVideoAd. loadAd stores the first ad
 * the SDK returns in ksFullScreenVideoAd, and presentVideoAd attaches a listener to that ad and
 * shows it through showAd. Each SDK outcome and each caught Throwable becomes a connector
 * callback, and the callback is skipped when no connector has been set.
 */
package com.selmetix.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.base.WindAdAdapter;
import com.selmetix.windad.base.WindAdConnector;

import java.util.List;

public class KuaiShouInterstitialAdapter extends WindAdAdapter {

    /**
     * Kept so the anonymous listeners below can pass this adapter to the connector, because this
     * inside them refers to the listener.
     */
    private WindAdAdapter adAdapter = this;
    private WindAdConnector mWindAdConnector;
    private KsFullScreenVideoAd ksFullScreenVideoAd;

    /**
     * Reported to the framework by getAdapterVersion().
     */
    private int adapterVersion = 3010;

    private WindAdConnector getWindVideoAdConnector() {
        return mWindAdConnector;
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void initWithAdConnector(WindAdConnector windAdConnector) {
        mWindAdConnector = windAdConnector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        try {
            // Failures are only logged here; the connector hears about init only through the
            // proxy's success callback.
            KuaiShouAdapterProxy.getInstance().initializeSdk(context,adStrategy, getWindVideoAdConnector(), adAdapter);
        } catch (final Throwable e) {
            SigmobLog.e("init ks fail : " + e.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        // Reads the flag shared with the reward video adapter, so it is true once either adapter
        // has started the SDK.
        return KuaiShouAdapterProxy.getInstance().isInit();
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        try {
            // Before any successful load the ad is null and this returns false; after a load,
            // readiness is whatever the SDK's isAdEnable() reports.
            if (ksFullScreenVideoAd != null) {
                return ksFullScreenVideoAd.isAdEnable();
            }
        } catch (final Throwable e) {
            SigmobLog.e("ks isReady fail:", e);
        }

        return false;
    }

    @Override
    public void loadAd(final Activity activity, final ViewGroup viewGroup, WindAdRequest windAdRequest, final ADStrategy adStrategy) {
        try {
            String codeId = adStrategy.getPlacement_id();
            // A trailing L or l is dropped before parsing, so placement 12345L becomes 12345. A
            // value that still isn't a number makes Long.valueOf throw, and the catch below
            // reports that as a load failure with code 0.
            if (codeId.endsWith("L") || codeId.endsWith("l")) {
                codeId = codeId.substring(0, codeId.length() - 1);
            }
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd:" + codeId);
            final long posId = Long.valueOf(codeId);
            KsScene scene = new KsScene.Builder(posId).build(); // 此处传入code的posId
            // Effectively final copy so the callbacks can quote the trimmed id in their error
            // messages.
            final String finalCodeId = codeId;
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    SigmobLog.i(adAdapter.getClass().getName() + " onError:" + code + ":" + msg);
                    if (getWindVideoAdConnector() != null) {
                        WindAdAdapterError error = new WindAdAdapterError(code, msg + " codeId " + finalCodeId);
                        getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    SigmobLog.i(adAdapter.getClass().getName() + " onFullScreenVideoAdLoad:" + (list == null ? 0 : list.size()));
                    // Only the first ad in the list is kept. A null or empty list counts as a load
                    // failure with code 0.
                    if (list != null && list.size() > 0) {
                        ksFullScreenVideoAd = list.get(0);
                        if (getWindVideoAdConnector() != null) {
                            getWindVideoAdConnector().adapterDidLoadAdSuccessAd(adAdapter, adStrategy);
                        }
                    } else {
                        if (getWindVideoAdConnector() != null) {
                            WindAdAdapterError error = new WindAdAdapterError(0, "adList is null for codeId " + finalCodeId);
                            getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                        }
                    }
                }

                // Logged only; load success or failure comes from the other two callbacks.
                @Override
                public void onRequestResult(int i) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onRequestResult:" + i);
                }
            });
        } catch (final Throwable e) {
            SigmobLog.e("ks loadAd fail:", e);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, adStrategy, error);
            }
        }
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
    public void presentVideoAd(final Activity activity, final ViewGroup viewGroup, final ADStrategy adStrategy) {
        try {
            final String codeId = adStrategy.getPlacement_id();
            SigmobLog.i(this.getClass().getSimpleName() + " presentVideoAd:" + codeId);
            // An ad that never loaded, or that the SDK no longer marks as enabled, is not shown
            // and is reported as a play failure with the not-ready message.
            if (ksFullScreenVideoAd != null && ksFullScreenVideoAd.isAdEnable()) {
                // The listener is set before showAd so that the start, click and dismiss events of
                // this showing reach the connector.
                ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onAdClicked");
                        if (getWindVideoAdConnector() != null) {
                            getWindVideoAdConnector().adapterDidAdClick(adAdapter, adStrategy);
                        }
                    }

                    @Override
                    public void onPageDismiss() {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onPageDismiss");
                        if (getWindVideoAdConnector() != null) {
                            // Closing always passes false as the third argument, since the
                            // interstitial keeps no completion state.
                            getWindVideoAdConnector().adapterDidCloseAd(adAdapter, adStrategy, false);
                        }
                    }

                    // Skip and play-end are only logged and send nothing to the connector.
                    @Override
                    public void onSkippedVideo() {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onSkippedVideo");
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoPlayEnd");
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoPlayError:" + code + ":" + extra);
                        if (getWindVideoAdConnector() != null) {
                            // The SDK's code becomes the error code, and its extra value goes into
                            // the message along with the placement id.
                            WindAdAdapterError error = new WindAdAdapterError(code, extra + " codeId " + codeId);
                            getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, adStrategy, error);
                        }
                    }

                    @Override
                    public void onVideoPlayStart() {
                        SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoPlayStart");
                        if (getWindVideoAdConnector() != null) {
                            getWindVideoAdConnector().adapterDidStartPlayingAd(adAdapter, adStrategy);
                        }
                    }
                });
                showAd(ksFullScreenVideoAd, activity, adStrategy);
            } else {
                if (getWindVideoAdConnector() != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                    getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, adStrategy, error);
                }
            }
        } catch (final Throwable e) {
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, adStrategy, error);
            }
        }
    }

    @Override
    public void reset() {

    }

    public void showAd(KsFullScreenVideoAd ksFullScreenVideoAd, Activity mActivity, ADStrategy adStrategy) {
        try {
            // The playDirection option picks the orientation. If it is absent, an empty string or
            // the string 0, the ad is shown with no play config, which leaves the SDK default; any
            // other value shows it in landscape.
            Object objOri = adStrategy.getOptions().get("playDirection");
            if (objOri == null || objOri.equals("") || objOri.equals("0")) {
                ksFullScreenVideoAd.showFullScreenVideoAd(mActivity, null);
            } else {
                // 竖屏：设置 isShowLandscape 为false, 或调用 ksFullScreenVideoAd.showFullScreenVideoAd(activity, null)
                // 横屏：设置 isShowLandscape 为true
                boolean isShowLandscape = true;
                ksFullScreenVideoAd.showFullScreenVideoAd(mActivity, new KsVideoPlayConfig.Builder()
                        .showLandscape(isShowLandscape)
                        .build());
            }
        } catch (final Throwable t) {
            SigmobLog.e("ks showAd fail:", t);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, t.getMessage());
                getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, adStrategy, error);
            }
        }
    }
}
