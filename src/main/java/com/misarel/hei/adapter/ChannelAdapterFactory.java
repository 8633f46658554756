/*
 * Builds and holds the registry of channel adapters. initChannelAdapters reads a comma-separated
 * list of class-name suffixes from the asset configuration, instantiates each matching class by
 * reflection, and registers each instance under its channel name and under every login, payment
 * and share type it declares. getChannelAdapter then finds an adapter by any of those keys.
 * getInstance creates the single factory lazily.
 */
package com.misarel.hei.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道适配器工厂：<br/>
 * 1、支持单一渠道与多卡渠道<br/>
 */
public class ChannelAdapterFactory {
    /**
     * Created on the first getInstance call and held in this static field from then on.
     */
    private static ChannelAdapterFactory instance = null;
    // 渠道适配器所在的包名前缀，后接 gsp_class_names 中配置的类名
    private final String PACKAGE_NAME = "com.misarel.hei.channel.ChannelAdapter";
    // support redirect by keys
    private Map<String, ChannelAdapterBase> _channelAdapters = null;

    private ChannelAdapterFactory() {
        // Keys are channel names and type labels; several keys can point to the same adapter
        // object.
        _channelAdapters = new HashMap<String, ChannelAdapterBase>();
    }

    public static ChannelAdapterFactory getInstance() {
        if (instance == null) {
            instance = new ChannelAdapterFactory();
        }

        return instance;
    }

    public ChannelAdapterBase getChannelAdapter(String key) {
        // Returns null for a key that was never registered, which includes every key before
        // initChannelAdapters has run.
        return _channelAdapters.get(key);
    }
    public Map<String, ChannelAdapterBase> getAllChannelAdapter(){
        // Returns the map itself rather than a copy, so callers see later registrations and any
        // change they make affects lookups.
        return _channelAdapters;
    }

    private static final String TAG = "[ChannelAdapterFactory] ";
    private boolean channelInit = false;

    public void initChannelAdapters(Context ctx) {
        // The flag is set only after at least one adapter loads, so a run in which every class
        // fails leaves it false and a later call tries again.
        if (channelInit) {
            return;
        }
        String channelClassNames = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(ctx, "gsp_class_names");
        // Each entry is appended directly to PACKAGE_NAME, so for a name "WeChat" the class loaded
        // is com.misarel.hei.channel.ChannelAdapterWeChat. Spaces around commas are not
        // trimmed.
        String[] channel_class_names = channelClassNames.split(",");
        for(int i=0; i<channel_class_names.length; i++){
            try {
                String tmp_channel_class_name = channel_class_names[i];
                String tmp_full_channel_class_name = PACKAGE_NAME + tmp_channel_class_name;
                HeLog.d(TAG + " 准备实例化 : " + PACKAGE_NAME+tmp_channel_class_name);
                Class<?> clazz = Class.forName(tmp_full_channel_class_name);
                if (clazz != null) {
                    // asSubclass throws ClassCastException for a class that does not extend
                    // ChannelAdapterBase; the catch below logs it and the loop moves on to the
                    // next name.
                    clazz.asSubclass(ChannelAdapterBase.class);
                    ChannelAdapterBase adapter = (ChannelAdapterBase) clazz.newInstance();
                    // HashMap.put replaces earlier entries, so if two adapters share a channel
                    // name or type label, the one listed later in gsp_class_names wins.
                    _channelAdapters.put(adapter.getChannelName(), adapter);
                    HeLog.d(TAG + " 实例化SDK" + tmp_full_channel_class_name + ", 地址 = " + adapter);
                    // 添加多登录
                    String loginTypes = adapter.getLoginTypes();
                    if (!TextUtils.isEmpty(loginTypes)) {
                        String[] labels = loginTypes.split(",");
                        for (int j = 0; j < labels.length; j++) {
                            // For example, an adapter named "x" whose login types are "a,b" ends
                            // up under keys "x", "a" and "b", all mapped to the same instance.
                            _channelAdapters.put(labels[j], adapter);
                            HeLog.d(TAG + " SDK  LoginTypes :    " + labels[j]);
                        }
                    }
                    // 添加多支付
                    String paymentTypes = adapter.getPaymentTypes();
                    if (!TextUtils.isEmpty(paymentTypes)) {
                        String[] paymentTypesArray = paymentTypes.split(",");
                        for (int j = 0; j < paymentTypesArray.length; j++) {
                            _channelAdapters.put(paymentTypesArray[j], adapter);
                            HeLog.d(TAG + " SDK  PayTypes :    " + paymentTypesArray[j]);
                        }
                    }
                    // 添加多分享
                    String shareTypes = adapter.getShareTypes();
                    if (!TextUtils.isEmpty(shareTypes)) {
                        String[] shareTypesArray = shareTypes.split(",");
                        for (int j = 0; j < shareTypesArray.length; j++) {
                            _channelAdapters.put(shareTypesArray[j], adapter);
                            HeLog.d(TAG + " SDK  ShareTypes :    " + shareTypesArray[j]);
                        }
                    }
                    channelInit = true;
                } else {
                    HeLog.e(TAG + " 实例化SDK" + tmp_full_channel_class_name + ", 失败  class not find ");
                }
            } catch (Exception e) {
                // Failures are caught per entry, so one bad class name does not stop later entries
                // from loading.
                HeLog.e(TAG + " 实例化SDK 失败 Exception ： " + e.getMessage());
            }
        }

    }
}
