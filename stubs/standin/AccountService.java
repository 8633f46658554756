/*
 * Routes the account, WeChat user-info and real-name paths to handlers that keep accounts, SMS
 * codes and verified identities in static maps shared by every request. Login and bind read their
 * parameters from a form field opened with Crypto's envelope and seal their answers the same way,
 * while the real-name paths encrypt with the gateway key and an iv taken from each request's
 * timestamp.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK maker's account server (api/...) and its real-name gateway (api/v1/...), and
 * for WeChat's user-info API (sns/userinfo), which answers for the WeChat accounts made here.
 * Accounts are made on first login and found again by channel and identity (phone, device id, or
 * the channel's code); SMS codes are random and kept for the test to read; a person's age comes
 * from the birth date in the ID number.
 */
final class AccountService {
    /** One account: its ids and the channel identity it was made for. */
    static final class Account {
        final String userId = "u" + UUID.randomUUID().toString().substring(0, 8);
        final String heiToken = UUID.randomUUID().toString().replace("-", "");
        final String channelToken = "ct-" + heiToken.substring(0, 12);
        final String channelName;
        final String channelUid;

        Account(String channelName, String channelUid) {
            this.channelName = channelName;
            this.channelUid = channelUid;
        }

        JSONObject toJson() throws Exception {
            JSONObject object = new JSONObject();
            object.put("userId", userId);
            object.put("heiToken", heiToken);
            object.put("channelUid", channelUid);
            object.put("channelToken", channelToken);
            object.put("channelUserName", channelName + "-" + channelUid);
            object.put("headimgurl", "");
            object.put("expireTime", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
            return object;
        }
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** gameUserId -> {status, age, name, idCard} */
    private static final Map<String, JSONObject> realNames = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    private AccountService() {
    }

    /** The last SMS code sent to the phone ("86-13800000000"), as a test reads it off the phone. */
    static String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    static void register(StandInServer server) {
        server.on("/api/safeCode", request -> sendCode(envelope(request)));
        server.on("/api/sendCodeByCid", request -> sendCode(envelope(request)));
        server.on("/api/safeLogin", request -> login(envelope(request)));
        server.on("/api/safeBind", request -> bind(envelope(request)));
        server.on("/api/validCodeByCid", request -> bind(envelope(request)));
        server.on("/api/userActionCollect", request -> ok("{}"));
        server.on("/sns/userinfo", AccountService::weChatUser);
        server.on("/api/v1/realnames", AccountService::realNames);
        server.on("/api/v1/statuses", request -> cube(request, "{\"code\":0}"));
        server.on("/api/v1/relations", request -> cube(request, "{\"code\":0}"));
    }

    static StandInServer.Response ok(String retJson) {
        return StandInServer.Response.ok("{\"code\":0,\"message\":\"ok\",\"ret\":" + retJson + "}");
    }

    static StandInServer.Response error(int code, String message) throws Exception {
        return StandInServer.Response.ok(new JSONObject().put("code", code).put("message", message).toString());
    }

    private static StandInServer.Response sealed(JSONObject ret) throws Exception {
        return ok(JSONObject.quote(Crypto.sealEnvelope(ret.toString())));
    }

    private static JSONObject envelope(StandInServer.Request request) throws Exception {
        return new JSONObject(Crypto.openEnvelope(request.form().get("data")));
    }

    static Account byToken(String token) {
        for (Account account : accounts.values()) {
            if (account.heiToken.equals(token)) {
                return account;
            }
        }
        return null;
    }

    private static StandInServer.Response sendCode(JSONObject params) throws Exception {
        String phone = params.optString("phone");
        if (!phone.matches("(\\d{1,4}-)?\\d{5,15}")) {
            return error(8, "bad phone number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return ok("{\"codeLength\":6}");
    }

    /** The channel's identity for an account: the phone for mobile, the device for guests, else a uid made from the code. */
    private static String identity(JSONObject params) throws Exception {
        String channel = params.optString("channelName");
        if (channel.equals("mobile")) {
            String phone = params.optString("phone");
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(params.optString("code"))) {
                return null;
            }
            smsCodes.remove(phone);
            return phone;
        } else if (channel.equals("guest")) {
            return params.optString("udid");
        }
        String code = params.optString("code");
        // Any non-empty code is accepted, and a repeated code always yields the same uid and so
        // the same account; WeChat itself turns a login code into the openid through its own API
        // and accepts each code only once.
        return code.isEmpty() ? null : "openid-" + Integer.toHexString(code.hashCode());
    }

    private static StandInServer.Response login(JSONObject params) throws Exception {
        String channel = params.optString("channelName");
        String uid = identity(params);
        if (uid == null || uid.isEmpty()) {
            return error(3, channel.equals("mobile") ? "验证码错误" : "channel code missing");
        }
        Account account = accounts.computeIfAbsent(channel + ":" + uid, key -> new Account(channel, uid));
        return sealed(account.toJson());
    }

    private static StandInServer.Response bind(JSONObject params) throws Exception {
        Account account = byToken(params.optString("token"));
        if (account == null) {
            return error(2, "未登录");
        }
        String channel = params.optString("channelName");
        String uid;
        if (channel.equals("mobile") && !params.optString("bindToken").isEmpty()) {
            Account phoneAccount = byToken(params.optString("bindToken"));
            uid = phoneAccount == null ? null : phoneAccount.channelUid;
        } else {
            uid = identity(params);
        }
        if (uid == null || uid.isEmpty()) {
            return error(3, channel.equals("mobile") ? "验证码错误" : "channel code missing");
        }
        return sealed(new JSONObject().put("channelName", channel).put("channelUid", uid));
    }

    /** WeChat's details of the player whose access token and openid a WeChat login handed out. */
    private static StandInServer.Response weChatUser(StandInServer.Request request) throws Exception {
        Account account = accounts.get("wechat:" + request.query.getOrDefault("openid", ""));
        // The access token accepted here is the account's fixed channelToken and never expires,
        // unlike WeChat access tokens, which expire after 7200 seconds.
        if (account == null || !account.channelToken.equals(request.query.get("access_token"))) {
            return StandInServer.Response.ok("{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
        }
        return StandInServer.Response.ok(new JSONObject().put("openid", account.channelUid)
                .put("nickname", "nick-" + account.userId).put("sex", 0).put("province", "").put("city", "")
                .put("country", "CN").put("headimgurl", "").put("privilege", new JSONArray())
                .put("unionid", "union-" + account.userId).toString());
    }

    /** The gateway's iv: MD5 of the request's timestamp and the shared secret. */
    private static byte[] cubeIv(StandInServer.Request request) throws Exception {
        return Crypto.md5(request.query.get("timestamp") + Crypto.CUBE_KEY);
    }

    private static StandInServer.Response cube(StandInServer.Request request, String json) throws Exception {
        return StandInServer.Response.ok(Crypto.encrypt(json, Crypto.CUBE_KEY, cubeIv(request)));
    }

    private static StandInServer.Response realNames(StandInServer.Request request) throws Exception {
        if (request.method.equals("GET")) {
            JSONObject person = realNames.get(request.query.getOrDefault("gameUserId", ""));
            JSONObject info = person == null ? new JSONObject().put("status", 0)
                    : new JSONObject().put("status", 1).put("age", person.getInt("age"));
            return cube(request, new JSONObject().put("code", 0).put("data", new JSONObject().put("info", info)).toString());
        }
        JSONObject body = new JSONObject(Crypto.decrypt(request.text(), Crypto.CUBE_KEY, cubeIv(request)));
        String idCard = body.optString("idCard");
        if (!idCard.matches("\\d{17}[\\dXx]") || body.optString("name").length() < 2) {
            return cube(request, "{\"code\":1,\"message\":\"identity not valid\"}");
        }
        LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        int age = Period.between(birth, LocalDate.now()).getYears();
        JSONObject info = new JSONObject().put("status", 1).put("age", age);
        realNames.put(body.optString("gameUserId"), info);
        return cube(request, new JSONObject().put("code", 0).put("data", new JSONObject().put("info", info)).toString());
    }
}
