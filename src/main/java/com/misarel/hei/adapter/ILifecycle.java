/*
 * Declares the Application and Activity lifecycle hooks an implementer receives, plus activity
 * results, new intents and permission results. Each Activity hook carries the Activity it
 * concerns; the Application hooks carry the Application, and attach also its base Context.
 */
package com.misarel.hei.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Application and Activity lifecycle calls handed on to the SDK.
 */
public interface ILifecycle {
    void onCreateApplication(Application application);

    void attachBaseContextApplication(Application application, Context base);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
