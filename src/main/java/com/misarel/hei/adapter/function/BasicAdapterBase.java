/*
 * Every body here is empty, so a call on this class changes nothing and an overriding subclass
 * gains nothing by calling super. Application events get the Application, and activity events get
 * the Activity they concern.
 */
package com.misarel.hei.adapter.function;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.misarel.hei.adapter.ILifecycle;

/**
 * Default lifecycle adapter: a channel overrides the calls it needs; the rest do nothing.
 */
public class BasicAdapterBase implements ILifecycle {

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void attachBaseContextApplication(Application application, Context base) {
    }

    public void onTrimMemoryApplication(Application application, int level) {
    }

    public void onConfigurationChanged(Application application, Configuration configuration) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    public void onUserAgreed(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    /**
     * Left empty, so an activity result for a request a channel SDK started goes nowhere unless
     * the subclass handles it.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Likewise empty: permission results a channel SDK asked for are dropped unless overridden.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Empty, so channel state survives activity recreation only if the subclass writes it to
     * outState here and reads it back in onRestoreInstanceState.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
