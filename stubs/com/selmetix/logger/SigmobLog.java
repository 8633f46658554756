/*
 * Stand-in for the Sigmob-style ad SDK (com.selmetix.windad), which is not served anywhere here.
 * Ad services are not rebuilt: this plain stand-in serves every placement itself, answering on
 * the main thread as the SDK does.
 */
package com.selmetix.logger;

import android.util.Log;

public class SigmobLog {
    private static final String TAG = "WindAd";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
