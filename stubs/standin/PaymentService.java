/*
 * Keeps orders as JSON in a static map by order id; creating one needs a logged-in heiToken, and
 * only PAID orders show in getinfo or get flagged delivered by check, whose sweep without an order
 * id returns each one once.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SDK maker's payment server (apiv3/...). A billing stand-in: every order it
 * creates stays unpaid; only a test's own call to {@link StandInServer#markPaid} marks one paid.
 */
final class PaymentService {
    /** Order states as the SDK reads them: 2 is paid. */
    static final int UNPAID = 1;
    static final int PAID = 2;
    static final int CANCELLED = 3;

    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger sequence = new AtomicInteger();

    private PaymentService() {
    }

    static void register(StandInServer server) {
        server.on("/apiv3/payment/init", PaymentService::createOrder);
        server.on("/apiv3/service/order/check", request -> check(request.form()));
        server.on("/apiv3/payment/cancel", request -> {
            JSONObject order = orders.get(request.form().getOrDefault("orderId", ""));
            if (order == null) {
                return AccountService.error(40, "no such order");
            }
            if (order.getInt("state") == UNPAID) {
                order.put("state", CANCELLED);
            }
            return AccountService.ok("{}");
        });
        server.on("/apiv3/payment/getinfo", request -> {
            String userId = request.form().getOrDefault("userId", "");
            JSONArray paid = new JSONArray();
            for (JSONObject order : orders.values()) {
                if (order.getString("userId").equals(userId) && order.getInt("state") == PAID) {
                    paid.put(order);
                }
            }
            return AccountService.ok(new JSONObject().put("data", paid.toString()).toString());
        });
    }

    static void markPaid(String orderId) throws Exception {
        orders.get(orderId).put("state", PAID);
    }

    static JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    private static StandInServer.Response createOrder(StandInServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        JSONObject params = new JSONObject(Crypto.openEnvelope(form.get("data")));
        if (AccountService.byToken(params.optString("heiToken")) == null) {
            return AccountService.error(2, "未登录");
        }
        if (params.optString("goodsId").isEmpty() || params.optString("userId").isEmpty()) {
            return AccountService.error(24, "goodsId and userId are required");
        }
        String channel = form.get("channelName");
        String orderId = "HE" + System.currentTimeMillis() + sequence.incrementAndGet();
        JSONObject order = new JSONObject();
        for (String key : new String[] {"userId", "goodsId", "sku", "price", "name", "developerPayload"}) {
            order.put(key, params.optString(key));
        }
        order.put("orderId", orderId).put("channelName", channel).put("state", UNPAID)
                .put("purchaseTime", System.currentTimeMillis()).put("delivered", false);
        orders.put(orderId, order);

        JSONObject ret = new JSONObject().put("orderId", orderId);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("wechat".equals(channel)) {
            // The prepayid and sign are made locally, whereas WeChat Pay issues the prepay id from
            // its own order API and signs these fields with the merchant key.
            ret.put("appid", params.optString("channelAppId")).put("partnerid", "1900000001")
                    .put("prepayid", "wx" + orderId).put("noncestr", nonce).put("timestamp", timestamp)
                    .put("package", "Sign=WXPay")
                    .put("sign", Integer.toHexString((orderId + nonce + timestamp).hashCode()));
        } else if ("alipay".equals(channel)) {
            // Unsigned and not URL-encoded, unlike an Alipay order string, which carries sign and
            // sign_type.
            ret.put("orderInfo", "app_id=" + params.optString("channelAppId") + "&out_trade_no=" + orderId
                    + "&total_amount=" + params.optString("price") + "&subject=" + params.optString("name")
                    + "&timestamp=" + timestamp);
        }
        return AccountService.ok(JSONObject.quote(Crypto.sealEnvelope(ret.toString())));
    }

    /** One order's state (with orderId), or the player's paid orders not yet handed to the game. */
    private static StandInServer.Response check(Map<String, String> form) throws Exception {
        JSONArray results = new JSONArray();
        String orderId = form.get("orderId");
        if (orderId != null) {
            JSONObject order = orders.get(orderId);
            if (order == null) {
                return AccountService.error(40, "no such order");
            }
            if (order.getInt("state") == PAID) {
                order.put("delivered", true);
            }
            results.put(order);
        } else {
            List<JSONObject> missed = new ArrayList<>();
            for (JSONObject order : orders.values()) {
                if (order.getString("userId").equals(form.getOrDefault("userId", ""))
                        && order.getInt("state") == PAID && !order.getBoolean("delivered")) {
                    missed.add(order);
                }
            }
            for (JSONObject order : missed) {
                order.put("delivered", true);
                results.put(order);
            }
        }
        return AccountService.ok(new JSONObject().put("checkOrderResults", results).toString());
    }
}
