package com.misarel.hei.android.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device id: the Android id, or a random id kept in the preferences when the device has none.
 */
public class UDIDUtils {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = HeSharedPreferences.getString(context, "he_udid");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                HeSharedPreferences.put(context, "he_udid", id);
            }
        }
        return id;
    }
}
