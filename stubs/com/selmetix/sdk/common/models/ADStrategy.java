/*
 * Stand-in for the Sigmob-style ad SDK (com.selmetix.windad), which is not served anywhere here.
 * Ad services are not rebuilt: this plain stand-in serves every placement itself, answering on
 * the main thread as the SDK does.
 */
package com.selmetix.sdk.common.models;

import java.util.Map;

/** One network's placement as the ad SDK's server strategy gives it to a mediation adapter. */
public class ADStrategy {
    private final String placementId;
    private final String appId;
    private final String appKey;
    private final Map<String, Object> options;
    private final boolean extraCloseCallBack;

    public ADStrategy(String placementId, String appId, String appKey, Map<String, Object> options,
                      boolean extraCloseCallBack) {
        this.placementId = placementId;
        this.appId = appId;
        this.appKey = appKey;
        this.options = options;
        this.extraCloseCallBack = extraCloseCallBack;
    }

    public String getPlacement_id() {
        return placementId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public boolean isExtraCloseCallBack() {
        return extraCloseCallBack;
    }
}
