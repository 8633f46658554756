/*
 * Sends one game event two ways. It flattens the JSON parameters into a string map for
 * GspDcAgent's record, then passes the original JSONObject to the analytics adapter of each named
 * channel. When no channel is named, it uses every SDK lib from HeSDKBuilder instead. The class is
 * a lazily created singleton with no state of its own.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;

import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.android.HeSDKBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The game's own events: recorded by the SDK's analytics and handed to the channels' analytics.
 */
public class HeSDKAnalyticHelper {
    private static HeSDKAnalyticHelper instance;

    private HeSDKAnalyticHelper() {
    }

    public static HeSDKAnalyticHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKAnalyticHelper();
        }
        return instance;
    }

    /** channels names the channels to tell; none means every channel of the game. */
    public void logEvent(Activity activity, String[] channels, String eventName, JSONObject params) {
        Map<String, String> map = new HashMap<>();
        // params must not be null, since keys() is called on it directly; each value is stored as
        // its optString form, so numbers and nested objects are recorded as text.
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, params.optString(key));
        }
        GspDcAgent.getInstance().record(eventName, map);
        // A null array and an empty array both mean every SDK lib; e.g. new String[0] tells the
        // same channels as null.
        String[] names = channels == null || channels.length == 0 ? HeSDKBuilder.getInstance().getSdkLibs() : channels;
        for (String name : names) {
            ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter(name);
            // A name with no registered adapter is skipped silently, so an unknown channel name
            // causes no error and the other channels are still told.
            if (adapter != null) {
                adapter.getAnalyticAdapter().logEvent(activity, eventName, params);
            }
        }
    }
}
