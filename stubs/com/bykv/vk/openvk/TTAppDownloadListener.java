/*
 * Stand-in for the Toutiao (Pangle) ad SDK (com.bykv.vk.openvk), which is not served anywhere
 * here. Ad services are not rebuilt: this plain stand-in fills every code id once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.bykv.vk.openvk;

public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long total, long current, String fileName, String appName);

    void onDownloadPaused(long total, long current, String fileName, String appName);

    void onDownloadFailed(long total, long current, String fileName, String appName);

    void onDownloadFinished(long total, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
