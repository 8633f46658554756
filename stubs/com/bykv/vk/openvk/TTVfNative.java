/*
 * Stand-in for the Toutiao (Pangle) ad SDK (com.bykv.vk.openvk), which is not served anywhere
 * here. Ad services are not rebuilt: this plain stand-in fills every code id once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.bykv.vk.openvk;

import java.util.List;

public interface TTVfNative {
    void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener);

    void loadItExpressVi(VfSlot slot, NtExpressVfListener listener);

    void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener);

    void loadSphVs(VfSlot slot, SphVfListener listener);

    interface RdVideoVfListener {
        void onError(int code, String msg);

        void onRdVideoCached();

        void onRdVideoVrLoad(TTRdVideoObject ad);
    }

    interface NtExpressVfListener {
        void onError(int code, String msg);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullVideoCached();

        void onFullVideoVsLoad(TTFullVideoObject ad);
    }

    interface SphVfListener {
        void onError(int code, String msg);

        void onSphVsLoad(TTSphObject ad);

        void onTimeout();
    }
}
