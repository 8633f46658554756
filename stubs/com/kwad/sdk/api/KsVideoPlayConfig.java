/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which is not served anywhere here. Ad
 * services are not rebuilt: this plain stand-in fills every numeric position once initialised,
 * and answers on the main thread as the SDK does.
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    private KsVideoPlayConfig() {
    }

    public static class Builder {
        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
