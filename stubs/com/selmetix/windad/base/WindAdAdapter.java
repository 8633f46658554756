/*
 * Stand-in for the Sigmob-style ad SDK (com.selmetix.windad), which is not served anywhere here.
 * Ad services are not rebuilt: this plain stand-in serves every placement itself, answering on
 * the main thread as the SDK does.
 */
package com.selmetix.windad.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdRequest;

/** A mediation adapter the ad SDK loads by class name for another ad network. */
public abstract class WindAdAdapter {
    public abstract int getAdapterVersion();

    public abstract void initWithAdConnector(WindAdConnector connector);

    public abstract void initializeSdk(Context context, ADStrategy strategy);

    public abstract boolean isInit();

    public abstract void reset();

    public abstract boolean isReady(ADStrategy strategy);

    public abstract void loadAd(Activity activity, ViewGroup container, WindAdRequest request, ADStrategy strategy);

    public abstract void presentVideoAd(Activity activity, ViewGroup container, ADStrategy strategy);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);
}
