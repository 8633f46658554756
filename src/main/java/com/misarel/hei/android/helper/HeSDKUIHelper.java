/*
 * Gives the game channel-specific UI actions (an exit prompt, a community page, app update and
 * store review) plus anti-addiction notices, with a built-in exit dialog when the channel has no
 * exit screen of its own. getInstance looks up the channel adapter once, on its first call, using
 * the channel name known at that moment, and keeps it in a static field. The action methods post
 * their work to the activity's UI thread, while the has* queries call the adapter on the caller's
 * thread and return false when there is no adapter. A static flag lets only one anti-addiction
 * notice be shown until its button is pressed.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.entity.AntiAddictInfo;
import com.misarel.hei.adapter.function.UIAdapterBase;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.open.HeSDKUserCenter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.RR;
import com.misarel.hei.android.view.ExitGameDialog;

public class HeSDKUIHelper {

    private static final String TAG = "[HeSDKUIHelper] ";

    /**
     * Set while an anti-addiction notice is on screen and cleared only by that notice's own
     * button.
     */
    private static boolean showLimit = false;

    private static HeSDKUIHelper instance = null;

    // 渠道的适配器
    private static ChannelAdapterBase channelAdapterBase;

    private HeSDKUIHelper() {
    }

    /**
     * The adapter is fetched only when the instance is created; a later change of channel name is
     * not seen.
     */
    public static HeSDKUIHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKUIHelper();
            String channelName = HeSDKBuilder.getInstance().getChannelName();
            channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelName);
        }
        return instance;
    }

    /**
     * Uses the channel's exit screen when its UI adapter reports hasExit, otherwise the built-in
     * dialog; either way the callback gets 1 for leaving or 2 for staying, with state 0 and an
     * empty message.
     */
    public void exit(final Activity activity, final ChannelSDKCallback callback) {

        HeLog.i(TAG + " exit call ...");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (channelAdapterBase != null) {
                    UIAdapterBase uiAdapterBase = channelAdapterBase.getUIAdapter();
                    if (uiAdapterBase != null && uiAdapterBase.hasExit()) {
                        uiAdapterBase.exit(activity, new ChannelSDKCallback() {
                            @Override
                            public void onResult(int resultCode, int stateCode, String msg) {
                                HeLog.i(TAG + " exit callback, status = " + resultCode + ", errorCode = " + stateCode + ", params = " + msg);
                                // Any other channel result, such as 0 or 3, is passed on as 2.
                                if (resultCode == 1) {
                                    callback.onResult(1, 0, "");
                                } else {
                                    callback.onResult(2, 0, "");
                                }
                            }
                        });
                    } else {
                        showHeExit(activity, callback);
                    }
                } else {
                    showHeExit(activity, callback);
                }
            }
        });

    }

    private void showHeExit(final Activity activity, final ChannelSDKCallback callback) {
        final ExitGameDialog dialog = new ExitGameDialog(activity);
        dialog.setOnConfirmclickListener(new ExitGameDialog.onConfrimClickListener() {
            @Override
            public void onConfrimClick() {
                // The result is reported before the dialog is cancelled, in both listeners.
                callback.onResult(1, 0, "");
                dialog.cancel();
            }
        });
        dialog.setOnCancelClickListener(new ExitGameDialog.onCancelClickListener() {
            @Override
            public void onCancelClick() {
                callback.onResult(2, 0, "");
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * With no adapter the callback is never called.
     */
    public void openCommunity(final Activity activity, final ChannelSDKCallback callback) {

        HeLog.i(TAG + " openCommunity call ...");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (channelAdapterBase != null) {
                    channelAdapterBase.getUIAdapter().openCommunity(activity, callback);
                }
            }
        });

    }

    /**
     * Runs on the caller's thread, unlike openCommunity.
     */
    public boolean hasCommunity() {

        HeLog.i(TAG + " hasCommunity call ...");

        boolean hasCommunity = false;
        if (channelAdapterBase != null) {
            hasCommunity = channelAdapterBase.getUIAdapter().hasCommunity();
        }
        return hasCommunity;
    }

    /**
     * Type 3 shows the URL in a WebView popup, and every other type shows an alert with the title
     * and message. Pressing the button reports the notice as executed; in the alert, type 2 also
     * finishes the activity and ends the process.
     */
    public void showLimitDialog(final Activity activity, final AntiAddictInfo antiAddictInfo) {
        // A call made while a notice is open is dropped, not queued.
        if (showLimit) {
            return;
        }
        showLimit = true;
        if (antiAddictInfo.getType() == 3) { // 显示防沉迷h5界面
            View contentView = View.inflate(activity, RR.layout(activity, "he_window_web_layout"), null);
            WebView webView = (WebView) contentView.findViewById(RR.id(activity, "pop_window_webview"));
            Button btPos = (Button) contentView.findViewById(RR.id(activity, "pop_window_close"));
            // 通过webview打开html链接

            WebSettings webSettings = webView.getSettings();
            //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
            webView.setWebViewClient(new WebViewClient());
            //支持js
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl(antiAddictInfo.getUrl());
            // Fixed size of 1000 by 1000 pixels, whatever the screen size.
            final PopupWindow popupWindow = new PopupWindow(contentView, 1000, 1000);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            btPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    showLimit = false;
                    HeSDKUserCenter.reportAntiAddictExecute();
                    if (antiAddictInfo.getType() == 2) {
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
            });
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(antiAddictInfo.getTitle());
            builder.setMessage(antiAddictInfo.getMessage());
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HeSDKUserCenter.reportAntiAddictExecute();
                    showLimit = false;
                    if (antiAddictInfo.getType() == 2) {
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
            });
            // Not cancelable, so only the button closes it and clears showLimit.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * 是否有版本更新
     *
     * @return true 有版本更新
     */
    public boolean hasAppUpdate() {

        HeLog.i(TAG + " hasAppUpdate call ...");

        // Like hasCommunity, this asks the adapter on the caller's thread.
        boolean hasAppUpdate = false;
        if (channelAdapterBase != null) {
            hasAppUpdate = channelAdapterBase.getUIAdapter().hasAppUpdate();
        }
        return hasAppUpdate;
    }

    /**
     * 去应用市场更新
     */
    public void appUpdate(final Activity activity) {
        // With no adapter nothing happens and the caller gets no signal.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (channelAdapterBase != null) {
                    channelAdapterBase.getUIAdapter().appUpdate(activity);
                }
            }
        });
    }

    /**
     * 是否有游戏评价
     *
     * @return true 有游戏评价
     */
    public boolean hasReview() {

        HeLog.i(TAG + " hasReview call ...");

        boolean hasReview = false;
        if (channelAdapterBase != null) {
            hasReview = channelAdapterBase.getUIAdapter().hasReview();
        }
        return hasReview;
    }

    /**
     * 去应用市场评价
     */
    public void openReview(final Activity activity) {
        // With no adapter nothing happens and the caller gets no signal.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (channelAdapterBase != null) {
                    channelAdapterBase.getUIAdapter().openReview(activity);
                }
            }
        });
    }

}
