/*
 * Stand-in for the Sigmob-style ad SDK (com.selmetix.windad), which is not served anywhere here.
 * Ad services are not rebuilt: this plain stand-in serves every placement itself, answering on
 * the main thread as the SDK does.
 */
package com.selmetix.windad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/** The placements loaded and not yet shown, and the main thread the answers go out on. */
public class AdServer {
    private final Set<String> ready = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Answers a load on the main thread: an error, or null when the placement is ready. */
    public void load(final String placementId, final LoadAnswer answer) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    answer.onAnswer(WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY);
                } else if (!WindAds.sharedAds().isStarted()) {
                    answer.onAnswer(WindAdError.ERROR_SIGMOB_NOT_READY);
                } else {
                    ready.add(placementId);
                    answer.onAnswer(null);
                }
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /** Uses up a loaded placement and plays it on the main thread. */
    public void play(String placementId, Runnable playback) {
        if (!ready.remove(placementId)) {
            throw new IllegalArgumentException(WindAdError.ERROR_SIGMOB_NOT_READY.getMessage() + ": " + placementId);
        }
        main.post(playback);
    }

    public interface LoadAnswer {
        void onAnswer(WindAdError error);
    }
}
