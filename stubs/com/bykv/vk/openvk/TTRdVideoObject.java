/*
 * Stand-in for the Toutiao (Pangle) ad SDK (com.bykv.vk.openvk), which is not served anywhere
 * here. Ad services are not rebuilt: this plain stand-in fills every code id once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.bykv.vk.openvk;

import android.app.Activity;

public interface TTRdVideoObject {
    void setRdVrInteractionListener(RdVrInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void showRdVideoVr(Activity activity);

    interface RdVrInteractionListener {
        void onClose();

        void onRdVerify(boolean verify, int amount, String name, int code, String msg);

        void onShow();

        void onSkippedVideo();

        void onVideoBarClick();

        void onVideoComplete();

        void onVideoError();
    }
}
