/*
 * Creates one ad adapter by reflection for each name listed in the gsp_class_names_ads setting,
 * and keeps them by name for lookup. initAdsAdapters must run before getAdAdapter finds anything.
 */
package com.misarel.hei.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.adapter.function.AdvertAdapterBase;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ad adapter factory: builds the adapters named in gsp_class_names_ads, as ChannelAdapterFactory
 * builds the channel adapters.
 */
public class AdAdapterFactory {
    private static final String TAG = "[AdAdapterFactory] ";
    private static AdAdapterFactory instance = null;
    // 广告适配器所在的包名前缀，后接 gsp_class_names_ads 中配置的类名
    private final String PACKAGE_NAME = "com.misarel.hei.advert.AdAdapter";
    /**
     * Insertion-ordered, so adapters come back in the settings' order; a repeated name keeps only
     * the later instance.
     */
    private final Map<String, AdvertAdapterBase> adAdapters = new LinkedHashMap<>();

    private AdAdapterFactory() {
    }

    public static AdAdapterFactory getInstance() {
        if (instance == null) {
            instance = new AdAdapterFactory();
        }
        return instance;
    }

    /** The adapter of an ad network by its name in the settings (e.g. "Sigmob"), or null. */
    public AdvertAdapterBase getAdAdapter(String name) {
        return adAdapters.get(name);
    }

    public Map<String, AdvertAdapterBase> getAllAdAdapter() {
        return adAdapters;
    }

    public void initAdsAdapters(Context ctx) {
        // Once any adapter has loaded, later calls return at once; if none loaded, a later call
        // tries again.
        if (!adAdapters.isEmpty()) {
            return;
        }
        String names = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(ctx, "gsp_class_names_ads");
        if (TextUtils.isEmpty(names)) {
            return;
        }
        // Names are not trimmed: "Sigmob" loads the class AdAdapterSigmob, while " Sigmob" after a
        // comma is looked up with the space.
        for (String name : names.split(",")) {
            try {
                // A missing class, a non-AdvertAdapterBase class or a failing no-arg constructor
                // is logged and skipped, and the other names still load.
                Class<? extends AdvertAdapterBase> clazz = Class.forName(PACKAGE_NAME + name).asSubclass(AdvertAdapterBase.class);
                adAdapters.put(name, clazz.newInstance());
                HeLog.d(TAG + " 实例化广告SDK " + PACKAGE_NAME + name);
            } catch (Exception e) {
                HeLog.e(TAG + " 实例化广告SDK 失败 " + name + " : " + e);
            }
        }
    }
}
