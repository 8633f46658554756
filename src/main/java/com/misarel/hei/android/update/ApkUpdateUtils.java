/*
 * Downloads an APK with FileDownloader into the app's cache directory, forwards progress to a
 * HeSDKDownloadListener and opens the system installer once the file is written. All state sits in
 * static fields, so only one download is tracked at a time. downApk must run first, because it
 * sets the URL, path, context and listener that the resume method and the callbacks read.
 * pauseDownload acts only while goDownLoad is set, and rusmeDownload acts only after the paused
 * callback has fired.
 */
package com.misarel.hei.android.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.misarel.hei.android.callback.HeSDKDownloadListener;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.SysUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class ApkUpdateUtils {
    private static final String TAG = "[ApkUpdate]";

    /**
     * Kept statically so the completion callback can start the installer with it.
     */
    private static Activity context;
    private static String mApkUrl;
    private static String mApkName;
    private static HeSDKDownloadListener downloadListener;
    private static String filePath = "";
    /**
     * Set when downApk starts a task and cleared by blockComplete or error, after which
     * pauseDownload does nothing.
     */
    private static boolean goDownLoad;
    /**
     * Set by the paused callback and cleared by rusmeDownload, so each pause allows exactly one
     * resume.
     */
    private static boolean onPauseDownLoad;


    public static void downApk(Activity context, String url, HeSDKDownloadListener listener) {
        ApkUpdateUtils.context = context;
        downloadListener = listener;
        mApkUrl = url;
        // A null or empty URL reports failure at once and starts no task.
        if (TextUtils.isEmpty(mApkUrl)) {
            downloadListener.onDownloadFailed();
            return;
        }
        goDownLoad = true;
        //文件保存地址
        filePath = getLocalApkDownSavePath(context, SysUtils.getAppName(ApkUpdateUtils.context));
        FileDownloader.setup(context);
        FileDownloader.getImpl().create(url)
                .setPath(filePath)
                .setCallbackProgressMinInterval(1000)
                .setListener(fileDownloadListener)
                .start();

    }

    public static void pauseDownload() {
        if (goDownLoad) {
            HeLog.d(TAG + "暂停下载任务");
            // pauseAll pauses every FileDownloader task in the process, not only this APK
            // download.
            FileDownloader.getImpl().pauseAll();
        }
    }

    public static void rusmeDownload() {
        if (onPauseDownLoad) {
            onPauseDownLoad = false;
            HeLog.d(TAG + "开始下载任务");
            // The task is rebuilt from the stored URL and path; the connected callback logs
            // whether FileDownloader continues from the partial file.
            FileDownloader.getImpl().create(mApkUrl)
                    .setPath(filePath)
                    .setCallbackProgressMinInterval(1000)
                    .setListener(fileDownloadListener)
                    .start();
        }

    }

    static boolean installNormal(Context context, File file) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24 the installer needs a content URI from the file provider, whose
            // authority is the package name plus ".fileprovider", plus a read grant. Older
            // versions use a file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = HeFileProvider.getUriForFile(context, SysUtils.getPackageName(context) + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                HeLog.d(TAG + "apk 安装");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
            // True only means the installer activity started without an exception, not that
            // installation finished.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static String getLocalApkDownSavePath(Context context, String apkName) {
        // This path lookup also records the APK name that clearDownload later uses to rebuild the
        // path.
        ApkUpdateUtils.mApkName = apkName;

        String path = context.getCacheDir().getPath() + File.separator +
                "apk" + File.separator +
                "downApk";

        File storeDirectory = new File(path);
        if (!storeDirectory.exists()) {
            storeDirectory.mkdirs();
        }
        path += File.separator + apkName + ".apk";
        return path;
    }

    public static void clearDownload(Context context) {
        if (mApkName != null && mApkName.length() > 0) {
            // The path is rebuilt from the last recorded name; nothing is deleted if no download
            // path was ever computed.
            deleteFile(getLocalApkDownSavePath(context, mApkName));
        }
    }

    private static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                HeLog.d(TAG + "删除单个文件" + filePath + "成功！");
                return true;
            } else {
                HeLog.d(TAG + "删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            HeLog.d(TAG + "删除单个文件失败：" + filePath + "不存在！");
            return false;
        }
    }

    private static FileDownloadListener fileDownloadListener = new FileDownloadListener() {

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            HeLog.d(TAG + "是否断点续传：" + isContinue + "   当前的任务ID：" + task.getId());
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Both values are byte counts passed through as ints.
            downloadListener.onDownloading(soFarBytes, totalBytes);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            // Success is reported and the installer started here, before completed, which does
            // nothing.
            downloadListener.onDownloadSuccess();
            HeLog.d(TAG + "文件已下载完成：" + filePath);
            goDownLoad = false;
            installNormal(context, new File(filePath));
        }

        @Override
        protected void completed(BaseDownloadTask task) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // This flag is the only thing that lets rusmeDownload restart the task.
            onPauseDownLoad = true;
            HeLog.d(TAG + "文件已下载暂停：" + task.getId());
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            HeLog.e(TAG, "APK更新下载失败：", e);
            // Clearing the flag makes a later pauseDownload do nothing until downApk runs again.
            goDownLoad = false;
            downloadListener.onDownloadFailed();
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }
    };


}
