/*
 * Runs SDK startup once, in the app's main process only. attachBaseContext records the process
 * name and passes the base context to the core helper. onCreate then loads the SDK config, starts
 * crash upload and native crash capture, and calls the core helper's own setup. Every other
 * process skips SDK setup; on Android P and later each of those processes gets its own WebView
 * data directory suffix. Configuration and memory-trim callbacks go to the core helper in every
 * process, after the language is reapplied.
 */
package com.misarel.hei.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.misarel.hei.android.crash.CrashConfig;
import com.misarel.hei.android.crash.CrashHelper;
import com.misarel.hei.android.crash.CrashUpload;
import com.misarel.hei.android.helper.HeSDKCoreHelper;
import com.misarel.hei.android.utils.LocaleUtils;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.breakpad.BreakpadHelper;

/**
 * @name HeSDKApplication
 * @description 作为SDK预支application使用
 * <p>
 * 该类库功能：
 * 1、自定义SDK标准类，主要是在application()初始化抽象类
 */
public class HeSDKApplication extends MultiDexApplication {

    /**
     * Set only in onCreate, right before the main-process setup. attachBaseContext reads it but
     * never sets it; it is still false there because attachBaseContext runs before onCreate.
     */
    private static boolean isInit = false;

    /**
     * An empty string means "not yet resolved". getCurrentProcessName fills it, and onCreate
     * reuses the value stored here instead of looking it up again.
     */
    private static String processName = "";


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run first: both the check below and onCreate depend on processName being set here.
        processName = getCurrentProcessName(base);
        // The main process is named after the package, so a secondary process such as
        // "<package>:remote" fails this test and skips the core helper.
        if (getPackageName().equals(processName) && !isInit) {
            HeSDKCoreHelper.getInstance().attachBaseContextApplication(this, base);            // 其他sdk初始化的方法
        }
        try {
            // setDataDirectorySuffix exists only from API 28 and has to be called before WebView
            // is used in the process. Any exception is swallowed so that startup still continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Every other process of the app gets its own WebView data directory.
                if (!getPackageName().equals(processName)) {
                    // 解决WebView多进程问题
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // isInit is set before any work, so a repeated onCreate in the same process does nothing.
        if (getPackageName().equals(processName) && !isInit) {
            isInit = true;
            // The config is read first, which also copies the analytics ids into HeSDKBaseInfo
            // before the crash services and the core helper start.
            HeSDKBuilder.getInstance().create(this);                //读取基础配置
            CrashUpload.getInstance().init(this);                // 添加crash上报服务
            BreakpadHelper.initBreakpad(CrashConfig.getReportPath());                // 添加native崩溃捕获
            CrashHelper.getInstance().init();
            HeSDKCoreHelper.getInstance().onCreateApplication(this);            // 其他初始化方法
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The language is reapplied before the core helper receives the new configuration.
        LocaleUtils.multiLanguage(this);
        HeSDKCoreHelper.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        HeSDKCoreHelper.getInstance().onTrimMemoryApplication(this, level);
    }

    /**
     * Resolves the name in this order: the cached value, then Application.getProcessName on P and
     * later, then a SysUtils lookup by this pid. Whatever is found is stored in processName. If
     * every step yields empty or null, that is returned and the next call tries again.
     */
    public static String getCurrentProcessName(Context context) {
        if (!TextUtils.isEmpty(processName)) return processName;
        processName = getCurrentProcessNameByApplication();
        if (!TextUtils.isEmpty(processName)) return processName;
        processName =
                SysUtils.getProcessName(context, android.os.Process.myPid());
        return processName;
    }

    /**
     * Returns null below API 28, which makes getCurrentProcessName fall back to the pid lookup.
     */
    public static String getCurrentProcessNameByApplication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
}
