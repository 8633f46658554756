/*
 * Stand-in for the Toutiao (Pangle) ad SDK (com.bykv.vk.openvk), which is not served anywhere
 * here. Ad services are not rebuilt: this plain stand-in fills every code id once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;

/**
 * Init keeps the config only when its app id is non-empty. Each load is posted to the main looper,
 * where it fails with 40000 before init or 40006 for an empty code id, and otherwise hands over an
 * in-memory ad. Showing or rendering that ad posts its whole callback sequence as one task.
 */
public class TTVfSdk {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Manager manager = new Manager();
    private static TTVfConfig config;

    /** The SDK's manager, there before init as in the SDK. */
    public static Manager getVfManager() {
        return manager;
    }

    public static void init(Context context, TTVfConfig vfConfig) {
        if (!TextUtils.isEmpty(vfConfig.appId)) {
            config = vfConfig;
        }
    }

    public static final class Manager {
        public TTVfNative createVfNative(Context context) {
            return new Native(context);
        }
    }

    /** Answers a load on the main thread: an error, or the filled ad. */
    private static void load(final VfSlot slot, final Filled filled, final Failed failed) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (config == null) {
                    failed.onError(40000, "sdk not initialised");
                } else if (TextUtils.isEmpty(slot.codeId)) {
                    failed.onError(40006, "code id is empty");
                } else {
                    filled.run();
                }
            }
        });
    }

    private interface Filled {
        void run();
    }

    private interface Failed {
        void onError(int code, String msg);
    }

    private static final class Native implements TTVfNative {
        private final Context context;

        Native(Context context) {
            this.context = context;
        }

        @Override
        public void loadRdVideoVr(VfSlot slot, final RdVideoVfListener listener) {
            load(slot, () -> {
                listener.onRdVideoVrLoad(new RewardVideo());
                listener.onRdVideoCached();
            }, listener::onError);
        }

        @Override
        public void loadItExpressVi(VfSlot slot, final NtExpressVfListener listener) {
            load(slot, () -> listener.onNtExpressVnLoad(Collections.<TTNtExpressObject>singletonList(new Express(context))),
                    listener::onError);
        }

        @Override
        public void loadFullVideoVs(VfSlot slot, final FullScreenVideoAdListener listener) {
            load(slot, () -> {
                listener.onFullVideoVsLoad(new FullVideo());
                listener.onFullVideoCached();
            }, listener::onError);
        }

        @Override
        public void loadSphVs(VfSlot slot, final SphVfListener listener) {
            load(slot, () -> listener.onSphVsLoad(new Splash(context)), listener::onError);
        }
    }

    private static final class RewardVideo implements TTRdVideoObject {
        private RdVrInteractionListener listener;

        @Override
        public void setRdVrInteractionListener(RdVrInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        /** Plays to the end, grants the reward and closes. */
        @Override
        public void showRdVideoVr(Activity activity) {
            // The activity is ignored and no screen opens, unlike the SDK, which plays the video
            // in its own activity.
            main.post(() -> {
                listener.onShow();
                listener.onVideoComplete();
                listener.onRdVerify(true, 1, "reward", 0, "");
                listener.onClose();
            });
        }
    }

    private static final class FullVideo implements TTFullVideoObject {
        private FullVideoVsInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullVideoVs(Activity activity) {
            main.post(() -> {
                listener.onShow();
                listener.onVideoComplete();
                listener.onClose();
            });
        }
    }

    private static final class Express implements TTNtExpressObject {
        private final View view;
        private NtInteractionListener listener;

        Express(Context context) {
            view = new View(context);
        }

        @Override
        public void setExpressInteractionListener(NtInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            return 2;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void render() {
            // Reports success for a blank view with a fixed 300 by 300 size; no ad content is
            // drawn.
            main.post(() -> listener.onRenderSuccess(view, 300, 300));
        }

        @Override
        public void destroy() {
        }

        @Override
        public void showInteractionExpress(Activity activity) {
            main.post(() -> {
                listener.onShow(view, 2);
                listener.onDismiss();
            });
        }
    }

    private static final class Splash implements TTSphObject {
        private final View view;
        private VfInteractionListener listener;

        Splash(Context context) {
            view = new View(context);
        }

        @Override
        public View getSplashView() {
            return view;
        }

        /** The splash shows once set going, then its time runs out. */
        @Override
        public void setSplashInteractionListener(VfInteractionListener listener) {
            this.listener = listener;
            main.post(() -> {
                this.listener.onShow(view, 2);
                this.listener.onTimeOver();
            });
        }
    }
}
