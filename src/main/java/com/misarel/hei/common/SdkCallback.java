/*
 * Declares the events the SDK hands back to its caller: login, logout, account switch and binding,
 * payment and order queries, sharing, permissions, verification, downloads, notifications, limits
 * and exit. Each method stands for one event and carries int status codes and plain strings, with
 * product and order lists passed as single strings.
 */
package com.misarel.hei.common;

public interface SdkCallback {
    /**
     * The only method whose name starts with a capital letter, so implementations must use this
     * exact spelling to override it.
     */
    void OnFetchMobileCode(int code, String phone, int countryCode, int err);

    /**
     * 用户账户绑定回调
     */
    void onBindAccount(int status, String userId, String token);

    void onDownloadResult(int code, int percent);

    /**
     * 结束游戏
     */
    void onExit(int code, boolean isShowDialog);

    /**
     * 限制提示
     */
    void onLimitNotify(String msg);

    /**
     * 用户登录回调
     */
    void onLogin(int status, String userId, String token);

    /**
     * 用户登出回调
     */
    void onLogout(int status);

    /**
     * 通知回调
     */
    void onNotificationResult(String data);

    /**
     * 支付结果回调
     */
    void onPayResult(int code, int productCount, String orderId, String googlePurchaseJsonData, String googlePurchaseSignatureData);

    /**
     * 查询所有商品回调
     */
    void onQueryAllProducts(int status, String jsonList);

    /**
     * 查询漏单回调
     */
    void onQueryMissOrder(int status, String jsonList);

    /**
     * 查询历史订单信息
     */
    void onQueryPurchaseHistory(int status, String jsonList);

    /**
     * 权限申请结果回调
     *
     * @param code       权限申请状态
     * @param permission 权限名称
     */
    void onRequestPermissionResult(int code, String permission);

    /**
     * 分享回调
     */
    void onShareResult(int status, String callback);

    /**
     * 用户切换账户回调
     */
    void onSwitchAccount(int status, String userId, String token);

    /**
     * 实名验证结果回调
     *
     * @param isSuccess 是否验证成功
     * @param code      状态码
     * @param age       年龄标识
     */
    void onVerifiedResult(boolean isSuccess, int code, int age);
}
