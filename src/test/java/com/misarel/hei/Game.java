/*
 * Builds one running game for a test. Fields initialize in declaration order, so the server starts
 * first, then the game activity is created and set up, and last an SdkClient is built around that
 * activity with this object as its callback. Each SdkCallback method turns its arguments into one
 * space-separated line in results. Tests read those lines with count, or with next and waitFor,
 * which drive the main looper through Await until the wanted line appears.
 */
package com.misarel.hei;

import com.misarel.hei.common.SdkCallback;
import com.misarel.hei.common.SdkClient;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The game as it runs: the stand-in server, the application from the manifest, the game activity,
 * and the game's side of SdkClient, which keeps each result as one line.
 */
public class Game implements SdkCallback {
    public final StandInServer server = StandInServer.start();
    public final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
    public final AppActivity activity = controller.get();
    public final SdkClient client = new SdkClient(activity, this);
    /**
     * Guarded by this Game's monitor. add, count and the reads in next and waitFor all synchronize
     * on it, so callbacks from any thread and the polling test thread see a consistent list.
     */
    private final List<String> results = new ArrayList<>();

    private synchronized void add(String line) {
        results.add(line);
    }

    public synchronized int count() {
        return results.size();
    }

    /** Waits for the result after the first count ones and returns it. */
    public String next(int count) {
        // Index count is the (count+1)-th result: next(0) waits for the first line and next(2) for
        // the third. A test keeps its own running count.
        Await.until(() -> count() > count);
        synchronized (this) {
            return results.get(count);
        }
    }

    /** Waits for a result starting with the prefix and returns it. */
    public String waitFor(String prefix) {
        // A one-slot array, because the lambda cannot assign a local. It ends up holding the
        // earliest matching line, not the latest, since the scan stops at the first hit.
        final String[] found = new String[1];
        Await.until(() -> {
            synchronized (this) {
                for (String line : results) {
                    if (line.startsWith(prefix)) {
                        found[0] = line;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    @Override
    public void OnFetchMobileCode(int code, String errorMsg, int coolDownSeconds, int codeLength) {
        // Arguments are joined by plain string concatenation, so a null string shows as "null" in
        // the line.
        add("OnFetchMobileCode " + code + " " + errorMsg + " " + coolDownSeconds + " " + codeLength);
    }

    @Override
    public void onBindAccount(int status, String errorMsg, String channelUid) {
        add("onBindAccount " + status + " " + errorMsg + " " + channelUid);
    }

    @Override
    public void onDownloadResult(int code, int percent) {
        add("onDownloadResult " + code + " " + percent);
    }

    @Override
    public void onExit(int code, boolean isShowDialog) {
        // isShowDialog is not recorded, so the line only carries the exit code.
        add("onExit " + code);
    }

    @Override
    public void onLimitNotify(String msg) {
        add("onLimitNotify " + msg);
    }

    @Override
    public void onLogin(int status, String errorMsg, String userInfo) {
        add("onLogin " + status + " " + errorMsg + " " + userInfo);
    }

    @Override
    public void onLogout(int status) {
        add("onLogout " + status);
    }

    @Override
    public void onNotificationResult(String data) {
        add("onNotificationResult " + data);
    }

    @Override
    public void onPayResult(int code, int errorCode, String orderId, String message, String extra) {
        // message is left out of the line, so tests can match only on code, errorCode, orderId and
        // extra.
        add("onPayResult " + code + " " + errorCode + " " + orderId + " " + extra);
    }

    @Override
    public void onQueryAllProducts(int status, String jsonList) {
        add("onQueryAllProducts " + status + " " + jsonList);
    }

    @Override
    public void onQueryMissOrder(int status, String jsonList) {
        add("onQueryMissOrder " + status + " " + jsonList);
    }

    @Override
    public void onQueryPurchaseHistory(int status, String jsonList) {
        add("onQueryPurchaseHistory " + status + " " + jsonList);
    }

    @Override
    public void onRequestPermissionResult(int code, String permission) {
        add("onRequestPermissionResult " + code + " " + permission);
    }

    @Override
    public void onShareResult(int status, String msg) {
        add("onShareResult " + status + " " + msg);
    }

    @Override
    public void onSwitchAccount(int status, String errorMsg, String userInfo) {
        add("onSwitchAccount " + status + " " + errorMsg + " " + userInfo);
    }

    @Override
    public void onVerifiedResult(boolean isSuccess, int adult, int age) {
        add("onVerifiedResult " + isSuccess + " " + adult + " " + age);
    }
}
