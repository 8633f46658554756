/*
 * Signs and sends real-name and account requests to a gateway whose host, app id and secret key
 * come from asset config. Each request method follows the same steps: it reads the id and key and
 * stops early if either is empty, then builds a header object carrying the current millisecond
 * timestamp. It derives an IV from the timestamp plus the key, AES-CBC encrypts the JSON body
 * where there is one, hashes header, body and key into a signature, and sends the request to a
 * path under the host. searchForCube and addForCube decrypt the reply with the same key and IV and
 * report through a HeSDKNetCallback; the other two only log.
 */
package com.misarel.hei.net.certification;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.misarel.hei.android.okhttp.HttpRequest;
import com.misarel.hei.android.okhttp.listener.ResponseListener;
import com.misarel.hei.android.utils.AESCbcUtil;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.JsonUtils;
import com.misarel.hei.android.utils.MD5EncodeUtil;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.StringUtils;
import com.misarel.hei.net.callback.HeSDKNetCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class HeSDKCertHelper {
    /**
     * Lazily created single instance, which also holds the cached app id and key below.
     */
    private static HeSDKCertHelper mInstance;
    private static final String CERT_CN = "https://cube-gateway.example/";
    /**
     * Caches for the config values; an empty value means not loaded, so a missing config entry is
     * read again on each call.
     */
    private String Cube_AppID = "";
    private String Cube_SecretKey = "";
    private static final String TAG = "[HeSDKCertHelper] ";

    private HeSDKCertHelper() {

    }
    public static HeSDKCertHelper getInstance(){
        if(mInstance == null){
            mInstance = new HeSDKCertHelper();
        }
        return  mInstance;
    }

    /**
     * The gateway host: the gsp_cube_host setting, or CERT_CN without it.
     */
    public String getCertHost(Context context){
        String host = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,"gsp_cube_host");
        return TextUtils.isEmpty(host) ? CERT_CN : host;
    }
    /**
     * Returns the cached key, or else reads gsp_cube_key from asset config and caches it; an empty
     * result is returned as is and read again next time.
     */
    public String getCubeSercetKey(Context context){
        if (!TextUtils.isEmpty(Cube_SecretKey)){
            return Cube_SecretKey;
        }
        Cube_SecretKey = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,"gsp_cube_key");
        return Cube_SecretKey;
    }
    /**
     * Same caching as the key getter, for gsp_cube_appid.
     */
    public String getCubeAppID(Context context){
        if (!TextUtils.isEmpty(Cube_AppID)){
            return Cube_AppID;
        }
        Cube_AppID = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context,"gsp_cube_appid");
        return Cube_AppID;
    }
    /**
     * Looks up real-name info for gameUserId with a signed GET that has no body. On success the
     * callback receives data.info as a string; on failure it receives FAILED with a code, an
     * exception message or the raw reply.
     */
    public void searchForCube(final Context context, final String gameUserId, final HeSDKNetCallback callback){
        final String key = getCubeSercetKey(context);
        final String cubeAppID = getCubeAppID(context);
        // Without both id and key no signature or IV can be built, so the callback gets FAILED
        // synchronously and nothing is sent.
        if (TextUtils.isEmpty(cubeAppID) || TextUtils.isEmpty(key)){
            HeLog.e(TAG+"统一账户认证服务密钥未配置");
            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "统一账户认证服务密钥未配置");
            return;
        }
        // This one timestamp goes into both the header and the IV seed, so the two stay
        // consistent.
        long timetemp = System.currentTimeMillis();
        JSONObject Header = null;
        try{
            Header = new JSONObject();
            Header.put("appId", cubeAppID);
            Header.put("timestamp",timetemp+"");
            Header.put("service", "anti-addiction");
            Header.put("encryption", "aes-128-cbc");
            Header.put("gameUserId", gameUserId);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The IV seed is the timestamp text followed by the key; for example, timestamp 1000 and
        // key "abc" give "1000abc", which MD5Encode2Byte turns into the IV bytes. The IV is final
        // so the callback can decrypt the reply with it.
        String ivString = timetemp+key;
        final byte[] iv = MD5EncodeUtil.MD5Encode2Byte(ivString);
        // The signature covers the serialized header plus the key only; the POST methods hash
        // header, ciphertext and key, in that order.
        String signstring = JsonUtils.stringJson(Header)+key;
        final String signstr = StringUtils.getSha256Hash(signstring);
        // The serialized header follows "?" and is followed by &sign= with the lowercased hash.
        String url = getCertHost(context)+"api/v1/realnames?"+JsonUtils.stringJson(Header)+"&sign="+signstr.toLowerCase();
        HttpRequest.StringGET(context, url, null, new ResponseListener() {
            @Override
            public void onResponse(String s, Exception e) {
                // An empty reply counts as a failure even when no exception was reported.
                if (!TextUtils.isEmpty(s)&&e==null){
                    // The reply is decrypted with the same key and the IV computed for this call.
                    String response = AESCbcUtil.decrypt(s,key,iv);
                    HeLog.d(TAG+"searchForCube realnames response:" + response);
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        if(code == 0 ){
                            // If data is absent, data.optString throws, and the catch below turns
                            // that into FAILED with the exception message.
                            JSONObject data = jsonObject.optJSONObject("data");
                            String info = data.optString("info");
                            callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS,info);
                        } else{
                            HeLog.e(TAG+"searchForCube realnames  failed"+code);
                            // A non-zero code is passed on as its decimal text; for example, code
                            // 1001 becomes "1001".
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED,code+"");
                        }
                    }catch (Exception exception){
                        HeLog.e(TAG,"searchForCube realnames  failed",exception);
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED,exception.getMessage());
                    }

                }else{
                    HeLog.e(TAG+"searchForCube realnames  response 请求失败: "+ e);
                    // The raw reply s is passed back here, and it may be empty or null.
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED,s);
                }
            }
        });
    }
    /**
     * Submits the real-name data in jsonObject as an AES-CBC encrypted POST body and reports the
     * user's age on success; every failure path reports FAILED with "0".
     */
    public void addForCube(final Context context, JSONObject jsonObject, final HeSDKNetCallback callback){
        final String key = getCubeSercetKey(context);
        final String cubeAppID = getCubeAppID(context);
        if (TextUtils.isEmpty(cubeAppID) || TextUtils.isEmpty(key)){
            HeLog.e(TAG+"统一账户认证服务密钥未配置");
            callback.onResult(HeSDKNetCallback.ResultCode.FAILED, "统一账户认证服务密钥未配置");
            return;
        }
        long timetemp = System.currentTimeMillis();
        JSONObject header = null;
        try {
            header = new JSONObject();
            header.put("appId", cubeAppID);
            header.put("timestamp", timetemp + "");
            header.put("service", "anti-addiction");
            header.put("encryption", "aes-128-cbc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ivString = timetemp + key;
        final byte[] iv = MD5EncodeUtil.MD5Encode2Byte(ivString);
        // The body is encrypted before signing because the signature covers the ciphertext, not
        // the plain JSON.
        final String body =AESCbcUtil.encrypt(jsonObject.toString(), key, iv);
        String signstring = JsonUtils.stringJson(header)+body+key;
        String signstr = StringUtils.getSha256Hash(signstring);
        String url = getCertHost(context)+"api/v1/realnames?"+JsonUtils.stringJson(header)+"&sign="+signstr.toLowerCase();
        HttpRequest.StringPOST(context, url, body, new ResponseListener() {
            @Override
            public void onResponse(String s, Exception e) {
                if (!TextUtils.isEmpty(s)&&e==null){
                    String response = AESCbcUtil.decrypt(s,key,iv);
                    HeLog.d(TAG+"addForCube realnames response:" + response);
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        if(code == 0 ){
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONObject info = data.optJSONObject("info");
                            int status = info.optInt("status");
                            // Only statuses 1 and 2 count as success; for example, info {status:2,
                            // age:17} yields SUCCESS "17", while status 0 or 3 yields FAILED "0".
                            // An absent age reads as 0.
                            if(status == 1 || status == 2){
                                int age = info.optInt("age");
                                HeLog.d(TAG+"addForCube realnames  succes  "+info);
                                callback.onResult(HeSDKNetCallback.ResultCode.SUCCESS,age+"");
                            }else
                            {
                                HeLog.e(TAG+"addForCube realnames  failed status ： "+status);
                                callback.onResult(HeSDKNetCallback.ResultCode.FAILED,"0");
                            }

                        } else{
                            HeLog.e(TAG+"addForCube realnames  failed ："+code);
                            callback.onResult(HeSDKNetCallback.ResultCode.FAILED,"0");
                        }
                    }catch (Exception exception){
                        HeLog.e(TAG,"addForCube realnames failed",exception);
                        callback.onResult(HeSDKNetCallback.ResultCode.FAILED,"0");
                    }

                }else{
                    HeLog.e(TAG+"addForCube realnames  response 请求失败: "+ e);
                    callback.onResult(HeSDKNetCallback.ResultCode.FAILED,"0");
                }
            }
        });

    }

    /**
     * Posts encrypted status data to the statuses path with no callback; the reply is only logged
     * at debug level, without decryption. A missing id or key just logs and returns.
     */
    public void updateForCube(Context context, JSONObject jsonObject){
        final String key = getCubeSercetKey(context);
        final String cubeAppID = getCubeAppID(context);
        if (TextUtils.isEmpty(cubeAppID) || TextUtils.isEmpty(key)){
            HeLog.e(TAG+"统一账户认证服务密钥未配置");
            return;
        }
        long timetemp = System.currentTimeMillis();
        JSONObject Header = null;
        try{
            Header = new JSONObject();
            Header.put("appId", cubeAppID);
            Header.put("timestamp",timetemp+"");
            Header.put("service", "anti-addiction");
            Header.put("encryption", "aes-128-cbc");
        }catch (JSONException e){
            e.printStackTrace();
        }
        String ivString = timetemp+key;
        byte[] iv = MD5EncodeUtil.MD5Encode2Byte(ivString);
        String body = AESCbcUtil.encrypt(jsonObject.toString(), key, iv);
        String signstring = JsonUtils.stringJson(Header)+body+key;
        String signstr = StringUtils.getSha256Hash(signstring);
        String url = getCertHost(context)+"api/v1/statuses?"+JsonUtils.stringJson(Header)+"&sign="+signstr.toLowerCase();
        HttpRequest.StringPOST(context, url, body, new ResponseListener() {
            @Override
            public void onResponse(String s, Exception e) {
                HeLog.d(TAG+"updateForCube response:" + s);
            }
        });
    }
    /**
     * Posts encrypted account data with service "passport" to the relations path; like
     * updateForCube, it reports nothing back to the caller.
     */
    public void passportForCube(Context context, JSONObject object){
        final String key = getCubeSercetKey(context);
        final String cubeAppID = getCubeAppID(context);
        if (TextUtils.isEmpty(cubeAppID) || TextUtils.isEmpty(key)){
            HeLog.e(TAG+"统一账户认证服务密钥未配置");
            return;
        }
        long timetemp = System.currentTimeMillis();
        JSONObject Header = null;
        try{
            Header = new JSONObject();
            Header.put("appId", cubeAppID);
            Header.put("timestamp",timetemp+"");
            Header.put("service", "passport");
            Header.put("encryption", "aes-128-cbc");
        }catch (JSONException e){
            e.printStackTrace();
        }
        String ivString =timetemp+key;
        final byte[] iv = MD5EncodeUtil.MD5Encode2Byte(ivString);
        String body =AESCbcUtil.encrypt(object.toString(), key, iv);
        String signstring = JsonUtils.stringJson(Header)+body+key;
        String signstr = StringUtils.getSha256Hash(signstring);
        String url = getCertHost(context)+"api/v1/relations?"+JsonUtils.stringJson(Header)+'&'+"sign="+signstr.toLowerCase();

        HttpRequest.StringPOST(context, url, body, new ResponseListener() {
            @Override
            public void onResponse(String s, Exception e) {
                if (!TextUtils.isEmpty(s)&& e==null){
                    // The reply is decrypted only when the "he-games" tag is loggable at DEBUG, so
                    // the decryption is skipped when that level is off.
                    if (Log.isLoggable("he-games", Log.DEBUG)) {
                        HeLog.d(TAG+"passportForCube response:" + AESCbcUtil.decrypt(s,key,iv));
                    }

                }else{
                    // Logs both the raw reply and the exception, either of which may be null.
                    HeLog.e(TAG+"passportForCube response 请求失败: "+s+"  "+e);
                }
            }
        });

    }

}
