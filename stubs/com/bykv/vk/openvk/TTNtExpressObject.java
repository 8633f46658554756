/*
 * Stand-in for the Toutiao (Pangle) ad SDK (com.bykv.vk.openvk), which is not served anywhere
 * here. Ad services are not rebuilt: this plain stand-in fills every code id once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.bykv.vk.openvk;

import android.app.Activity;
import android.view.View;

public interface TTNtExpressObject {
    void setExpressInteractionListener(NtInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void render();

    void destroy();

    void showInteractionExpress(Activity activity);

    interface NtInteractionListener {
        void onClicked(View view, int type);

        void onDismiss();

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onShow(View view, int type);
    }
}
