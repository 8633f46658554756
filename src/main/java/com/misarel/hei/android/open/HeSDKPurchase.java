/*
 * Static entry points for starting payments, querying purchases and refreshing product info, all
 * routed through the shared HeSDKPayHelper singleton. setListener hands the activity and listener
 * to that helper, and pay reports its outcomes through the same helper. pay rejects a call made
 * within 1000 ms of the last accepted one, then checks the network, then resolves a channel
 * adapter for the payment type. When that adapter asks for payment config, pay looks up the
 * locally cached entry for the goods id. It then either merges the caller's fields into that entry
 * or copies the channel sku into the caller's info before calling helper.pay. Each failure is sent
 * both to helper.purchased and to helper.dcPaymentStatus.
 */
package com.misarel.hei.android.open;

import android.app.Activity;
import android.text.TextUtils;

import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.callback.HeSDKPurchaseListener;
import com.misarel.hei.android.config.PaymentConfigManager;
import com.misarel.hei.android.constants.HeiErrorCode;
import com.misarel.hei.android.helper.HeSDKPayHelper;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.NetworkUtils;

/**
 * 支付模块,提供支付接口
 */
public class HeSDKPurchase {
    private static final String TAG = "[HeSDKPurchase] ";

    /**
     * Fetched once when the class loads, so every static method here works on the same helper
     * instance.
     */
    private static HeSDKPayHelper helper = HeSDKPayHelper.getInstance();

    /**
     * Time of the last accepted pay call, starting at 0 so the first call always passes, because
     * the current time minus 0 far exceeds 1000.
     */
    private static long callTime = 0;
    private static final long CALLTAME_MAX = 1000;

    /**
     * 设置支付结果监听器
     *
     * @param activity
     * @param listener
     */
    public static void setListener(Activity activity, HeSDKPurchaseListener listener) {
        HeLog.d(TAG + "The setListener method is called ...");
        helper.init(activity, listener);
    }

    /**
     * 充值，参数说明如下：
     *
     * @param activity    activity
     * @param paymentType 支付渠道名称
     * @param paymentInfo 支付信息
     */
    public static void pay(final Activity activity, String paymentType, PaymentInfo paymentInfo) {

        // For example, a call accepted at 10000 ms followed by one at 10600 ms gives 600 < 1000,
        // which is rejected. The rejected call leaves callTime unchanged, so a call at 11000 ms
        // passes.
        if ((System.currentTimeMillis() - callTime) < CALLTAME_MAX) {
            helper.purchased(0, HeiErrorCode.PAYMENT_CLICK_TOOQUICK, "", "请勿连续点击,请稍后重试", null);
            return;
        } else {
            // The time is recorded before the network and config checks, so a call that fails
            // later still blocks repeat calls for the next 1000 ms.
            callTime = System.currentTimeMillis();
        }

        if (!NetworkUtils.isConnect(activity)) {
            helper.purchased(0, HeiErrorCode.PAYMENT_NETWORK_ERROR, "", "当前网络不可用", null);
            helper.dcPaymentStatus(HeiErrorCode.PAYMENT_UNKNOWN, "hei_init_orderId", "", "network error ");
            return;
        }

        try {
            // A null adapter falls through to the final else branch and pays with the caller's
            // info unchanged. Any exception, such as from a null paymentInfo, is caught below.
            final ChannelAdapterBase channelAdapter = ChannelAdapterFactory.getInstance().getChannelAdapter(paymentType);

            if (channelAdapter != null && channelAdapter.getPaymentConfig()) {
                HeLog.d(TAG + "当前渠道 ： " + paymentType + "   需要读取支付配置文件");
                // The cached config is keyed by channel name and the caller's goods id.
                final PaymentInfo info = PaymentConfigManager.getInstance().getPaymentInfo(paymentType, paymentInfo.getGoodsId());
                if (info == null) {
                    helper.purchased(0, HeiErrorCode.PAYMENT_HEI_SKU_FAILURE, "", "获取计费文件失败，本地缓存计费文件为空", null);
                    helper.dcPaymentStatus(HeiErrorCode.PAYMENT_HEI_SKU_FAILURE, "payment_config", "", "get payment config failed");
                    HeLog.e(TAG + "当前渠道 ： " + paymentType + "   本地缓存计费文件为空  " + "返回支付失败 开始重新下载");
                    // The stored config version is set to "0" before dynamic config is initialised
                    // again, and the log marks this as a fresh download. The current payment still
                    // fails, so the caller has to retry.
                    HeSharedPreferences.put(activity, "he_payconfig_version", "0");
                    PaymentConfigManager.getInstance().initPaymentDynamicConfig(activity);
                } else if (!channelAdapter.useLocalPrice()) {
                    // Without local prices, the caller's price must come from fetched product
                    // details. If it is null or empty, pay requests those details again and
                    // reports PAYMENT_UNSUPPORT without starting a payment.
                    if (TextUtils.isEmpty(paymentInfo.getPrice())) {
                        HeLog.e(TAG + "当前渠道 ： " + paymentType + "   未获取到商品详情，即将重新获取 " + info.toString());
                        helper.dcPaymentStatus(HeiErrorCode.PAYMENT_HEI_SKU_FAILURE, "payment_config", "",
                                "get payment detial failed, try again " + info.toString());
                        HeSDKPayHelper.getInstance().requestAllProductInfo(activity, paymentType);
                        helper.purchased(0, HeiErrorCode.PAYMENT_UNSUPPORT, "", "get payment detial failed, please try again later", null);
                    } else {
                        //补全计费信息
                        info.setGoodsId(paymentInfo.getGoodsId());
                        info.setName(paymentInfo.getName());
                        info.setDesc(paymentInfo.getDesc());
                        info.setDeveloperPayload(paymentInfo.getDeveloperPayload()); // 开发者信息
                        info.setGameHeaderPayload(paymentInfo.getGameHeaderPayload()); // 游戏头部信息
                        helper.pay(activity, paymentType, info);
                    }
                } else {
                    // With local prices, the caller's own info is sent, and only sku and skuType
                    // are taken from the config entry.
                    paymentInfo.setSku(info.getSku()); //使用本地渠道商品ID为sku
                    paymentInfo.setSkuType(info.getSkuType());
                    HeLog.d(TAG + "当前渠道 ： " + paymentType + "    计费信息为 ： " + paymentInfo.toString());
                    helper.pay(activity, paymentType, paymentInfo);
                }
            } else {
                // Either no adapter was found or it needs no config, so the caller's info goes to
                // the helper as given.
                HeLog.d(TAG + "当前渠道 ： " + paymentType + "    计费信息为 ： " + paymentInfo.toString());
                helper.pay(activity, paymentType, paymentInfo);
            }
        } catch (Exception e) {
            HeLog.e(TAG, " 支付出现异常  ", e);
            // Any exception thrown while resolving the adapter, reading config or starting the
            // payment is reported as PAYMENT_UNKNOWN, and its message goes into the status record.
            helper.purchased(0, HeiErrorCode.PAYMENT_UNKNOWN, "", "支付发生异常", null);
            helper.dcPaymentStatus(HeiErrorCode.PAYMENT_UNKNOWN, "hei_init_orderId", "", "Exception " + e.getMessage());
        }
    }

    /**
     * 查询订单
     *
     * @param activity
     */
    public static void queryPurchaseHistoryAsync(Activity activity) {
        helper.queryPurchaseHistoryAsync(activity);
    }

    /**
     * 重新获取商品设置
     */
    public static void requestAllProductInfo(Activity act) {
        // Unlike pay's retry, which passes the payment type, this refresh uses the channel name
        // held by HeSDKBuilder and calls requestChannelProductInfo.
        HeSDKPayHelper.getInstance().requestChannelProductInfo(act, HeSDKBuilder.getInstance().getChannelName());
    }
}
