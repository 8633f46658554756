/*
 * Stand-in for the Sigmob-style ad SDK (com.selmetix.windad), which is not served anywhere here.
 * Ad services are not rebuilt: this plain stand-in serves every placement itself, answering on
 * the main thread as the SDK does.
 */
package com.selmetix.windad;

public class WindAdOptions {
    final String appId;
    final String appKey;
    final boolean personalized;

    public WindAdOptions(String appId, String appKey, boolean personalized) {
        this.appId = appId;
        this.appKey = appKey;
        this.personalized = personalized;
    }
}
