/*
 * Holds one product or order as a mutable bean passed between the game and a pay adapter. Strings
 * start null, and the numeric and flag fields start at 0 and false; nothing here validates or
 * converts them.
 */
package com.misarel.hei.adapter.entity;

/**
 * One product or order.
 */
public class PaymentInfo {
    private String goodsId;
    private String sku;
    private String skuType;
    /**
     * Kept as text exactly as given; nothing here parses it as a number or ties it to the
     * currency.
     */
    private String price;
    private String name;
    private String desc;
    private String developerPayload;
    private String gameHeaderPayload;
    private String orderId;
    private String response;
    private String extras;
    private String currency;
    private String showPrice;
    private String purchaseUid;
    /**
     * Both times are plain longs that stay 0 until set; no unit is fixed here.
     */
    private long expiresTime;
    private long purchaseTime;
    private boolean autoRenewing;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getGameHeaderPayload() {
        return gameHeaderPayload;
    }

    public void setGameHeaderPayload(String gameHeaderPayload) {
        this.gameHeaderPayload = gameHeaderPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getExtras() {
        return extras;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public String getPurchaseUid() {
        return purchaseUid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public String toString() {
        // Prints only seven fields, leaving out response, currency, extras, the times and the
        // rest; unset values print as "null", e.g. goodsId "g1" with no sku starts
        // "PaymentInfo{goodsId=g1, sku=null".
        return "PaymentInfo{goodsId=" + goodsId + ", sku=" + sku + ", skuType=" + skuType + ", price=" + price
                + ", name=" + name + ", orderId=" + orderId + ", developerPayload=" + developerPayload + "}";
    }
}
