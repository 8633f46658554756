/*
 * Stand-in for the native crash capture (Google Breakpad), which cannot run on the JVM: it only
 * prepares the folder where the native library would write its .dmp files for CrashUpload.
 */
package com.misarel.hei.breakpad;

import android.text.TextUtils;

import java.io.File;

public class BreakpadHelper {

    public static void initBreakpad(String dumpDir) {
        if (!TextUtils.isEmpty(dumpDir)) {
            new File(dumpDir).mkdirs();
        }
    }
}
