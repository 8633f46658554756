/*
 * Records the retention event at most once for each day count since first launch. It reads the
 * first-launch time and the last day sent from HeSharedPreferences.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;

import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.hei.android.utils.HeSharedPreferences;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The retention ("keep") event: once a day, the number of days since the first launch.
 */
public class HeSDKEventHelper {
    private static HeSDKEventHelper instance;

    private HeSDKEventHelper() {
    }

    public static HeSDKEventHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKEventHelper();
        }
        return instance;
    }

    public void onKeepEvent(Activity activity) {
        long first = HeSharedPreferences.getLong(activity, "community_frist_launchtime");
        // Zero means no first-launch time is stored, so nothing is sent.
        if (first == 0) {
            return;
        }
        long day = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - first);
        // he_keep_day holds day + 1 so that its default 0 never matches day 0; e.g. 36 hours after
        // first launch day is 1, so 2 is stored and "1" is recorded, and later calls on that day
        // return here.
        if (HeSharedPreferences.getLong(activity, "he_keep_day") == day + 1) {
            return;
        }
        HeSharedPreferences.put(activity, "he_keep_day", day + 1);
        GspDcAgent.getInstance().record("keep", Collections.singletonMap("day", String.valueOf(day)));
    }
}
