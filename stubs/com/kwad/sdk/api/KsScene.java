/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which is not served anywhere here. Ad
 * services are not rebuilt: this plain stand-in fills every numeric position once initialised,
 * and answers on the main thread as the SDK does.
 */
package com.kwad.sdk.api;

public class KsScene {
    final long posId;

    private KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
