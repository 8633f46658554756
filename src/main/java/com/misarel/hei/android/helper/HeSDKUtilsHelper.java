/*
 * Holds three separate helpers behind one lazily created singleton. getDateFormIntent turns the
 * launch intent's link query and extras into a JSON string stored on HeSDKBuilder. registNetChange
 * and cancelNetCharge add and remove one connectivity receiver on the application context.
 * showWebActovity starts HeWebActivity with a URL and an orientation. The receiver is the only
 * state, and it guards against registering twice.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.HeWebActivity;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * Launch parameters, the network watch and the SDK's web page.
 */
public class HeSDKUtilsHelper {
    private static final String TAG = "[HeSDKUtilsHelper] ";
    private static HeSDKUtilsHelper instance;
    private BroadcastReceiver netReceiver;

    private HeSDKUtilsHelper() {
    }

    public static HeSDKUtilsHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKUtilsHelper();
        }
        return instance;
    }

    /** The launch link's query and the launch extras become the route parameters (JSON). */
    public void getDateFormIntent(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            Uri data = intent.getData();
            // isHierarchical is checked because getQueryParameterNames throws for opaque URIs such
            // as mailto: links.
            if (data != null && data.isHierarchical()) {
                for (String name : data.getQueryParameterNames()) {
                    json.put(name, data.getQueryParameter(name));
                }
            }
            // Extras are read after the link query, so an extra with the same name overwrites the
            // link value; e.g. ?id=1 together with extra id=2 stores "2".
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // Every extra is stored as its String.valueOf text, so numbers become strings
                    // and a null extra becomes "null".
                    json.put(key, String.valueOf(extras.get(key)));
                }
            }
        } catch (Exception e) {
            // After an error, the pairs already added are kept and still stored below.
            HeLog.e(TAG, "launch parameters unreadable", e);
        }
        // With no pairs an empty string is stored rather than "{}".
        HeSDKBuilder.getInstance().setQuary(json.length() == 0 ? "" : json.toString());
    }

    /** Watches the connection while the game runs. */
    @SuppressWarnings("deprecation")
    public void registNetChange(Activity activity) {
        // Only one receiver is kept; a second call does nothing until cancelNetCharge clears the
        // field.
        if (netReceiver != null) {
            return;
        }
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HeLog.d(TAG + "network connected: " + NetworkUtils.isConnect(context));
            }
        };
        // Registered on the application context, so it must be removed from that same context,
        // which cancelNetCharge does; the receiver only logs whether the device is connected.
        activity.getApplicationContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void cancelNetCharge(Activity activity) {
        if (netReceiver != null) {
            activity.getApplicationContext().unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    /** Opens the URL in the SDK's web page; orientation is "landscape", "portrait" or empty. */
    public void showWebActovity(Activity activity, String url, String orientation) {
        Intent intent = new Intent(activity, HeWebActivity.class);
        intent.putExtra(HeWebActivity.EXTRA_URL, url);
        intent.putExtra(HeWebActivity.EXTRA_ORIENTATION, orientation);
        activity.startActivity(intent);
    }
}
