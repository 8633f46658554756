/*
 * Stand-in for the Toutiao (Pangle) ad SDK (com.bykv.vk.openvk), which is not served anywhere
 * here. Ad services are not rebuilt: this plain stand-in fills every code id once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.bykv.vk.openvk;

import android.view.View;

public interface TTSphObject {
    View getSplashView();

    void setSplashInteractionListener(VfInteractionListener listener);

    interface VfInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }
}
