/*
 * Stand-in for the Toutiao (Pangle) ad SDK (com.bykv.vk.openvk), which is not served anywhere
 * here. Ad services are not rebuilt: this plain stand-in fills every code id once initialised, and
 * answers on the main thread as the SDK does.
 */
package com.bykv.vk.openvk;

public class TTVfConfig {
    final String appId;

    private TTVfConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * This stub keeps only the app id and drops every other builder setting.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTVfConfig build() {
            return new TTVfConfig(appId);
        }
    }
}
