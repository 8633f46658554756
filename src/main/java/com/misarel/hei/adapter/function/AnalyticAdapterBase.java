package com.misarel.hei.adapter.function;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Default analytics adapter: the channel records no events.
 */
public class AnalyticAdapterBase {

    /**
     * The event is dropped; eventName and params are never read.
     */
    public void logEvent(Activity activity, String eventName, JSONObject params) {
    }
}
