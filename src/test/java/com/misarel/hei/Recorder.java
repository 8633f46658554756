/*
 * Collects the account listener's results as one line per call. lastUser holds the UserInfo from
 * the latest login or switch, which is null when that call had none. Tests wait on these lines
 * with next.
 */
package com.misarel.hei;

import com.misarel.hei.adapter.entity.AntiAddictInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.callback.HeSDKAccountListener;

import java.util.ArrayList;
import java.util.List;

/** Keeps every result the SDK hands on, one line each, e.g. "onLogin 1 <heiToken> ". */
public class Recorder implements HeSDKAccountListener {
    public final List<String> calls = new ArrayList<>();
    public UserInfo lastUser;

    public synchronized void add(String call) {
        calls.add(call);
    }

    public synchronized String last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** Waits for the next result after the given count and returns it. */
    public String next(int countBefore) {
        // next(0) returns the first line and next(n) the (n+1)-th. If no such line comes, the wait
        // ends with Await's timeout.
        Await.until(() -> calls.size() > countBefore);
        return calls.get(countBefore);
    }

    @Override
    public void onLogin(int code, UserInfo userInfo, String error) {
        lastUser = userInfo;
        // A missing user is written as "-", so a failed login reads "onLogin <code> - " followed
        // by the error text.
        add("onLogin " + code + " " + (userInfo == null ? "-" : userInfo.getHeiToken()) + " " + error);
    }

    @Override
    public void onBindAccount(int code, String errorMsg, String channelUid) {
        add("onBindAccount " + code + " " + errorMsg + " " + channelUid);
    }

    @Override
    public void onSwitchAccount(int code, UserInfo userInfo, String error) {
        lastUser = userInfo;
        add("onSwitchAccount " + code + " " + (userInfo == null ? "-" : userInfo.getHeiToken()) + " " + error);
    }

    @Override
    public void onLogout(int code, String error) {
        // The error text is dropped here, unlike in onLogin.
        add("onLogout " + code);
    }

    @Override
    public void onLimitNotify(AntiAddictInfo info) {
        add("onLimitNotify " + info.getType());
    }

    @Override
    public void OnFetchMobileCode(int code, String errorMsg, int coolDownSeconds, int codeLength) {
        add("OnFetchMobileCode " + code + " " + errorMsg + " " + coolDownSeconds + " " + codeLength);
    }
}
