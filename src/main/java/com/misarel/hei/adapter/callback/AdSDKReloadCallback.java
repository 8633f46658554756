package com.misarel.hei.adapter.callback;

/**
 * An ad load's result.
 */
public interface AdSDKReloadCallback {
    void onReloadSuccess();

    /**
     * The default ad adapter passes adType 6 for video and 2 for interstitial.
     */
    void onReloadFailed(int adType, int stateCode, String msg);
}
