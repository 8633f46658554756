package com.misarel.hei.breakpad;

import android.text.TextUtils;

import java.io.File;

/**
 * Stand-in for the native crash capture (Google Breakpad), which cannot run on the JVM: it only
 * prepares the folder where the native library would write its .dmp files for CrashUpload.
 */
public class BreakpadHelper {

    public static void initBreakpad(String dumpDir) {
        if (!TextUtils.isEmpty(dumpDir)) {
            new File(dumpDir).mkdirs();
        }
    }
}
