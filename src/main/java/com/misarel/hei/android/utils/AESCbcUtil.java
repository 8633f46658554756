package com.misarel.hei.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5Padding, the cipher text in Base64 (no line breaks).
 * <p>
 * A key or iv given as text is used as its UTF-8 bytes when those are exactly 16 bytes; any other
 * text is replaced by the 16-byte MD5 digest of its UTF-8 bytes. The stand-in server derives them
 * the same way.
 */
public class AESCbcUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    static byte[] toKeyBytes(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return bytes.length == 16 ? bytes : MD5EncodeUtil.MD5Encode2Byte(text);
    }

    private static byte[] run(int mode, byte[] input, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(toKeyBytes(key), "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }

    /** Encrypts with a text key and raw iv bytes. Returns null on failure. */
    public static String encrypt(String data, String key, byte[] iv) {
        try {
            byte[] out = run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key, iv);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            HeLog.e("[AESCbcUtil] ", "encrypt failed", e);
            return null;
        }
    }

    /** Decrypts Base64 text with a text key and raw iv bytes. Returns null on failure. */
    public static String decrypt(String data, String key, byte[] iv) {
        try {
            byte[] out = run(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.DEFAULT), key, iv);
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            HeLog.e("[AESCbcUtil] ", "decrypt failed", e);
            return null;
        }
    }

    /** Encrypts with a text iv and a text key (note the order). */
    public static String encrypt(String data, String iv, String key) {
        return encrypt(data, key, toKeyBytes(iv));
    }

    /** Decrypts with a text iv and a text key (note the order). */
    public static String decrypt(String data, String iv, String key) {
        return decrypt(data, key, toKeyBytes(iv));
    }
}
