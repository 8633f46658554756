/*
 * Relays Android application and activity lifecycle callbacks to the basic adapter of every
 * channel library that HeSDKBuilder lists, and adds the SDK's own work around them. One lazily
 * created instance serves all callers. Each callback re-reads the library names from the builder,
 * looks each one up in ChannelAdapterFactory, and skips names that have no adapter.
 * attachBaseContextApplication is the only method here that calls HeSDKBuilder.create. Activity
 * onCreate chooses the account, payment and push hosts before anything else runs, and replays a
 * stored privacy consent through onUserAgreed at most once per process.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.misarel.hei.adapter.AdAdapterFactory;
import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.ILifecycle;
import com.misarel.hei.android.HeSDKBaseInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.observer.TimerObserver;
import com.misarel.hei.android.permissions.HePermissions;
import com.misarel.hei.android.update.ApkUpdateUtils;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.LocaleUtils;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.net.payment.HeSDKPaymentHelper;
import com.misarel.hei.net.push.HeSDKPushSeverHelper;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;

public class HeSDKCoreHelper implements ILifecycle {

    //日志TAG
    private static final String TAG = "[HeSDKCoreHelper]  ";

    /**
     * Process-wide flag that onUserAgreed sets so its consent fan-out runs at most once per
     * process. The local variable with the same name in onCreate is a separate value.
     */
    private static boolean isAgree = false;

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private HeSDKCoreHelper() {
    }

    private static HeSDKCoreHelper instance = null;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static HeSDKCoreHelper getInstance() {
        if (null == instance) {
            instance = new HeSDKCoreHelper();
        }
        return instance;
    }

    @Override
    public void onCreateApplication(Application application) {
        HeLog.d(TAG + " onCreateApplication start, the time is " + System.currentTimeMillis());
        // A stored value of 0 is treated as no recorded launch, so the current time is written
        // only then. Later launches keep the first timestamp.
        long community_frist_launchtime = HeSharedPreferences.getLong(application, "community_frist_launchtime");
        if (community_frist_launchtime == 0) {
            HeSharedPreferences.put(application, "community_frist_launchtime", System.currentTimeMillis());
        }
        // Channel and ad adapters are initialised before the loop below asks the factory for
        // channel adapters, and before the push and advert helpers start.
        ChannelAdapterFactory.getInstance().initChannelAdapters(application);
        AdAdapterFactory.getInstance().initAdsAdapters(application);
        //调用非Helper的Application代理通知
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            // Shared dispatch pattern: each library name from the builder is resolved to its
            // channel adapter in array order. Names the factory cannot resolve are skipped, and an
            // empty library list makes the loop a no-op.
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onCreateApplication(application);
            }
        }
        // Push registration and the advert helper run only after every channel adapter has seen
        // the application create.
        HeSDKPushHelper.getInstance().register(application);
        HeSDKAdvertHelper.getInstance().onCreateApplication(application);
        HeLog.d(TAG + " onCreateApplication end, the time is " + System.currentTimeMillis());
    }

    @Override
    public void attachBaseContextApplication(Application application, Context base) {
        // Adapters are initialised here as well, before the builder is created and before the loop
        // looks them up.
        ChannelAdapterFactory.getInstance().initChannelAdapters(application);
        // Creates the builder before the loop reads its library list.
        HeSDKBuilder.getInstance().create(application);
        //调用非Helper的Application代理通知
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().attachBaseContextApplication(application, base);
            }
        }
    }

    /**
     * The trim level is passed to every adapter unchanged; the SDK does nothing of its own here.
     */
    public void onTrimMemoryApplication(Application application, int level) {
        //调用非Helper的Application代理通知
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onTrimMemoryApplication(application, level);
            }
        }
    }

    /**
     * Unlike the Activity overload below, this application-level change does not reapply the
     * builder's language.
     */
    public void onConfigurationChanged(Application application, Configuration configuration) {
        //调用非Helper的Application代理通知
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onConfigurationChanged(application, configuration);
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        HeLog.d(TAG + " Activity's onCreate start, the time is " + System.currentTimeMillis());
        // Runs first, so the user-center, payment and push helpers have their hosts before any
        // adapter or helper in this method runs.
        setHostForBase(activity);
        HeSDKUtilsHelper.getInstance().getDateFormIntent(activity);
        HeLog.d(TAG + " getDateFormIntent ");
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onCreate(activity);
                // 打印SDK版本
                String channelName = adapterBase.getChannelName();
                String sdkVersion = adapterBase.getSDKVersion();
                if (TextUtils.isEmpty(sdkVersion)) {
                    HeLog.v(TAG + "渠道SDK[" + channelName + "]暂未设置版本号");
                } else {
                    HeLog.v(TAG + "渠道SDK[" + channelName + "]版本号为: " + sdkVersion);
                }
            }
        }
        // Reads the persisted consent flag. When it is true, consent given in an earlier session
        // is replayed without asking again.
        boolean isAgree = HeSharedPreferences.getBoolean(activity, "agreePrivacyPolicy");
        if (isAgree) {
            // The static flag makes repeat calls return early. A second activity onCreate
            // therefore does not notify adapters twice.
            onUserAgreed(activity);
        }
        HeSDKEventHelper.getInstance().onKeepEvent(activity);
        HeSDKAdvertHelper.getInstance().onCreate(activity);
    }

    public void onUserAgreed(Activity activity) {
        // Guard on the static field: after the first call, later calls from onCreate or from the
        // app return immediately.
        if (isAgree) {
            return;
        }
        isAgree = true;
        // Sets the base-info flag before the adapters are told, so any adapter that reads it
        // during onUserAgreed sees true.
        HeSDKBaseInfo.getInstance().setAgreePrivacyPolicy(true);
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onUserAgreed(activity);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onStart(activity);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        HeLog.d(TAG + " Activity's onResume call ...");
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onResume(activity);
            }
        }
        // The background timer service and the resumed download are paired with the cancel and
        // pause calls in onPause.
        TimerObserver.getInstance().startBgService();
        ApkUpdateUtils.rusmeDownload();
        // Reports status "online"; onPause reports "offline" with the same call.
        HeSDKAccountHelper.getInstance().updateGameDate(activity,"online");
    }

    @Override
    public void onPause(Activity activity) {
        HeLog.d(TAG + " Activity's onPause call ...");
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onPause(activity);
            }
        }
        // Mirrors onResume in reverse order: the download pauses before the timer service is
        // cancelled.
        ApkUpdateUtils.pauseDownload();
        TimerObserver.getInstance().cancelBgService();
        HeSDKAccountHelper.getInstance().updateGameDate(activity,"offline");
    }

    @Override
    public void onRestart(Activity activity) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onRestart(activity);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onStop(activity);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        HeLog.d(TAG + " Activity's onDestroy call ...");
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onDestroy(activity);
            }
        }
        // Payment, network-charge and advert helpers are torn down only after every adapter has
        // handled onDestroy.
        HeSDKPayHelper.getInstance().onDestory();
        HeSDKUtilsHelper.getInstance().cancelNetCharge(activity);
        HeSDKAdvertHelper.getInstance().onDestory(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        HeLog.d(TAG + " Activity's onActivityResult call ...");
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // When the builder has a language, it is applied to the activity before the adapters see
        // the change, so the chosen language is kept over the system locale. An empty value leaves
        // the locale alone.
        String nationCode = HeSDKBuilder.getInstance().getLang();
        if (!TextUtils.isEmpty(nationCode)) {
            HeLog.d(TAG + " Activity's onConfigurationChanged beforeLangue : " + LocaleUtils.getCurrentLocale(activity).getLanguage());
            LocaleUtils.updateLocale(activity, nationCode);
            HeLog.d(TAG + " Activity's onConfigurationChanged afterLangue : " + LocaleUtils.getCurrentLocale(activity).getLanguage());
        }
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onConfigurationChanged(activity, newConfig);
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        HeLog.d(TAG + " Activity's onNewIntent call ...");
        // Stores the new intent on the activity, so later getIntent calls, by adapters or by the
        // push helper, return it instead of the launch intent.
        activity.setIntent(intent);
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onNewIntent(activity, intent);
            }
        }
        HeSDKPushHelper.getInstance().getNewIntentData(intent);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        }
        // Adapters see the result first; HePermissions then handles the same arrays.
        HePermissions.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 注释该方式只是处理当前游戏中传递有BackPressed的情况，不做回调拦截处理
     *
     * @param activity
     */
    public void onBackPressed(Activity activity) {
        // Every adapter is notified in library order. The method returns nothing, so the caller
        // still decides whether to finish the activity.
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onBackPressed(activity);
            }
        }
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onRestoreInstanceState(activity, savedInstanceState);
            }
        }
    }

    /**
     * Every adapter writes into the same outState bundle, so keys that two adapters share
     * overwrite each other in library order.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        for (int i = 0; i < HeSDKBuilder.getInstance().getSdkLibs().length; i++) {
            ChannelAdapterBase adapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(HeSDKBuilder.getInstance().getSdkLibs()[i]);
            if (null != adapterBase) {
                adapterBase.getBasicAdapter().onSaveInstanceState(activity, outState);
            }
        }
    }

    private void setHostForBase(Activity activity) {
        // getServerNode must not return null, because equals is called on its result here and in
        // the checks below.
        boolean isTW = HeSDKBuilder.getInstance().getServerNode().equals("TW");
        String pushHost = "https://push-us.gamesdk.example/";
        String accountHost = "https://account-us.gamesdk.example/";
        String paymentHost = "https://pay-global.gamesdk.example/v1.2/";
        // Nodes "TW" and "OVERSEA" keep all three default hosts. For example, node "KO" swaps in
        // the Korean account and push hosts but keeps the default payment host.
        if (!isTW && !HeSDKBuilder.getInstance().getServerNode().equals("OVERSEA")) {
            if (HeSDKBuilder.getInstance().getServerNode().equals("KO")) {
                accountHost = "https://account-kr.gamesdk.example/";
                pushHost = "https://push-kr.gamesdk.example/";
            } else if (HeSDKBuilder.getInstance().getServerNode().equals("SG")) {
                accountHost = "https://account-sg.gamesdk.example/";
                pushHost = "https://push-sg.gamesdk.example/";
            } else if (HeSDKBuilder.getInstance().getServerNode().equals("TEST")) {
                // TEST is the only branch that uses plain http, and the only one with an explicit
                // port on the payment host.
                accountHost = "http://account-test.gamesdk.example/";
                paymentHost = "http://pay-test.gamesdk.example:8090/";
                pushHost = "http://push-test.gamesdk.example/";
            } else {
                // Any other node value, including an unrecognised one, falls through to this set,
                // which replaces all three hosts.
                accountHost = "https://account-cn.gamesdk.example/";
                paymentHost = "https://pay-cn.gamesdk.example/v1.2/";
                pushHost = "https://push-cn.gamesdk.example/";
            }
        }
        //读取渠道定义的HOST值
        String chanPay = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_payment_host");
        String chanPush = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_push_host");
        String gspLoginHost = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(activity, "gsp_login_host");
        paymentHost = TextUtils.isEmpty(chanPay) ? paymentHost : chanPay;
        pushHost = TextUtils.isEmpty(chanPush) ? pushHost : chanPush;
        accountHost = TextUtils.isEmpty(gspLoginHost) ? accountHost : gspLoginHost;
        // The final hosts are pushed to the three network helpers on each activity onCreate, so a
        // later activity re-applies the same choice.
        HeSDKUserCenterHelper.getInstance().setAccountHost(accountHost);
        HeSDKPaymentHelper.getInstance().setPaymentHost(paymentHost);
        HeSDKPushSeverHelper.getInstance().setPushHost(pushHost);
    }

}
