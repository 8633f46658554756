/*
 * Wraps the WindAds library's shared rewarded-video and interstitial singletons behind
 * AdvertAdapterBase. onCreate starts the library with an app id and key read from asset
 * configuration. The init methods register one listener per ad type. Each reload stores its
 * callback, builds a fresh request and calls loadAd. Each show stores its display callback and
 * shows the ad only if a request exists and the library reports it ready. The listeners read the
 * callback fields when an event arrives and forward it as integer codes: 2 for play start, 4 for
 * click, 5 for close, 6 for a completed video.
 */
package com.misarel.hei.advert;

import android.app.Activity;

import com.misarel.hei.adapter.callback.AdSDKCallback;
import com.misarel.hei.adapter.callback.AdSDKReloadCallback;
import com.misarel.hei.adapter.function.AdvertAdapterBase;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.UDIDUtils;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdOptions;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.interstitial.WindInterstitialAd;
import com.selmetix.windad.interstitial.WindInterstitialAdListener;
import com.selmetix.windad.interstitial.WindInterstitialAdRequest;
import com.selmetix.windad.rewardedVideo.WindRewardAdRequest;
import com.selmetix.windad.rewardedVideo.WindRewardInfo;
import com.selmetix.windad.rewardedVideo.WindRewardedVideoAd;
import com.selmetix.windad.rewardedVideo.WindRewardedVideoAdListener;

public class AdAdapterSigmob extends AdvertAdapterBase {

    private static final String TAG = "[AdAdapterSigmob] ";
    /**
     * Set by showIntersititalAdvert and read by the interstitial listener; while it is null, play,
     * click and close events are dropped.
     */
    private AdSDKCallback intersititalCallback;
    private AdSDKCallback videoCallback;
    /**
     * Each reload call replaces these, so only the most recent caller hears of load success or
     * failure.
     */
    private AdSDKReloadCallback reloadInterCallback;
    private AdSDKReloadCallback reloadVideoCallback;
    /**
     * Built by reloadVideoAdvert and read by showVideoAdvert and videoAdvertIsLoaded; it stays
     * null until the first reload, so showing earlier reports error 1.
     */
    private WindRewardAdRequest request;
    private WindInterstitialAdRequest fullScreenAdRequest;

    @Override
    public void onCreate(Activity activity) {
        //初始化SigmobSDK
        String appID = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_sigmob_appid");
        // The app id and key come from the assets configuration, keyed by fixed property names.
        String appKey = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_sigmob_appkey");
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions(appID, appKey, true));
    }

    @Override
    public void initVideoAd(Activity activity) {
        // The listener is set on a shared singleton, so a second call replaces the first; it reads
        // the callback fields at event time, so callbacks assigned later by reload and show still
        // receive events.
        WindRewardedVideoAd.sharedInstance().setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdPreLoadFail(String placementId) {
                HeLog.e(TAG + "onVideoAdPreLoadFail:" + placementId);
            }

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
            }

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                // Load success goes only to the reload callback; the null check covers loads that
                // finish before any reload callback is stored.
                if (reloadVideoCallback != null) {
                    reloadVideoCallback.onReloadSuccess();
                }
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                if (videoCallback != null) {
                    videoCallback.onEvent(2);
                }
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                if (videoCallback != null) {
                    videoCallback.onEvent(4);
                }
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                // Code 6 is sent before code 5 only when the reward info reports completion, so a
                // video closed early yields only 5.
                if (info.isComplete() && videoCallback != null) {
                    videoCallback.onEvent(6);
                }
                if (videoCallback != null) {
                    videoCallback.onEvent(5);
                }
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
                HeLog.e(TAG + "onVideoAdLoadError:" + placementId + "  windAdError code:" + windAdError.getErrorCode() + "  msg:" + windAdError.getMessage());
                if (reloadVideoCallback != null) {
                    // Video load failures pass 6 and 0 with the library's code and message; the
                    // interstitial path passes 2 in the same first position.
                    reloadVideoCallback.onReloadFailed(6, 0, "onVideoAdLoadError code: " + windAdError.getErrorCode() + " msg: " + windAdError.getMessage());
                }
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
                HeLog.e(TAG + "onVideoAdPlayError:" + placementId + "  windAdError code:" + windAdError.getErrorCode() + "  msg:" + windAdError.getMessage());
                if (videoCallback != null) {
                    // Play errors reach the display callback with code 4, distinct from the code 1
                    // used when nothing is ready to show.
                    videoCallback.onAdError(4, "onVideoAdPlayError code: " + windAdError.getErrorCode() + " msg: " + windAdError.getMessage());
                }
            }
        });
    }

    @Override
    public void reloadVideoAdvert(Activity activity, AdSDKReloadCallback videoCallback) {
        HeLog.d("reloadVideoAdvert");
        // The callback is stored before loadAd so the listener's load events can reach it.
        reloadVideoCallback = videoCallback;
        // The device's Android ID is sent as the user id of the request.
        String userId = UDIDUtils.getAndroidId(activity);
        String placementId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_sigmob_video_posid");
        WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        // A fresh request replaces the old one on each call; later readiness checks use this
        // request's placement id.
        request = new WindRewardAdRequest(placementId, userId, null);
        rewardedVideoAd.loadAd(activity, request);
    }

    @Override
    public void showVideoAdvert(Activity activity, AdSDKCallback videoCallback) {
        // Stored before show so start, click, close and reward events reach this caller.
        this.videoCallback = videoCallback;
        HeLog.d("showVideoAdvert");
        try {
            WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
            if (request != null && rewardedVideoAd.isReady(request.getPlacementId())) {
                rewardedVideoAd.show(activity, request);
            } else {
                // Nothing is shown on this path; for example, calling show before any reload
                // leaves request null and reports error 1 at once.
                videoCallback.onAdError(1, "WindRewardedVideoAd request is null or  videoIsReady is false");
            }
        } catch (IllegalArgumentException throwable) {
            HeLog.e(TAG, throwable.getMessage(), throwable);
            videoCallback.onAdError(1, "WindRewardedVideoAd " + throwable.getMessage());
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        // This is the same test showVideoAdvert applies, so true here means a show call will
        // attempt display.
        return request != null && rewardedVideoAd.isReady(request.getPlacementId());
    }

    @Override
    public void initInterstitialAd(Activity activity) {
        // Follows the video listener pattern; the callback fields are read at event time, and both
        // preload events are ignored.
        WindInterstitialAd.sharedInstance().setWindInterstitialAdListener(new WindInterstitialAdListener() {
            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {

            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {

            }

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                if (reloadInterCallback != null) {
                    reloadInterCallback.onReloadSuccess();
                }
            }

            @Override
            public void onInterstitialAdPlayStart(String placementId) {
                if (intersititalCallback != null) {
                    intersititalCallback.onEvent(2);
                }
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {

            }


            @Override
            public void onInterstitialAdClicked(String placementId) {
                if (intersititalCallback != null) {
                    intersititalCallback.onEvent(4);
                }
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                if (intersititalCallback != null) {
                    // Interstitials have no reward step, so closing yields code 5 only.
                    intersititalCallback.onEvent(5);
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
                HeLog.e(TAG + "onInterstitialAdLoadError:" + windAdError.getErrorCode() + " msg:" + windAdError.toString());
                if (reloadInterCallback != null) {
                    // Interstitial load failures use 2 as the first code, with the library's error
                    // code and toString text in the message.
                    reloadInterCallback.onReloadFailed(2, 0, "onInterstitialAdLoadError code:" + windAdError.getErrorCode() + " msg:" + windAdError.toString());
                }
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
                HeLog.e(TAG + "onInterstitialAdPlayError:" + windAdError.getErrorCode() + " msg:" + windAdError.toString());
                if (intersititalCallback != null) {
                    intersititalCallback.onAdError(4, "onInterstitialAdPlayError code:" + windAdError.getErrorCode() + " msg:" + windAdError.toString());
                }
            }
        });
    }


    @Override
    public void reloadInterstitialAdvert (Activity activity, AdSDKReloadCallback
    interCallback){
        // Stored before loadAd so the load success or error event reaches this caller.
        reloadInterCallback = interCallback;
        WindInterstitialAd interstitialAd = WindInterstitialAd.sharedInstance();
        String userId = UDIDUtils.getAndroidId(activity);
        String placementId = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_sigmob_inter_posid");
        // Each reload builds a new request, which the show and readiness checks then use.
        fullScreenAdRequest = new WindInterstitialAdRequest(placementId, userId, null);
        interstitialAd.loadAd(activity, fullScreenAdRequest);
    }

    @Override
    public void showIntersititalAdvert(Activity activity, AdSDKCallback inter) {
        intersititalCallback = inter;
        WindInterstitialAd windInterstitialAd = WindInterstitialAd.sharedInstance();
        try {
            if (fullScreenAdRequest != null && windInterstitialAd.isReady(fullScreenAdRequest.getPlacementId())) {
                windInterstitialAd.show(activity, fullScreenAdRequest);
            } else {
                // Calling show before any reload, or before the ad is ready, reports error 1 and
                // shows nothing.
                inter.onAdError(1, "WindInterstitialAd request is null or  interIsReady is false");
            }
        } catch (Throwable e) {
            HeLog.e(TAG, e.getMessage(), e);
            inter.onAdError(1, "WindInterstitialAd " + e.getMessage());
        }
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        WindInterstitialAd windInterstitialAd = WindInterstitialAd.sharedInstance();
        // Mirrors the check in showIntersititalAdvert, so true here means a show call will attempt
        // display.
        return fullScreenAdRequest != null
                && windInterstitialAd.isReady(fullScreenAdRequest.getPlacementId());
    }

}
