package com.misarel.hei.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5EncodeUtil {

    /** The raw 16-byte MD5 digest of the text's UTF-8 bytes. */
    public static byte[] MD5Encode2Byte(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
