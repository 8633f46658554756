/*
 * Starts a background file download through the FileDownloader library and logs its lifecycle. The
 * singleton sets up the library with the given context and creates a task for a fixed URL and
 * target path. It then attaches a listener that logs connection, block completion, pauses and
 * errors. Pending, progress, retry, completion and warning events are ignored.
 */
package com.misarel.hei.android.config;

import android.content.Context;

import com.misarel.hei.android.utils.HeLog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class HotDexManager {

    private static final String TAG = "[HotDexManager] ";

    private HotDexManager() {}

    private static class Inner {
        private static final HotDexManager instance = new HotDexManager();
    }

    /**
     * Holder-class singleton, so the instance is created on the first call.
     */
    public static HotDexManager getInstance() {
        return Inner.instance;
    }

    protected void downloadHotDex(Context context) {

        // FileDownloader must be set up with a context before getImpl is used, and each call of
        // this method repeats the setup.
        FileDownloader.setup(context);
        // Progress callbacks are throttled to at least 1000 ms apart, and start queues the task
        // and returns without waiting for the download.
        FileDownloader.getImpl().create("")
                .setPath("")
                .setCallbackProgressMinInterval(1000)
                .setListener(new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        HeLog.d(TAG + "是否断点续传：" + isContinue + "   当前的任务ID：" + task.getId());
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        HeLog.d(TAG + "下载完成：" + task.getId() );
                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {

                    }

                    // Pauses are logged with the task id and nothing else is done.
                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        HeLog.d(TAG + "文件已下载暂停：" + task.getId() );
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {

                        // Failures are logged with the throwable, and the task is not restarted
                        // here.
                        HeLog.e(TAG, "APK更新下载失败：", e);

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }

}
