/*
 * Shows a full-screen splash image for the configured channel, then opens the game's main
 * activity. onCreate sets the orientation from HeSDKBuilder and builds a white FrameLayout holding
 * one ImageView. onResume draws the image and schedules goMainActivity after 1.5 s, and onPause
 * cancels that task. The image is the asset "landscape.png" or "portrait.png", chosen from the
 * orientation setting (or, for "sensor", from the current device orientation). It is shown only
 * when the channel's UI adapter says it has a splash. HeSDKBuilder.create must already have run so
 * the channel, orientation and main class are set.
 */
package com.misarel.hei.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.function.UIAdapterBase;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.RR;

import java.io.IOException;
import java.io.InputStream;

/**
 * @name HeSplashActivity
 * @description 闪屏页面类
 * 该类库功能：
 * 1、显示渠道闪屏图片，自定义适配
 */

public class HeSplashActivity extends Activity {
    private static final String TAG = "[HeSplashActivity] ";
    /**
     * Delay in milliseconds, counted from each onResume.
     */
    private static final long TIME_SHOW_CHANNEL_LOGO = 1500;
    private String channelName = "";
    private FrameLayout layout;
    private ImageView imageview;
    private String orientation; //应用方向
    /**
     * Bound to the main looper, so goMainActivity runs on the UI thread.
     * removeCallbacksAndMessages(null) in onPause clears every pending task it holds.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        channelName = HeSDKBuilder.getInstance().getChannelName();
        orientation = HeSDKBuilder.getInstance().getOrientation();
        // "landscape" and "portrait" lock the rotation; any other value, including "sensor",
        // follows the sensor.
        if (orientation.equals("landscape")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation.equals("portrait")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The older flag-based full screen; onWindowFocusChanged applies it again on each focus
        // change below Android R.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);        // 增加这一句，解决安卓9.0 挖孔屏没有全屏显示的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // SHORT_EDGES lets the splash extend into a display cutout along the short edges on P
            // and later.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }

        layout = new FrameLayout(this);
        ViewGroup.LayoutParams wordParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(wordParams);
        // Stays white unless the channel adapter supplies a background color.
        layout.setBackgroundColor(Color.WHITE);
        this.setContentView(layout);


        imageview = new ImageView(this);
        layout.setBackgroundColor(Color.WHITE);
        wordParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageview.setLayoutParams(wordParams);
        imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(imageview);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Draws the image before scheduling, so the image is already shown during the 1.5 s wait.
        showChannelSplash();

        // The delayed task is removed in onPause, so coming back to this screen schedules
        // goMainActivity once again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goMainActivity();
            }
        }, TIME_SHOW_CHANNEL_LOGO);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In sensor mode the image is swapped to match the new rotation. This only happens when
        // the activity receives the change itself instead of being recreated.
        if (orientation.equals("sensor")) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                showChannelSplash("portrait");
            }
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showChannelSplash("landscape");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //不响应返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Consuming back (and home, if delivered) means the user cannot close the splash
            // before the timer fires.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据屏幕方向展示启动屏
     */
    private void showChannelSplash() {
        if (orientation.equals("sensor")) {
            // In sensor mode, an undefined orientation draws nothing, but the timer still
            // proceeds.
            int ori = getResources().getConfiguration().orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                showChannelSplash("landscape");
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                showChannelSplash("portrait");
            }
        } else if (orientation.equals("landscape")) {
            showChannelSplash("landscape");
        } else if (orientation.equals("portrait")) {
            showChannelSplash("portrait");
        }else {
            HeLog.d(TAG + "  横竖屏设置异常 ");
            // An unknown orientation value skips the image and starts the main activity at once;
            // the delayed task from onResume is removed when the finished screen pauses.
            goMainActivity();
        }
    }


    /**
     * 获取屏幕方向启渠道启动屏
     *
     * @param orientation 屏幕方向
     */
    private void showChannelSplash(String orientation) {
        HeLog.d(TAG + "showChannelSplash : " + channelName);
        // If the adapter or its UI adapter is missing, or hasChannelSplash is false, the screen
        // stays white while navigation still happens after the delay.
        ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channelName);
        if (adapter != null) {
            UIAdapterBase uiAdapterBase = adapter.getUIAdapter();
            if (uiAdapterBase != null) {
                boolean isHasSplash = uiAdapterBase.hasChannelSplash();
                if (isHasSplash) {
                    String splashName = uiAdapterBase.getSplashBackgroundColor();
                    if (!TextUtils.isEmpty(splashName)) {
                        HeLog.d(TAG + "showChannelSplash splashName: " + splashName);
                        // The adapter's value is passed to RR.color and used as a color resource
                        // id for the background.
                        layout.setBackgroundColor(getResources().getColor(RR.color(this, splashName)));
                    }
                    String scaleType = uiAdapterBase.getSplashScaleType();
                    if (!TextUtils.isEmpty(scaleType)){
                        // Only the exact "CENTER_CROP" changes the scale type, and it stays set
                        // for later redraws. Any other value keeps the current type.
                        if (scaleType.equals("CENTER_CROP")){
                            // defult FIT_CENTER
                            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                    }
                    String fileName = orientation + ".png"; //获取的名称必须统一 为小写png
                    // For example, "landscape" becomes "landscape.png". Lowercasing ensures that
                    // any caller text maps to a lowercase asset name.
                    fileName = fileName.toLowerCase();
                    HeLog.d(TAG + "showChannelSplash splashName: " + fileName);
                    Bitmap bitmap = getImageBit(fileName);
                    // When the asset cannot be read, the bitmap is null and the ImageView shows no
                    // image.
                    imageview.setImageBitmap(bitmap);
                } else {
                    HeLog.d(TAG + "  hasChannelSplash false ");
                }
            } else {
                HeLog.d(TAG + "  UIAdapterBase NULL ");
            }
        } else {
            HeLog.d(TAG + "  ChannelAdapterBase NULL ");
        }
    }


    /**
     * Opens the file from the root of the assets folder. On IOException it logs the trace and
     * returns null.
     */
    private Bitmap getImageBit(String fileName) {
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try {
            HeLog.i("Splash, get assets, fileName = " + fileName);
            InputStream condition = am.open(fileName);
            image = BitmapFactory.decodeStream(condition);
            condition.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    private void goMainActivity() {
        String mainClassName = HeSDKBuilder.getInstance().getMainClassName();
        HeLog.i(TAG + " get assets, mainClassName = " + mainClassName);
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mainClassName)) {
            // The class name is resolved against this app's package. finish() removes the splash
            // from the back stack.
            intent.setClassName(HeSplashActivity.this, mainClassName);
            startActivity(intent);
            finish();
        }else {
            // With no main class configured, the splash stays open, and each later onResume
            // schedules another attempt.
            HeLog.i(TAG + " get assets, mainClassName faile 游戏主启动项未配置 请检查配置文件是否存在 mainClassName");
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On R and later the bars are hidden through WindowInsetsController; a swipe shows them
        // briefly. This runs on every focus change so the bars are hidden again whenever the
        // window regains focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            //获取WindowInsetsController
            getWindow().setDecorFitsSystemWindows(false);

            if (getWindow().getInsetsController() != null) {
                //隐藏
                getWindow().getInsetsController().hide(WindowInsets.Type.statusBars() |
                        WindowInsets.Type.navigationBars());
                //滑动临时显示系统栏，几秒后自动隐藏
                getWindow().getInsetsController().setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }

        }else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }
    }
}
