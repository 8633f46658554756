package com.misarel.hei.android.callback;

import com.misarel.hei.adapter.entity.AntiAddictInfo;
import com.misarel.hei.adapter.entity.UserInfo;

/**
 * Callbacks of account actions; each code argument is one of the ACCOUNT_CODE constants below,
 * where 1 is success, 0 is failure and 2 is a user cancel.
 */
public interface HeSDKAccountListener {

    /**
     * 帐号Code正常成功
     */
    int ACCOUNT_CODE_SUCCESS = 1;

    /**
     * 帐号Code失败
     */
    int ACCOUNT_CODE_FAILED = 0;

    /**
     * 用户取消
     */
    int ACCOUNT_CODE_CANCEL = 2;

    /**
     * 登录的回调
     *
     * @param code
     * @param userInfo
     * @param error
     */
    void onLogin(int code, UserInfo userInfo, String error);

    /**
     * 帐号注册(绑定)
     */
    void onBindAccount(int code, String guestUid, String error);

    /**
     * 帐号切换
     */
    void onSwitchAccount(int code, UserInfo userInfo, String error);

    /**
     * 帐号退出
     *
     * @param code
     * @param error
     */
    void onLogout(int code, String error);

    /**
     * 游戏服限制相关信息回调
     *
     * @param info
     */
    void onLimitNotify(AntiAddictInfo info);

    /**
     * 获取验证码回调
     *
     * @param code
     * @param numberName
     * @param nameType
     * @param remindTime
     */
    void OnFetchMobileCode(int code, String numberName, int nameType,
                           int remindTime);
}
