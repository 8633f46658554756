package com.misarel.hei.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class StringUtils {

    /** Joins the items with the separator; a null array gives "". */
    public static String join(String[] items, String separator) {
        return items == null ? "" : String.join(separator, items);
    }

    /** The SHA-256 digest of the text's UTF-8 bytes, in hex. */
    public static String getSha256Hash(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
