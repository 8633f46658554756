/*
 * Turns a JSON response into a WeChat PayReq and sends it through IWXAPI. The callback and order
 * id are stored statically so that WXPayEntryActivity.onResp can report the final result. Failures
 * found here are reported at once with code 0: an empty prepayid, WeChat not installed, or
 * unparseable JSON.
 */
package com.misarel.hei.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.adapter.function.PayAdapterBase;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.basic.SdkConfigWeChat;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需要找游戏服拿到prepayId,需要orderid，然后在透传给我适配器<br/>
 */
public class PayAdapterWeChat extends PayAdapterBase {

	public static boolean goPay;
	public static String orderId = "";
	public static ChannelSDKCallback callback;

	@Override
	public void pay(Activity act, PaymentInfo payinfo, UserInfo userinfo, final ChannelSDKCallback c) {
		callback = c;
		orderId = payinfo.getOrderId();
		HeLog.d("payInfo.getResponse() : " + payinfo.getResponse());
		try {
			JSONObject object = new JSONObject(payinfo.getResponse());
			PayReq request = new PayReq();
			// Keys are read in lowercase, and a missing key becomes an empty string; only an empty
			// prepayid stops the request.
			request.appId = object.optString("appid");
			request.partnerId = object.optString("partnerid");
			request.prepayId = object.optString("prepayid");
			request.nonceStr = object.optString("noncestr");
			request.timeStamp = object.optString("timestamp");
			request.packageValue = object.optString("package");
			request.sign = object.optString("sign");
			request.extData = "app data";

			if (!TextUtils.isEmpty(request.prepayId)) {
				IWXAPI msgApi = WXAPIFactory.createWXAPI(act, SdkConfigWeChat.APP_ID);

				if (msgApi.isWXAppInstalled() == false) {
					c.onResult(0, 0, "请安装微信客户端");
				} else {
					// goPay is set only on this path, right before the request leaves, so it stays
					// unchanged on every early failure.
					goPay = true;
					msgApi.sendReq(request);
				}
			} else c.onResult(0, 0, "微信下单失败, 请检查参数是否正确");
		} catch (JSONException e) {
			c.onResult(0, 0, "");
		}

	}

	@Override
	public String getChannelAppId() {
		// Returns the payment app id, which is a separate constant from the APP_ID used to create
		// the API.
		return SdkConfigWeChat.PAYMENT_APP_ID;
	}

}
