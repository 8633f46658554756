/*
 * Callbacks reporting download progress in bytes, then success or failure.
 */
package com.misarel.hei.android.callback;

public interface HeSDKDownloadListener {

    void onDownloading(int currentSize, int totalSize);

    void onDownloadSuccess();

    void onDownloadFailed();

}
