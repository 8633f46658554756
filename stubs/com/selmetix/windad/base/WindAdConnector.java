/*
 * Stand-in for the Sigmob-style ad SDK (com.selmetix.windad), which is not served anywhere here.
 * Ad services are not rebuilt: this plain stand-in serves every placement itself, answering on
 * the main thread as the SDK does.
 */
package com.selmetix.windad.base;

import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;

/** What a mediation adapter reports back to the ad SDK. */
public interface WindAdConnector<T extends WindAdAdapter> {
    void adapterDidInitSuccess(T adapter, ADStrategy strategy);

    void adapterDidInitFail(T adapter, ADStrategy strategy, WindAdAdapterError error);

    void adapterDidLoadAdSuccessAd(T adapter, ADStrategy strategy);

    void adapterDidFailToLoadAd(T adapter, ADStrategy strategy, WindAdAdapterError error);

    void adapterDidStartPlayingAd(T adapter, ADStrategy strategy);

    void adapterDidFailToPlayingAd(T adapter, ADStrategy strategy, WindAdAdapterError error);

    void adapterDidAdClick(T adapter, ADStrategy strategy);

    void adapterDidCloseAd(T adapter, ADStrategy strategy, boolean complete);

    void adapterDidSkipAd(T adapter, ADStrategy strategy);
}
