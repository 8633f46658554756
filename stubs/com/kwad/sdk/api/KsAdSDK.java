/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which is not served anywhere here. Ad
 * services are not rebuilt: this plain stand-in fills every numeric position once initialised,
 * and answers on the main thread as the SDK does.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;

/**
 * Init keeps the config only for a non-empty app id. Each load is posted to the main looper and
 * fails with 40001 before init or for a position id of zero or less. Otherwise it reports one ad
 * and delivers a single-ad list; showing that ad disables it.
 */
public class KsAdSDK {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static SdkConfig config;

    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (TextUtils.isEmpty(sdkConfig.appId)) {
            return false;
        }
        config = sdkConfig;
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    /** An error text, or null when the position can be filled. */
    private static String check(KsScene scene) {
        return config == null ? "sdk not initialised" : scene.posId <= 0 ? "bad position id" : null;
    }

    private static final KsLoadManager loadManager = new KsLoadManager() {
        @Override
        public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    String error = check(scene);
                    if (error != null) {
                        listener.onError(40001, error);
                        return;
                    }
                    listener.onRequestResult(1);
                    listener.onRewardVideoAdLoad(Collections.<KsRewardVideoAd>singletonList(new RewardVideo()));
                }
            });
        }

        @Override
        public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    String error = check(scene);
                    if (error != null) {
                        listener.onError(40001, error);
                        return;
                    }
                    listener.onRequestResult(1);
                    listener.onFullScreenVideoAdLoad(Collections.<KsFullScreenVideoAd>singletonList(new FullScreenVideo()));
                }
            });
        }
    };

    private static final class RewardVideo implements KsRewardVideoAd {
        private RewardAdInteractionListener listener;
        private boolean enabled = true;

        @Override
        public boolean isAdEnable() {
            return enabled;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /** Plays to the end, grants the reward and closes. */
        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            enabled = false;
            // Nothing opens on the activity, unlike the SDK's own video page, and all four
            // callbacks come in one posted task.
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoPlayStart();
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                    listener.onPageDismiss();
                }
            });
        }
    }

    private static final class FullScreenVideo implements KsFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;
        private boolean enabled = true;

        @Override
        public boolean isAdEnable() {
            return enabled;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            enabled = false;
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoPlayStart();
                    listener.onVideoPlayEnd();
                    listener.onPageDismiss();
                }
            });
        }
    }
}
