package com.misarel.hei.adapter.callback;

/**
 * A shown ad's events: onEvent 2 started, 4 clicked, 6 completed (rewarded), 5 closed; onAdError
 * 1 not loaded, 4 failed while playing.
 */
public interface AdSDKCallback {
    void onEvent(int event);

    /**
     * The default ad adapter sends 1 here when no ad is loaded.
     */
    void onAdError(int code, String msg);
}
