package com.misarel.hei.android.utils;

import android.util.Log;

/**
 * SDK log. Debug and verbose output is written only in debug mode (gts_testModule=true); info and
 * errors are always written.
 */
public class HeLog {
    private static final String TAG = "HeSDK";
    private static boolean debugMode = false;
    private static boolean onLog = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setOnLog(boolean log) {
        onLog = log;
    }

    public static void d(String msg) {
        if (debugMode) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (debugMode && onLog) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(TAG, tag + msg, throwable);
    }
}
