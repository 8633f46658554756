/*
 * Carries payment outcomes to the game: purchased reports one order with its error code, order id,
 * payload and PaymentInfo, and each query method returns a code and a PaymentInfo list.
 */
package com.misarel.hei.android.callback;

import com.misarel.hei.adapter.entity.PaymentInfo;
import com.misarel.hei.android.constants.HeiErrorCode;

import java.util.List;

/**
 * Payment results for the game: code 1 success, 2 cancel, 0 failure.
 */
public interface HeSDKPurchaseListener {
    void purchased(int resultCode, HeiErrorCode errorCode, String orderId, String developerPayload, PaymentInfo paymentInfo);

    void queryMissOrder(int code, List<PaymentInfo> products);

    void queryPurchaseHistoryAsync(int code, List<PaymentInfo> products);

    void queryAllProductInfo(int code, List<PaymentInfo> products);
}
