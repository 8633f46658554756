package com.misarel.hei.android.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the SDK settings, a key=value properties file in assets, loaded once per process.
 */
public class PropertiesUtils {
    /** The SDK settings file in assets. */
    public static final String CONFIG_FILE = "hei_basic_config.properties";

    private static PropertiesUtils instance;
    private Properties properties;

    public static synchronized PropertiesUtils getInstance() {
        if (instance == null) {
            instance = new PropertiesUtils();
        }
        return instance;
    }

    /**
     * Returns the value of the key, or null when the key or the file is missing.
     */
    public synchronized String getBasicConfigValueFromAssets(Context context, String key) {
        if (properties == null) {
            Properties loaded = new Properties();
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                HeLog.e("[PropertiesUtils] ", "read " + CONFIG_FILE + " failed", e);
            }
            properties = loaded;
        }
        return properties.getProperty(key);
    }
}
