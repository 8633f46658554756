package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES-128/CBC/PKCS5 sealing the SDK's servers use, in Base64: a text key or iv of exactly 16
 * UTF-8 bytes is used as it is, any other text is replaced by its MD5 digest.
 */
final class Crypto {
    /** The account and payment envelope's iv and key, as the SDK passes them. */
    static final String ENVELOPE_IV = "YOUR_APP_KEY";
    static final String ENVELOPE_KEY = "YOUR_APP_SECRET";
    /** The real-name gateway's shared secret (gsp_cube_key in the settings file). */
    static final String CUBE_KEY = "local-cube-key";

    private Crypto() {
    }

    static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] keyBytes(String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return bytes.length == 16 ? bytes : md5(text);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    static String encrypt(String text, String key, byte[] iv) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(out);
    }

    static String decrypt(String base64, String key, byte[] iv) throws Exception {
        // a form decoder turns an unescaped '+' into a space
        byte[] in = Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'));
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in), StandardCharsets.UTF_8);
    }

    static String sealEnvelope(String text) throws Exception {
        return encrypt(text, ENVELOPE_KEY, keyBytes(ENVELOPE_IV));
    }

    static String openEnvelope(String base64) throws Exception {
        return decrypt(base64, ENVELOPE_KEY, keyBytes(ENVELOPE_IV));
    }
}
