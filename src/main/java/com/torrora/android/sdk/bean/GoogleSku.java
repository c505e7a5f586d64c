/*
 * One Google Play product as the game sees it; amountMicros is the price in millionths.
 */
package com.torrora.android.sdk.bean;

public class GoogleSku {
    public String skuId;
    public String type;
    public String title;
    public String name;
    public String price;
    public String currency;
    public long amountMicros;
}
