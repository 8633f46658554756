/*
 * Holds the shared extra key constant IS_FOREGROUND as a string.
 */
package com.misarel.hei.filedownloader.util;

public class ExtraKeys {
    public static final String IS_FOREGROUND = "is_foreground";

}
