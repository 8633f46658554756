package com.misarel.hei.android.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language the game chose, kept in the preferences and applied to the resources.
 */
public class LocaleUtils {
    private static final String KEY = "he_language";

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Applies the language, e.g. "en", "zh" or "zh-hant", and remembers it.
     */
    public static void updateLocale(Context context, String lang) {
        if (TextUtils.isEmpty(lang)) {
            return;
        }
        HeSharedPreferences.put(context, KEY, lang);
        apply(context, toLocale(lang));
    }

    /**
     * Re-applies the remembered language, if any.
     */
    public static void multiLanguage(Context context) {
        String lang = HeSharedPreferences.getString(context, KEY);
        if (!TextUtils.isEmpty(lang)) {
            apply(context, toLocale(lang));
        }
    }

    private static Locale toLocale(String lang) {
        if (lang.equalsIgnoreCase("zh-hant")) {
            return Locale.TRADITIONAL_CHINESE;
        } else if (lang.equalsIgnoreCase("zh")) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        return Locale.forLanguageTag(lang.replace('_', '-'));
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
