/*
 * Serves typed values from a cached JSON file at the app cache directory's
 * HotConfig/sdk_dynamic_config.json, with caller-given defaults. The file is parsed on the first
 * lookup that finds valid content. That JSONObject is then kept for the life of the process, so
 * later changes to the file are not seen. The context comes from CrashUpload, so lookups rely on
 * CrashUpload having been given one.
 */
package com.misarel.hei.android;

import android.content.Context;
import android.text.TextUtils;

import com.misarel.hei.android.crash.CrashUpload;
import com.misarel.hei.android.utils.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HeSDKConfigInfo {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile HeSDKConfigInfo instance = null;
    private HeSDKConfigInfo() {
    }
    public static HeSDKConfigInfo getInstance() {
        if (instance == null) {
            synchronized (HeSDKConfigInfo.class) {
                if (instance == null) {
                    instance = new HeSDKConfigInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Builds "<cache dir>/HotConfig/sdk_dynamic_config.json" from the context's cache directory.
     */
    public String getLocalConfigPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "HotConfig" + File.separator + getConfigName();
    }

    public String getConfigName(){
        return "sdk_dynamic_config.json";
    }
    private JSONObject object = null;
    /**
     * A missing or empty file, or invalid JSON, returns null without caching anything, so the next
     * lookup reads the file again.
     */
    private JSONObject getCacheConfig(){
        if (object != null){
            return object;
        }
        Context context = CrashUpload.getInstance().getContext();
        String localPath = getLocalConfigPath(context);
        String content = FileUtils.readFilesFromCache(localPath);
        if (!TextUtils.isEmpty(content)){
            try {
                object =  new JSONObject(content);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * optString gives "" for a missing key and turns a non-string value into text, so 5 becomes
     * "5". An empty result is treated as missing and returns defaultValue.
     */
    private String getStrConfig(String key,String defaultValue){
        JSONObject c = getCacheConfig();
        if (c != null){
            try {
                String value = c.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }else{
                    return defaultValue;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    /**
     * With no cached config, defaultValue is returned. optBoolean also accepts the strings "true"
     * and "false".
     */
    private boolean getBoolConfig(String key,boolean defaultValue){
        JSONObject c = getCacheConfig();
        if (c != null){
            try {
                return c.optBoolean(key,defaultValue);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    /**
     * Numeric strings are converted too, and fractions are dropped, so 3.9 becomes 3. A missing or
     * unconvertible value gives defaultValue.
     */
    private long getLongConfig(String key,long defaultValue){
        JSONObject c = getCacheConfig();
        if (c != null){
            try {
                return c.optLong(key,defaultValue);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    /**
     * Same conversion as getLongConfig but to int, so "7" gives 7 and a missing key gives
     * defaultValue.
     */
    private int getIntConfig(String key,int defaultValue){
        JSONObject c = getCacheConfig();
        if (c != null){
            try {
                return c.optInt(key,defaultValue);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
}
