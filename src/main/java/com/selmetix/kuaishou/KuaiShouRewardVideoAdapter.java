/*
 * Loads and shows a Kuaishou rewarded video ad for the wind ad framework and, when the ad is
 * dismissed, tells the framework whether the reward was verified. initWithAdConnector supplies the
 * connector and the shared KuaiShouAdapterProxy starts the SDK. Then loadAd stores the first
 * returned ad in ksRewardVideoAd, and presentVideoAd shows it with a listener attached. The
 * mIsComplete flag links these steps: loadAd clears it, the SDK's reward-verify callback sets it,
 * and the dismiss callback passes it to the connector. Each SDK event or caught Throwable becomes
 * a connector callback only when a connector is set.
 */
package com.selmetix.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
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

public class KuaiShouRewardVideoAdapter extends WindAdAdapter {
    /**
     * True only after onRewardVerify fires for the current ad. It is cleared at the start of every
     * load, so a reward from an earlier ad is not reported for the next one.
     */
    private boolean mIsComplete;
    /**
     * Lets the anonymous listeners hand this adapter to the connector, because this inside them
     * would mean the listener.
     */
    private WindAdAdapter adAdapter = this;
    private WindAdConnector mWindAdConnector;
    private int adapterVersion = 3010;
    private KsRewardVideoAd ksRewardVideoAd;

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
            // Any throw is logged and swallowed. Success is signalled only by the proxy, and only
            // on the SDK's first init.
            KuaiShouAdapterProxy.getInstance().initializeSdk(context,adStrategy, getWindVideoAdConnector(), adAdapter);
        } catch (final Throwable e) {
            SigmobLog.e("init ks fail : " + e.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        // The flag is shared with the interstitial adapter, so if that adapter starts the SDK
        // first, this also returns true.
        return KuaiShouAdapterProxy.getInstance().isInit();
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        try {
            // Null until a load succeeds, which gives false; after that the SDK's isAdEnable()
            // decides.
            if (ksRewardVideoAd != null) {
                return ksRewardVideoAd.isAdEnable();
            }
        } catch (final Throwable e) {
            SigmobLog.e("ks isReady fail:", e);
        }

        return false;
    }

    @Override
    public void loadAd(final Activity activity, final ViewGroup viewGroup, WindAdRequest windAdRequest, final ADStrategy adStrategy) {
        try {
            // Cleared before the request so that neither a failed load nor a new one carries the
            // previous ad's reward state.
            mIsComplete = false;
            String codeId = adStrategy.getPlacement_id();
            // Placement ids may end in L or l, and stripping it lets 98765L parse as 98765.
            // Non-numeric ids throw in Long.valueOf, and the catch reports that as a load failure
            // with code 0.
            if (codeId.endsWith("L") || codeId.endsWith("l")) {
                codeId = codeId.substring(0, codeId.length() - 1);
            }
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd:" + codeId);
            final long posId = Long.valueOf(codeId);
            KsScene scene = new KsScene.Builder(posId).build(); // 此处传入code的posId
            final String finalCodeId = codeId;
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    SigmobLog.i(adAdapter.getClass().getName() + " onError:" + code + ":" + msg);
                    if (getWindVideoAdConnector() != null) {
                        WindAdAdapterError error = new WindAdAdapterError(code, msg + " codeId " + finalCodeId);
                        getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                    }
                }

                @Override
                public void onRequestResult(int i) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onRequestResult:" + i);
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    SigmobLog.i(adAdapter.getClass().getName() + " onRewardVideoAdLoad:" + (list == null ? 0 : list.size()));
                    // A null or empty list is a failure with code 0. Otherwise the first ad
                    // replaces any ad loaded before.
                    if (list != null && list.size() > 0) {
                        ksRewardVideoAd = list.get(0);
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
            // If nothing loaded or the ad is no longer enabled, nothing is shown and the connector
            // gets a play failure with the not-ready message.
            if (ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable()) {
                ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        SigmobLog.i(adAdapter.getClass().getName() + " onAdClicked");
                        if (getWindVideoAdConnector() != null) {
                            getWindVideoAdConnector().adapterDidAdClick(adAdapter, adStrategy);
                        }
                    }

                    @Override
                    public void onPageDismiss() {
                        SigmobLog.i(adAdapter.getClass().getName() + " onPageDismiss");
                        if (getWindVideoAdConnector() != null) {
                            // Passes true only if onRewardVerify ran before the page was
                            // dismissed; otherwise passes false.
                            getWindVideoAdConnector().adapterDidCloseAd(adAdapter, adStrategy, mIsComplete);
                        }
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        SigmobLog.i(adAdapter.getClass().getName() + " onVideoPlayError:" + code + ":" + extra);
                        if (getWindVideoAdConnector() != null) {
                            // The error code is the SDK's code, and its extra value goes into the
                            // message with the placement id.
                            WindAdAdapterError error = new WindAdAdapterError(code, extra + " codeId " + codeId);
                            getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, adStrategy, error);
                        }
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        SigmobLog.i(adAdapter.getClass().getName() + " onVideoPlayEnd");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        SigmobLog.i(adAdapter.getClass().getName() + " onVideoPlayStart");
                        if (getWindVideoAdConnector() != null) {
                            getWindVideoAdConnector().adapterDidStartPlayingAd(adAdapter, adStrategy);
                        }
                    }

                    // The only place mIsComplete becomes true; it stays true until the next
                    // loadAd.
                    @Override
                    public void onRewardVerify() {
                        mIsComplete = true;
                        SigmobLog.i(adAdapter.getClass().getName() + " onRewardVerify");
                    }
                });

                // The listener was registered before this call so that the start event of this
                // showing reaches the connector.
                showAd(ksRewardVideoAd, activity, adStrategy);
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

    public void showAd(KsRewardVideoAd ksRewardVideoAd, Activity mActivity, ADStrategy adStrategy) {
        try {
            // Orientation comes from the playDirection option. Null, an empty string or the string
            // 0 shows the ad with a null config and the SDK's default; any other value forces
            // landscape.
            Object objOri = adStrategy.getOptions().get("playDirection");
            if (objOri == null || objOri.equals("") || objOri.equals("0")) {
                ksRewardVideoAd.showRewardVideoAd(mActivity, null);
            } else {
                // 竖屏：设置 isShowLandscape 为false, 或调用 ksRewardVideoAd.showRewardVideoAd(mActivity, null)
                // 横屏：设置 isShowLandscape 为true
                boolean isShowLandscape = true;
                ksRewardVideoAd.showRewardVideoAd(mActivity, new KsVideoPlayConfig.Builder()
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
