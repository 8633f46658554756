package com.misarel.hei.android.utils;

import com.misarel.hei.android.okhttp.util.Parameter;

import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /** MD5 hex of the parameters as sorted "k=v&..." followed by the secret. */
    public static String doSign(Parameter parameter, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(parameter.getParams()).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return StringUtils.hex(MD5EncodeUtil.MD5Encode2Byte(sb + secret));
    }
}
