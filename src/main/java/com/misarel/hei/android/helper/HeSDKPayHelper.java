/*
 * Runs a purchase in three steps. pay checks login and finds the channel adapter for the payment
 * type, then asks HeSDKPaymentHelper to create an order from the player and product fields. On
 * success it calls the channel's pay adapter on the UI thread with a callback from
 * channelCallback; a channel success, or a return marked with the order id, leads to checkOrder,
 * which asks the server for the order's state. Each purchase outcome reaches the game through
 * purchased, which forwards to the listener set by init, and most steps are also recorded as
 * "payment" events by dcPaymentStatus. Missed orders, purchase history and product lists answer
 * through the same listener.
 */
package com.misarel.hei.android.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.adapter.function.PayAdapterBase;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.callback.HeSDKPurchaseListener;
import com.misarel.hei.android.config.PaymentConfigManager;
import com.misarel.hei.android.constants.HeiErrorCode;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.net.callback.HeSDKCreatOrderCallback;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.payment.HeSDKPaymentHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payments: the order is made on the payment server, paid through the channel, then confirmed
 * with the server.
 */
public class HeSDKPayHelper {
    private static final String TAG = "[HeSDKPayHelper] ";
    /** The iv and key of the order envelope, the same pair as the account server's. */
    private static final String IV = "YOUR_APP_KEY";
    private static final String KEY = "YOUR_APP_SECRET";

    private static HeSDKPayHelper instance;

    /**
     * Set by init and cleared by onDestory; every use checks it for null, so results arriving
     * after onDestory are dropped.
     */
    private HeSDKPurchaseListener listener;

    private HeSDKPayHelper() {
    }

    public static HeSDKPayHelper getInstance() {
        if (instance == null) {
            instance = new HeSDKPayHelper();
        }
        return instance;
    }

    public void init(Activity activity, HeSDKPurchaseListener listener) {
        this.listener = listener;
        // Also starts loading the dynamic payment config that requestAllProductInfo and
        // requestChannelProductInfo later read from PaymentConfigManager.
        PaymentConfigManager.getInstance().initPaymentDynamicConfig(activity);
    }

    /**
     * resultCode as this class passes it: 1 for a server-confirmed payment, 2 for a cancel in the
     * channel, and 0 for any failure.
     */
    public void purchased(int resultCode, HeiErrorCode errorCode, String orderId, String message, PaymentInfo paymentInfo) {
        if (listener != null) {
            listener.purchased(resultCode, errorCode, orderId, message, paymentInfo);
        }
    }

    /** A payment step for the analytics. */
    public void dcPaymentStatus(HeiErrorCode errorCode, String step, String orderId, String message) {
        // errorCode must not be null, since its value is read; pay_channel comes from
        // HeSDKBuilder, not from the order.
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(errorCode.getValue()));
        map.put("step", step);
        map.put("order_id", orderId);
        map.put("message", message);
        map.put("pay_channel", HeSDKBuilder.getInstance().getPayChannelName());
        GspDcAgent.getInstance().record("payment", map);
    }

    /** The player's ids, which every payment server call carries. */
    private Parameter playerParameter() {
        HeSDKBuilder builder = HeSDKBuilder.getInstance();
        Parameter parameter = new Parameter();
        parameter.add("appId", builder.getAppId());
        parameter.add("platform", builder.getDcPlatform());
        parameter.add("userId", builder.getUserId());
        // getUser() is used without a null check here and in pay, so a user object must exist even
        // before login.
        parameter.add("heiToken", HeSDKAccountHelper.getInstance().getUser().getHeiToken());
        return parameter;
    }

    /**
     * Pays through the channel named by paymentType: the order is created on the server, paid
     * through the channel on the UI thread, then checked with the server.
     */
    public void pay(final Activity activity, String paymentType, final PaymentInfo order) {
        final UserInfo user = HeSDKAccountHelper.getInstance().getUser();
        // Both the account's login flag and the builder's user id are required; the failure
        // carries an empty order id because no order exists yet.
        if (!user.isLogin() || TextUtils.isEmpty(HeSDKBuilder.getInstance().getUserId())) {
            purchased(0, HeiErrorCode.PAYMENT_NEED_LOGIN, "", "请先登录", order);
            dcPaymentStatus(HeiErrorCode.PAYMENT_NEED_LOGIN, "hei_init_orderId", "", "not logged in");
            return;
        }
        ChannelAdapterBase channel = ChannelAdapterFactory.getInstance().getChannelAdapter(paymentType);
        if (channel == null) {
            // paymentType is looked up as a channel adapter name; unlike the login failure, this
            // case is not recorded by dcPaymentStatus.
            purchased(0, HeiErrorCode.PAYMENT_UNSUPPORT, "", "不支持的支付方式: " + paymentType, order);
            return;
        }
        final PayAdapterBase payAdapter = channel.getPayAdapter();
        HeSDKBuilder builder = HeSDKBuilder.getInstance();
        // Starts from the ids shared by every server call and adds the channel, package and
        // product fields; Parameter turns null values into empty strings, so a missing product
        // field does not fail here.
        Parameter params = playerParameter();
        params.add("channelName", paymentType);
        params.add("channelAppId", payAdapter.getChannelAppId());
        params.add("packageName", SysUtils.getPackageName(activity));
        // accountId is the UserInfo id, while userId in playerParameter comes from HeSDKBuilder;
        // both are sent.
        params.add("accountId", user.getUserId());
        params.add("serverId", builder.getServerId());
        params.add("zoneId", builder.getZoneId());
        params.add("level", builder.getLevel());
        params.add("goodsId", order.getGoodsId());
        params.add("sku", order.getSku());
        params.add("price", order.getPrice());
        params.add("name", order.getName());
        params.add("desc", order.getDesc());
        params.add("developerPayload", order.getDeveloperPayload());
        params.add("gameHeaderPayload", order.getGameHeaderPayload());
        // On success, the server's order id and raw data are stored on the same PaymentInfo that
        // the channel pays and that the game receives back in purchased.
        HeSDKPaymentHelper.getInstance().createOrder(activity, HeSDKPaymentHelper.getInstance().getHeSDKHeader(activity), params, IV, KEY, new HeSDKCreatOrderCallback() {
            @Override
            public void onSuccess(final String orderId, String dataInfo) {
                order.setOrderId(orderId);
                order.setResponse(dataInfo);
                dcPaymentStatus(HeiErrorCode.PAYMENT_INIT_ORDER_SUCCESS, "hei_init_orderId", orderId, "");
                // The channel pay call is posted with runOnUiThread, so it runs on the main thread
                // whichever thread delivers onSuccess.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payAdapter.pay(activity, order, user, channelCallback(activity, order));
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                // A null server message is replaced with a fixed text, so the listener and
                // analytics always get a message.
                String text = message == null ? "订单生成失败" : message;
                purchased(0, HeiErrorCode.PAYMENT_INIT_ORDER_FAILURE, "", text, order);
                dcPaymentStatus(HeiErrorCode.PAYMENT_INIT_ORDER_FAILURE, "hei_init_orderId", "", text);
            }
        });
    }

    /** The channel's answer for one order. */
    private ChannelSDKCallback channelCallback(final Activity activity, final PaymentInfo order) {
        // resultCode 1 means channel success and 2 means cancel; any other code is a failure,
        // unless msg is exactly "orderid:" followed by this order's id.
        return new ChannelSDKCallback() {
            @Override
            public void onResult(int resultCode, int stateCode, String msg) {
                String orderId = order.getOrderId();
                if (resultCode == 1) {
                    dcPaymentStatus(HeiErrorCode.PAYMENT_SDK_SUCCESS, "sdk_pay", orderId, msg);
                    // A channel success is not final: the game hears of the payment only after
                    // checkOrder confirms it with the server.
                    checkOrder(activity, order);
                } else if (resultCode == 2) {
                    dcPaymentStatus(HeiErrorCode.PAYMENT_SDK_CANCEL, "sdk_pay", orderId, msg);
                    // A cancel also asks the server to cancel the order, without waiting for that
                    // call's answer, and reports resultCode 2 to the game.
                    Parameter params = playerParameter();
                    params.add("orderId", orderId);
                    HeSDKPaymentHelper.getInstance().cancelOrders(activity, params);
                    purchased(2, HeiErrorCode.PAYMENT_SDK_CANCEL, orderId, msg, order);
                } else if (("orderid:" + orderId).equals(msg)) {
                    // the player came back without the channel's answer: the server knows
                    checkOrder(activity, order);
                } else {
                    // E.g. resultCode 0 with msg "orderid:123", while this order's id is "124",
                    // falls through to here and is reported as a failure.
                    dcPaymentStatus(HeiErrorCode.PAYMENT_SDK_FAILURE, "sdk_pay", orderId, msg);
                    purchased(0, HeiErrorCode.PAYMENT_SDK_FAILURE, orderId, msg, order);
                }
            }
        };
    }

    /**
     * Only ResultCode.SUCCESS counts as paid and gives resultCode 1 with an empty message; any
     * other result gives 0 with a fixed message, and the server text goes only to analytics.
     */
    private void checkOrder(Activity activity, final PaymentInfo order) {
        Parameter params = playerParameter();
        params.add("orderId", order.getOrderId());
        HeSDKPaymentHelper.getInstance().queryOrderState(activity, params, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String result) {
                if (resultCode == ResultCode.SUCCESS) {
                    dcPaymentStatus(HeiErrorCode.PAYMENT_HEI_SUCCESS, "hei_check_order", order.getOrderId(), result);
                    purchased(1, HeiErrorCode.PAYMENT_HEI_SUCCESS, order.getOrderId(), "", order);
                } else {
                    dcPaymentStatus(HeiErrorCode.PAYMENT_HEI_FAILURE, "hei_check_order", order.getOrderId(), result);
                    purchased(0, HeiErrorCode.PAYMENT_HEI_FAILURE, order.getOrderId(), "订单未确认", order);
                }
            }
        });
    }

    /** Orders paid but not yet delivered to the game, after login. */
    public void queryMissOrder(Activity activity) {
        // Recorded before the request, so analytics show the query even when the answer is later
        // dropped.
        dcPaymentStatus(HeiErrorCode.PAYMENT_QUARY_ORDER, "query_miss_order", "", "");
        HeSDKPaymentHelper.getInstance().queryMissOrders(activity, playerParameter(), new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String result) {
                // With no listener, the answer is dropped before any analytics are recorded.
                if (listener == null) {
                    return;
                }
                if (resultCode == ResultCode.SUCCESS) {
                    // The order count is recorded as the message; text that is not a JSON array
                    // gives an empty list and still reports code 1.
                    List<PaymentInfo> orders = orders(result);
                    dcPaymentStatus(HeiErrorCode.PAYMENT_QUARY_ORDER_SUCCESS, "query_miss_order", "", String.valueOf(orders.size()));
                    listener.queryMissOrder(1, orders);
                } else {
                    // Failure passes null rather than an empty list, so the game must check for
                    // null here.
                    listener.queryMissOrder(0, null);
                }
            }
        });
    }

    public void queryPurchaseHistoryAsync(Activity activity) {
        HeSDKPaymentHelper.getInstance().getInfoEspriseTime(activity, playerParameter(), new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String result) {
                if (listener != null) {
                    // Unlike queryMissOrder, a failure gives an empty list rather than null, and
                    // nothing is recorded in analytics.
                    listener.queryPurchaseHistoryAsync(resultCode == ResultCode.SUCCESS ? 1 : 0,
                            resultCode == ResultCode.SUCCESS ? orders(result) : new ArrayList<PaymentInfo>());
                }
            }
        });
    }

    /** The orders of a server answer (a JSON array); unreadable text gives none. */
    private static List<PaymentInfo> orders(String json) {
        // Missing fields become empty strings or 0 through optString and optLong; a parse error
        // partway keeps the orders read so far, e.g. an array whose third element is not an object
        // yields two orders.
        List<PaymentInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PaymentInfo info = new PaymentInfo();
                info.setOrderId(item.optString("orderId"));
                info.setGoodsId(item.optString("goodsId"));
                info.setSku(item.optString("sku"));
                info.setPrice(item.optString("price"));
                info.setCurrency(item.optString("currency"));
                info.setDeveloperPayload(item.optString("developerPayload"));
                info.setPurchaseTime(item.optLong("purchaseTime"));
                info.setExpiresTime(item.optLong("expiresTime"));
                list.add(info);
            }
        } catch (Exception e) {
            HeLog.e(TAG, "orders unreadable: " + json, e);
        }
        return list;
    }

    /** The products of a channel whose prices come from the payment config. */
    public void requestAllProductInfo(Activity activity, String channel) {
        // getAllProducInfoList must not return null, since isEmpty is called on it; an empty list
        // reports code 0 and any products report code 1.
        List<PaymentInfo> list = PaymentConfigManager.getInstance().getAllProducInfoList(channel);
        if (listener != null) {
            listener.queryAllProductInfo(list.isEmpty() ? 0 : 1, list);
        }
    }

    /** The game asks for the products: a config channel fetches its config first; others have none. */
    public void requestChannelProductInfo(Activity activity, String channel) {
        // A missing adapter, or one whose getPaymentConfig is false, answers 0 with an empty list.
        // A config channel whose products are not loaded yet only starts loading the config and
        // sends no answer from here. Otherwise the loaded list is sent.
        ChannelAdapterBase adapter = ChannelAdapterFactory.getInstance().getChannelAdapter(channel);
        if (adapter == null || !adapter.getPaymentConfig()) {
            if (listener != null) {
                listener.queryAllProductInfo(0, new ArrayList<PaymentInfo>());
            }
        } else if (PaymentConfigManager.getInstance().getAllProducInfos(channel) == null) {
            PaymentConfigManager.getInstance().initPaymentDynamicConfig(activity);
        } else {
            requestAllProductInfo(activity, channel);
        }
    }

    public void onDestory() {
        // After this, purchased and the query answers reach no one until init sets a new listener.
        listener = null;
    }
}
