package com.misarel.hei.android.constants;

/**
 * Payment result codes in the 30000 range, one apart in declaration order; getValue returns the
 * number, not ordinal().
 */
public enum HeiErrorCode {
	PAYMENT_UNKNOWN(30000),		// 未知错误
	PAYMENT_NEED_LOGIN(30001),		// 需要登陆
	PAYMENT_INIT_ORDER_FAILURE(30002),		// 初始化订单失败
	/**
	 * SDK_* codes report the channel SDK's own result, while HEI_* codes report the outcome after
	 * server processing.
	 */
	PAYMENT_SDK_SUCCESS(30003), 	//渠道支付请求成功
	PAYMENT_SDK_FAILURE(30004), 	//渠道支付请求失败
	PAYMENT_SDK_CANCEL(30005), 	//	渠道支付取消
	PAYMENT_HEI_SUCCESS(30006),		// 成功
	PAYMENT_HEI_FAILURE(30007),		// 失败
	PAYMENT_HEI_CANCELLED(30008),	// 取消
	PAYMENT_HEI_FRAUD(30009),		// 欺诈订单
	PAYMENT_HEI_DUPLICATE_ORDER(30010),// 重复订单
	PAYMENT_HEI_REPEAT_ADD_COIN(30011),// 重复发放
	PAYMENT_HEI_CONSUME_ERROR(30012),// 渠道消耗出错
	PAYMENT_HEI_ADD_COIN_ERROR(30013),// 服务器发放货币出错
	PAYMENT_HEI_DUPLICATE_CHANNEL_ORDER_ID(30014),// 重复渠道订单号
	PAYMENT_HEI_SERVER_FAILURE(30015),		// 服务器请求错误
	PAYMENT_HEI_SKU_FAILURE(30016),		// sku查询失败

	PAYMENT_INIT_ORDER_SUCCESS(30017),		// 初始化订单成功
	PAYMENT_QUARY_ORDER(30018),		//	发起查询未处理订单
	PAYMENT_QUARY_ORDER_SUCCESS(30019),		//	查询未处理订单结果
	PAYMENT_QUARY_ORDER_COMFRIM_SUCCESS(30020),		//	确定订单已经处理请求成功
	PAYMENT_CLICK_TOOQUICK(30021),		//	点击过快
	PAYMENT_NETWORK_ERROR(30022), 		//网络错误
	PAYMENT_INIT_FAILURE(30023), 		//	初始化失败
	PAYMENT_PARAMS_ERROR(30024),		//	参数错误
	/**
	 * Carries no description; its value still takes a place in the sequence and must not be
	 * reused.
	 */
	PAYMENT_PARAMS_OWEN(30025),
	PAYMENT_SDK_PENDING(30026),						//	渠道支付请求订单确认中
	PAYMENT_UNSUPPORT(30027),							//支付系统不支持
	PAYMENT_INELIGIBLE_FOR_SUBSCRIPTION_OFFER(30028),		// 不符合订阅优惠资格
	PAYMENT_INVALID_SUBSCRIPTION_PRICE(30029),		// 无法识别的订阅价格
	PAYMENT_CLOUD_SERVICE_PERMISSIONDENIED(30030),						// 云计费接口权限受限

	/**
	 * New codes go before this semicolon and continue from 30031 so existing values stay stable.
	 */
	;
	private final int value;
	HeiErrorCode(int value){
		this.value = value;
	}

	public int getValue(){
		return value;
	}

}
