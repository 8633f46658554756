package com.misarel.hei.android.crash;

import android.content.Context;

import java.io.File;

/**
 * Where crash, log and native dump files wait for upload.
 */
public class CrashConfig {

    /** The report folder in the app's cache, or "" until CrashUpload has a context. */
    public static String getReportPath() {
        Context context = CrashUpload.getInstance().getContext();
        // Built fresh each call under getCacheDir, which the system may clear. An empty result
        // means no folder yet.
        return context == null ? "" : new File(context.getCacheDir(), "crash").getAbsolutePath();
    }
}
