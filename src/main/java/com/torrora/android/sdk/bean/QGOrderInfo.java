/*
 * An order the game asks to pay: its own order id, the product, the price it suggests, and the
 * ids and Google price the payment adds on the way.
 */
package com.torrora.android.sdk.bean;

public class QGOrderInfo {
    private String productOrderId;
    private String qkOrderNo;
    private String goodsId;
    private String orderSubject;
    private double amount;
    private String suggestCurrency;
    private String extrasParams;
    private String skuType;
    private double googlePrice;
    private String googleCurrency;
    private int payType;

    public String getProductOrderId() { return productOrderId; }
    public void setProductOrderId(String productOrderId) { this.productOrderId = productOrderId; }

    public String getQkOrderNo() { return qkOrderNo; }
    public void setQkOrderNo(String qkOrderNo) { this.qkOrderNo = qkOrderNo; }

    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }

    public String getOrderSubject() { return orderSubject; }
    public void setOrderSubject(String orderSubject) { this.orderSubject = orderSubject; }

    public double getDoubleAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }

    public String getSuggestCurrency() { return suggestCurrency; }
    public void setSuggestCurrency(String suggestCurrency) { this.suggestCurrency = suggestCurrency; }

    public String getExtrasParams() { return extrasParams; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }

    /** "subs" for a subscription, anything else for a one-time product. */
    public String getSkuType() { return skuType; }
    public void setSkuType(String skuType) { this.skuType = skuType; }

    public double getGooglePrice() { return googlePrice; }
    public void setGooglePrice(double googlePrice) { this.googlePrice = googlePrice; }

    public String getGoogleCurrency() { return googleCurrency; }
    public void setGoogleCurrency(String googleCurrency) { this.googleCurrency = googleCurrency; }

    /** The payment channel the order goes through (30 = Google Play). */
    public void changeType(int payType) { this.payType = payType; }
    public int getPayType() { return payType; }

    @Override
    public String toString() {
        return "productOrderId=" + productOrderId + "/qkOrderNo=" + qkOrderNo + "/goodsId=" + goodsId + "/amount=" + amount + " " + suggestCurrency + "/payType=" + payType;
    }
}
