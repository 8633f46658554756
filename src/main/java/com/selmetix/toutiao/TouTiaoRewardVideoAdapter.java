/*
 * Adapts the SDK's rewarded video ad to the WindAd adapter contract. loadAd resets the per-ad
 * state and asks the shared TTVfNative from ToutiaoAdapterProxy to load the placement named by the
 * strategy. The load listener stores the returned video object and reports success only once the
 * video is cached. presentVideoAd shows the stored object only when isReady is set, and the
 * interaction listener forwards show, click, reward verification and close to the WindAdConnector.
 * When the strategy asks for the extra close callback, close can come from onClose or from
 * onDestroy of the SDK's video activity, and mIsCloseToOut lets at most one of them through per
 * load.
 */
package com.selmetix.toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.bykv.vk.openvk.activity.base.TTBaseVideoActivity;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.base.WindAdAdapter;
import com.selmetix.windad.base.WindAdConnector;

public class TouTiaoRewardVideoAdapter extends WindAdAdapter {

    /**
     * Receives every lifecycle report; it is set by initWithAdConnector, and while it is null each
     * callback only logs.
     */
    private WindAdConnector mWindAdConnector;
    /**
     * Anonymous listener classes pass this to the connector, because inside them "this" would be
     * the listener rather than the adapter.
     */
    private WindAdAdapter adAdapter = this;
    /**
     * Reward result from onRdVerify, passed on as the completion flag of adapterDidCloseAd; it is
     * false again at the start of each load.
     */
    private boolean mIsComplete = false;
    /**
     * Set only in onRdVideoCached; isReady() and presentVideoAd also require ttRdVideoObject to be
     * non-null.
     */
    private boolean isReady = false;
    /**
     * Close guard used only in extra-close mode, shared by onClose and onDestroy so the connector
     * gets at most one close per load.
     */
    private boolean mIsCloseToOut = false;
    /**
     * Set by onShow; onDestroy reports close only after this, so an SDK activity destroyed before
     * playback reports nothing.
     */
    private boolean mIsShown = false;
    private TTRdVideoObject ttRdVideoObject;
    private int adapterVersion = 3000;

    /**
     * Same connector as mWindAdConnector, typed for the adapter; it is used on the load and show
     * failure paths.
     */
    private WindAdConnector<WindAdAdapter> getWindVideoAdConnector() {
        return mWindAdConnector;
    }

    /**
     * Last strategy given to initializeSdk, loadAd or presentVideoAd; onClose and onDestroy read
     * isExtraCloseCallBack from it.
     */
    private ADStrategy mADStrategy;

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

    /**
     * Exceptions here are printed and swallowed, including the NullPointerException from a
     * strategy or TTVfNative that is not yet set.
     */
    @Override
    public void onDestroy(Activity activity) {


        try {
            SigmobLog.e(getClass().getSimpleName() + " onDestroy " + activity.getClass().getSimpleName());
            if (mADStrategy.isExtraCloseCallBack()) {
                String rcClass = activity.getClass().getName();
                // The prefix comes from the runtime class of the SDK's TTVfNative object, not from
                // a fixed package name.
                String ttClass = ToutiaoAdapterProxy.getInstance().getTTVfNative().getClass().getName();
                // keep the first two package segments of the SDK class name, e.g. "com.bykv"
                int index = ttClass.indexOf(".");
                int nextIndex = ttClass.substring(index + 1).indexOf(".");
                // For "com.bykv.vk.openvk.X", index is 3 and the rest "bykv.vk.openvk.X" has its
                // dot at 4, so the prefix is substring(0, 8), "com.bykv".
                ttClass = ttClass.substring(0, nextIndex + index + 1);
                // Both checks must pass: the activity extends the SDK's base video activity, and
                // its concrete class lives under the same package root as the SDK.
                if (activity instanceof TTBaseVideoActivity && rcClass.startsWith(ttClass)) {
                    // Only after the ad was shown, and only if onClose has not already reported
                    // close for this load.
                    if (mWindAdConnector != null && !mIsCloseToOut && mIsShown) {
                        mWindAdConnector.adapterDidCloseAd(adAdapter, mADStrategy, mIsComplete);
                        mIsCloseToOut = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initWithAdConnector(WindAdConnector windAdConnector) {
        mWindAdConnector = windAdConnector;
    }

    /**
     * The proxy initializes the SDK at most once; a throwable is only logged, so a failure shows
     * up only as isInit() returning false.
     */
    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {
        try {
            mADStrategy = strategy;
            ToutiaoAdapterProxy.getInstance().initializeSdk(context, strategy);
        } catch (Throwable e) {
            SigmobLog.e("init tt fail : " + e.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        return ToutiaoAdapterProxy.getInstance().isInit();
    }

    /**
     * The strategy argument is ignored; the result is true only from onRdVideoCached until the
     * next loadAd.
     */
    @Override
    public boolean isReady(ADStrategy strategy) throws IllegalArgumentException {
        try {
            if (isReady && ttRdVideoObject != null) {
                return true;

            }
        } catch (Throwable e) {
            SigmobLog.e("tt isReady no Activity", e);
        }
        return false;
    }

    @Override
    public void loadAd(Activity ctx, final ViewGroup viewGroup, WindAdRequest windAdRequest, final ADStrategy adStrategy) {
        try {

            mADStrategy = adStrategy;
            // Clearing every flag and the old object keeps a previous ad's readiness, reward or
            // close guard from leaking into this load.
            isReady = false;
            ttRdVideoObject = null;
            mIsComplete = false;
            mIsCloseToOut = false;
            mIsShown = false;
            // Kept final so the listeners can add it to their error messages.
            final String codeId = adStrategy.getPlacement_id();
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd " + codeId);
            TTVfNative.RdVideoVfListener rdVideoVfListener = new TTVfNative.RdVideoVfListener() {
                // The SDK's message is reported with the placement id appended.
                @Override
                public void onError(int code, String message) {

                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onError()");
                    if (mWindAdConnector != null) {
                        WindAdAdapterError error = new WindAdAdapterError(code, message + " codeId " + codeId);
                        mWindAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                    }
                }

                // Success is reported on caching rather than on object delivery, so a show cannot
                // start before the video is cached; this relies on onRdVideoVrLoad having stored
                // the object first.
                @Override
                public void onRdVideoCached() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onRdVideoCached()");

                    if (ttRdVideoObject != null) {
                        isReady = true;
                        if (mWindAdConnector != null) {
                            mWindAdConnector.adapterDidLoadAdSuccessAd(adAdapter, adStrategy);
                        }
                    }
                }

                @Override
                public void onRdVideoVrLoad(TTRdVideoObject ttRdVideoVr) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onRdVideoVrLoad()");

                    ttRdVideoObject = ttRdVideoVr;
                    ttRdVideoVr.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
                        @Override
                        public void onClose() {
                            SigmobLog.i(adAdapter.getClass().getSimpleName() + " onClose()");
                            // In extra-close mode the guard shared with onDestroy applies;
                            // otherwise every onClose is forwarded.
                            if (mADStrategy.isExtraCloseCallBack()) {
                                if (mWindAdConnector != null && !mIsCloseToOut) {
                                    mWindAdConnector.adapterDidCloseAd(adAdapter, adStrategy, mIsComplete);
                                    mIsCloseToOut = true;
                                }

                            } else {
                                if (mWindAdConnector != null) {
                                    mWindAdConnector.adapterDidCloseAd(adAdapter, adStrategy, mIsComplete);
                                }
                            }
                        }

                        @Override
                        public void onRdVerify(boolean verify, int amount, String name, int code, String msg) {
                            // If no verification arrives before close, the flag keeps the false
                            // set by loadAd.
                            mIsComplete = verify;
                            SigmobLog.i(adAdapter.getClass().getSimpleName() + " onRdVerify" + verify);

                        }

                        @Override
                        public void onShow() {
                            // Enables the close path in onDestroy.
                            mIsShown = true;
                            SigmobLog.i(adAdapter.getClass().getSimpleName() + " onShow()");

                            if (mWindAdConnector != null) {
                                mWindAdConnector.adapterDidStartPlayingAd(adAdapter, adStrategy);
                            }
                        }

                        // A skip is only logged; the connector hears about it through onClose.
                        @Override
                        public void onSkippedVideo() {
                            SigmobLog.i(adAdapter.getClass().getSimpleName() + " onSkippedVideo()");

                        }

                        @Override
                        public void onVideoBarClick() {
                            SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoBarClick()");

                            if (mWindAdConnector != null) {
                                mWindAdConnector.adapterDidAdClick(adAdapter, adStrategy);
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoComplete()");

                        }

                        @Override
                        public void onVideoError() {
                            SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoError()");
                            if (mWindAdConnector != null) {
                                // The SDK gives no code for a playback error, so 0 is reported.
                                WindAdAdapterError error = new WindAdAdapterError(0, "tt show Ad error codeId " + codeId);
                                mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, adStrategy, error);
                            }
                        }
                    });

                    ttRdVideoVr.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {

                        }

                        @Override
                        public void onInstalled(String s, String s1) {

                        }
                    });
                }
            };
            // Null until the proxy has initialized the SDK; the resulting NullPointerException is
            // caught below and reported as a load failure.
            TTVfNative ttVfNative = ToutiaoAdapterProxy.getInstance().getTTVfNative();

            VfSlot.Builder builder = new VfSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setUserID("");
            // The express size is set only when templateType is absent, or equals the String "" or
            // "0"; equals on Object means an Integer 0 does not match.
            Object templateType = adStrategy.getOptions().get("templateType");
            if (templateType == null || templateType.equals("") || templateType.equals("0")) {
                builder.setExpressViewAcceptedSize(500, 500);
            }
            VfSlot vfSlot = builder.build();

            ttVfNative.loadRdVideoVr(vfSlot, rdVideoVfListener);
        } catch (Throwable e) {
            // Any throwable during setup is reported as a load failure with code 0 and the
            // exception message.
            SigmobLog.e("tt load ", e);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, adStrategy, error);
            }
        }


    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup container, ADStrategy mADStrategy) {
        try {
            SigmobLog.i(this.getClass().getSimpleName() + " presentVideoAd " + mADStrategy.getPlacement_id());
            // The parameter shadows the field, so the field needs "this".
            this.mADStrategy = mADStrategy;
            // A show before a cached load is reported as a play failure rather than calling the
            // SDK.
            if (ttRdVideoObject == null || !isReady) {
                if (getWindVideoAdConnector() != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, "成功加载广告后再进行广告展示！");
                    getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, mADStrategy, error);
                }
            } else {
                // Playback start is reported later, from onShow.
                ttRdVideoObject.showRdVideoVr(activity);
            }
        } catch (Throwable e) {
            SigmobLog.e("tt show ", e);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, mADStrategy, error);
            }
        }
    }

}
