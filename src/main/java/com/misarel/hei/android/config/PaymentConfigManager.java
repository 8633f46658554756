/*
 * Holds per-channel product payment data in a static map, filled by parsing a JSON config whose
 * top-level keys are channel names. On init, a bundled asset is copied into the cache file and
 * parsed, but only when no cached file exists yet. The server config is then requested with the
 * locally stored version. A usable response overwrites the cache file and is parsed; any other
 * response falls back to the cached file. Each successful parse replaces that channel's map, which
 * the lookup methods then read.
 */
package com.misarel.hei.android.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.helper.HeSDKPayHelper;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.CommonUtils;
import com.misarel.hei.android.utils.FileUtils;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.payment.HeSDKPaymentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfigManager {

    private boolean loadPaymentConfig = false;
    /**
     * Keyed by channel name; each value maps the SKU key from the config to its PaymentInfo.
     * Static, so every caller shares it.
     */
    private static Map<String,Map<String, PaymentInfo>> channelConfigMap = new HashMap<String, Map<String, PaymentInfo>>();
    private static final String TAG = "[PaymentConfigManager] ";

    private PaymentConfigManager() {
    }

    /**
     * The holder class builds the single instance on the first call. JVM class initialization
     * makes that creation thread-safe without locking.
     */
    public static PaymentConfigManager getInstance() {
        return Inner.instance;
    }

    private static class Inner {
        private static final PaymentConfigManager instance = new PaymentConfigManager();
    }


    protected String getConfigName(Context context) {
        return "payment_dynamic_config";
    }

    /**
     * Joined with getConfigName to form the cache file path, e.g.
     * "<cacheDir>/payment_dynamic_config".
     */
    protected String getCachePath(Context context) {
        return context.getCacheDir() + File.separator;
    }

    /**
     * Returns "0" when no version is stored or the cache file is gone, so a version is never
     * reported for a file that no longer exists.
     */
    protected String getLocalConfigVersion(Context context) {
        String version =  HeSharedPreferences.getString(context, "he_payconfig_version");
        if(TextUtils.isEmpty(version) || !cacheIsExists(context)){
            version = "0";
        }
        return version;
    }

    /**
     * Any exception while checking the file counts as no cache.
     */
    public boolean cacheIsExists(Context context) {
        boolean cacheIsExists = false;
        String cacheUserDir = getCachePath(context);
        String configName = getConfigName(context);
        try {
            File config = new File(cacheUserDir + configName);
            if (config.exists()) {
                cacheIsExists = true;
            }
        } catch (Exception e) {
            cacheIsExists = false;
        }
        return cacheIsExists;
    }

    /**
     * Expects JSON like {"channel":{"skuKey":{"goodsId":..,"sku":..,"skuType":..}}}. Reports
     * result 1 only when the channel key exists and every entry parses. A missing channel or any
     * JSON error reports 0. The callback is invoked without a null check, so it must be non-null.
     */
    protected void parse(final String configStr, final String channelAppId, final String channelName,
                         ChannelSDKCallback callback) {
        HeLog.d(TAG + " Parse Config str:" + configStr);
        try {
            JSONObject jsonObject = new JSONObject(configStr);
            HeLog.d(TAG + " Parse Config channelName:" + channelName);
            if (jsonObject.has(channelName)) {
                JSONObject channelObJ = jsonObject.getJSONObject(channelName);
                Map<String, PaymentInfo> productsList = new HashMap<String, PaymentInfo>();
                Iterator<String> iterator = channelObJ.keys();
                while (iterator.hasNext()) {
                    String sku = iterator.next();

                    // getJSONObject throws if an entry is not an object. That aborts the whole
                    // channel before the map is stored, and the parse reports 0.
                    JSONObject skuObject =channelObJ.getJSONObject(sku);
                    PaymentInfo paymentInfo = new PaymentInfo();
                    // optString gives "" for a missing field, so absent fields become empty
                    // strings rather than errors.
                    paymentInfo.setGoodsId(skuObject.optString("goodsId"));
                    paymentInfo.setSku(skuObject.optString("sku"));
                    paymentInfo.setSkuType(skuObject.optString("skuType"));
                    productsList.put(sku,paymentInfo);
                }
                HeLog.d(TAG + " Parse Config channelConfigMap  sdkCode:  " + channelName +"  size : "+productsList.size());
                // Replaces the channel's previous map entirely; SKUs absent from this config
                // disappear.
                channelConfigMap.put(channelName,productsList);
                callback.onResult(1, 0, "");
            }  else {
                HeLog.d(TAG + " Parse Config 不包含此计费渠道:" + channelName);
                callback.onResult(0, 0, "");
            }
        } catch (JSONException e) {
            HeLog.e(TAG, " Parse Config 支付配置文件解析出现异常", e);
            callback.onResult(0, 0, "");
        }
    }

    /**
     * Asynchronous: the result reaches the callback from the network helper. The request carries
     * the local config version, app id, platform and package name.
     */
    protected void downloadConfigAndUpdate(final Context context, final String channelAppId, final String channelName,
                                           final ChannelSDKCallback callback) {
        String appId = HeSDKBuilder.getInstance().getAppId();
        String platform = HeSDKBuilder.getInstance().getDcPlatform();

        Parameter parameter = new Parameter();
        parameter.add("appId", appId);
        parameter.add("version", getLocalConfigVersion(context));
        parameter.add("platform", platform);
        parameter.add("packageName", SysUtils.getPackageName(context));

        HeSDKPaymentHelper.getInstance().getPaymentConfig(context, parameter, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String s) {
                // An empty body, "null" or "{}" counts as no new config, even when the result code
                // is SUCCESS.
                if (resultCode == ResultCode.SUCCESS && !TextUtils.isEmpty(s) && !"null".equals(s) && !"{}".equals(s)) {
                    HeLog.d(TAG + " downloadConfigAndUpdate 计费文件信息缓存成功 ");
                    // The response is written to the cache before parsing, so a later failed
                    // request can fall back to it.
                    FileUtils.writeFilesToCache(s, getCachePath(context) + getConfigName(context));
                    parse(s, channelAppId, channelName, callback);
                } else {
                    // Fallback path: reuse the previously cached config. Result 0 is reported only
                    // when no cached text can be read.
                    if (cacheIsExists(context)) {
                        String cacheStr = FileUtils.readFilesFromCache(getCachePath(context) + getConfigName(context));
                        if (!TextUtils.isEmpty(cacheStr)) {
                            HeLog.d(TAG + " downloadConfigAndUpdate 服务器无新版本计费文件，使用本地计费信息 ");
                            parse(cacheStr, channelAppId, channelName, callback);
                        } else {
                            HeLog.e(TAG + " downloadConfigAndUpdate 服务器无新版本计费文件或者计费文件下载失败，读取本地缓存计费信息失败，此时服务器响应结果为：" + s);
                            if (callback != null) {
                                callback.onResult(0, 0, "");
                            }
                        }
                    } else {
                        HeLog.e(TAG + " downloadConfigAndUpdate 服务器无新版本计费文件或者计费文件下载失败，本地无计费文件信息，此时服务器响应结果为：" + s);
                        if (callback != null) {
                            callback.onResult(0, 0, "");
                        }
                    }
                }
            }
        });
    }

    /**
     * In debug builds, logs every product of the channel first. Returns null when the channel was
     * never parsed or the SKU key is absent.
     */
    public PaymentInfo getPaymentInfo(String channelName,String sku){
        Map<String,PaymentInfo> map = getAllProducInfos(channelName);
        if (map != null) {
            if (HeSDKBuilder.getInstance().isDebug()) {
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    HeLog.d(TAG + " getPaymentInfo channelName = " + channelName + "  PaymentInfo= " + map.get(key).toString());
                }
            }
            return map.get(sku);
        }
        return null;
    }

    /**获取渠道的商品信息
     */
    public Map<String,PaymentInfo> getAllProducInfos(String channelName) {
        // Returns the stored map itself, so changes made through it affect later lookups.
        return channelConfigMap.get(channelName);
    }

    /**获取所有的商品列表
     */
    public List<PaymentInfo> getAllProducInfoList(String channelName) {
        // A new list is built on each call; it is empty when the channel has no products.
        List<PaymentInfo> list = new ArrayList<PaymentInfo>();
        if(channelConfigMap != null || channelConfigMap.size() != 0) {
            Map<String, PaymentInfo> map = channelConfigMap.get(channelName);
            if (map != null && map.size() != 0) {
                for (PaymentInfo info : map.values()) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**更新商品信息
     */
    public void updataProductData(String channelName,Map<String,PaymentInfo> paymentInfoMap){
        // Only SKU keys already present are replaced; keys found only in paymentInfoMap are
        // ignored.
        Map<String,PaymentInfo> map = channelConfigMap.get(channelName);
        for (Map.Entry<String,PaymentInfo> entry : map.entrySet()) {
            if(paymentInfoMap.containsKey(entry.getKey())){
                map.put(entry.getKey(),paymentInfoMap.get(entry.getKey()));
            }
        }
    }

    /**
     * Runs only for channels whose adapter reports getPaymentConfig() as true. It seeds from the
     * asset first and then always requests the server config.
     */
    public void initPaymentDynamicConfig(final Activity activity) {
        final String channelName = HeSDKBuilder.getInstance().getChannelName();
        final ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelName);
        if (channelAdapterBase != null && channelAdapterBase.getPaymentConfig()) {
            HeLog.i(TAG + " 当前" + channelName + " 渠道需要请求计费文件配置");
            // The asset name is the platform plus "_payment_config.json".
            String readConfig = CommonUtils.readAssetsTxt(activity, HeSDKBuilder.getInstance().getDcPlatform() + "_payment_config.json");
            final String channelAppId = channelAdapterBase.getPayAdapter().getChannelAppId();
            // Seeding happens only on a first run, when no cache file exists and the asset is
            // non-empty.
            if (!cacheIsExists(activity) && !TextUtils.isEmpty(readConfig)) {
                HeLog.d(TAG + "initPaymentDynamicConfig copy payment config to cache");
                try {
                    JSONObject jsonObject = new JSONObject(readConfig);
                    // The asset wraps the config: it needs code 0, and ret.products holds the same
                    // JSON string that parse expects.
                    if (jsonObject.optInt("code") == 0) {
                        JSONObject retObj = jsonObject.optJSONObject("ret");
                        String s = retObj.optString("products");
                        if (!TextUtils.isEmpty(s) && !"null".equals(s) && !"{}".equals(s)) {
                            FileUtils.writeFilesToCache(s, getCachePath(activity) + getConfigName(activity));
                            HeLog.d(TAG + "initPaymentDynamicConfig copy payment config to cache success");
                            // The parse result is only logged; the server download below runs
                            // either way.
                            parse(s, channelAppId, channelName, new ChannelSDKCallback() {
                                @Override
                                public void onResult(int resultCode, int stage, String msg) {
                                    HeLog.d(TAG + "initPaymentDynamicConfig parse cache success");
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    HeLog.e(TAG + "initPaymentDynamicConfig   payment config existed");
                }

            }

            // Result 1 triggers a query for all of the channel's products. On failure, only the
            // asset-seeded data, if any, remains in the map.
            downloadConfigAndUpdate(activity.getApplication(), channelAppId, channelName, new ChannelSDKCallback() {
                @Override
                public void onResult(int resultCode, int stage, String msg) {
                    if (resultCode == 1) {
                        if (channelAdapterBase != null && channelAdapterBase.getPaymentConfig()) {
                            HeSDKPayHelper.getInstance().requestAllProductInfo(activity,channelName);
                        }
                    }
                }
            });
        }
    }

}
