/*
 * Wraps android.util.Log behind per-level static helpers that all pass through one private log
 * method. WARN and ERROR messages always print, while VERBOSE, DEBUG and INFO print only when the
 * global NEED_LOG flag is true. The tag for each line is built from the caller object or class.
 * The message text is the format string formatted with its arguments.
 */
package com.misarel.hei.filedownloader.util;

import android.util.Log;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

public class FileDownloadLog {

    /**
     * Global switch, false by default, that lets levels below WARN print; it is read on every
     * call, so setting it takes effect at once.
     */
    public static boolean NEED_LOG;

    private static final String TAG = "FileDownloader.";

    public static void e(final Object obj, final Throwable ex, final String format,
            final Object... args) {
        log(Log.ERROR, obj, ex, format, args);
    }

    public static void e(final Object obj, final String format, final Object... args) {
        log(Log.ERROR, obj, format, args);
    }

    public static void i(final Object obj, final String format, final Object... args) {
        log(Log.INFO, obj, format, args);
    }

    public static void d(final Object obj, final String format, final Object... args) {
        log(Log.DEBUG, obj, format, args);
    }

    public static void w(final Object obj, final String format, final Object... args) {
        log(Log.WARN, obj, format, args);
    }

    public static void v(final Object obj, final String format, final Object... args) {
        log(Log.VERBOSE, obj, format, args);
    }

    private static void log(final int priority, final Object obj, final String format,
            final Object... args) {
        log(priority, obj, null, format, args);
    }

    private static void log(final int priority, final Object obj, final Throwable ex,
            final String format, final Object... args) {
        // Log priorities rise from VERBOSE to ERROR, so this is true only for WARN and ERROR; for
        // example, DEBUG with NEED_LOG false prints nothing.
        boolean shouldLog = priority >= Log.WARN; // release level
        if (shouldLog || NEED_LOG) {
            Log.println(priority, getTag(obj), FileDownloadUtils.formatString(format, args));
            // The throwable's trace goes through printStackTrace, not through Log under the tag.
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    }

    private static String getTag(Object obj) {
        Class clazz;
        // A Class argument names the tag directly, so static callers can pass Foo.class. Any other
        // object uses its runtime class, so obj must not be null; for example, Foo.class gives
        // "FileDownloader.Foo".
        if (obj instanceof Class) {
            clazz = (Class) obj;
        } else {
            clazz = obj.getClass();
        }

        return TAG + clazz.getSimpleName();
    }

}
