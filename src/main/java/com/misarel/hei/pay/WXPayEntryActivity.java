/*
 * Receives WeChat's payment result. The activity passes its launching intent, or any later intent,
 * to IWXAPI.handleIntent, which calls onReq or onResp on this handler. onResp forwards pay
 * responses to the static callback stored by PayAdapterWeChat and adds that class's static orderId
 * to cancel and failure messages. It then finishes the activity.
 */
package com.misarel.hei.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.basic.SdkConfigWeChat;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, SdkConfigWeChat.APP_ID);
		// handleIntent dispatches to onResp or onReq on this object.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when the existing activity instance is reused for a
		// new result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		HeLog.i("wechat pay, onReq, type = " + req.getType() + ", openId = " + req.openId + ", transaction = " + req.transaction);
	}

	@Override
	public void onResp(BaseResp resp) {
		HeLog.i("wechat pay, onResp, errCode = " + resp.errCode + ", errStr = " + resp.errStr);
		
		// 回调结果 1: 成功, 2: 取消, 0: 失败
		if (resp != null) {
			// Responses of any other type produce no callback but still reach finish below.
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
				switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					if(PayAdapterWeChat.callback != null) PayAdapterWeChat.callback.onResult(1, 0, "");
					break;

				case BaseResp.ErrCode.ERR_USER_CANCEL:
					if(PayAdapterWeChat.callback != null) PayAdapterWeChat.callback.onResult(2, 0, "orderid:" + PayAdapterWeChat.orderId);
					break;
					
				default:
					if(PayAdapterWeChat.callback != null) PayAdapterWeChat.callback.onResult(0, 0, "orderid:" + PayAdapterWeChat.orderId + " ,errorStr:" + resp.errStr + ",other errors");
					break;
				}
			}
		} else {
			// The null branch reports failure with the stored order id.
			if(PayAdapterWeChat.callback != null) PayAdapterWeChat.callback.onResult(0, 0, "orderid:" + PayAdapterWeChat.orderId);
		}

		// Finishing in every case keeps this activity from staying on screen after the result is
		// handled.
		finish();
	}
	
	
}
