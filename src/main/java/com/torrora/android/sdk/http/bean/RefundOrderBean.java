/*
 * Holds a refund order's goods id, number, subject, USD amount and currency symbol.
 */
package com.torrora.android.sdk.http.bean;

public class RefundOrderBean {

	public String orderGoodsId;

	public String orderNo;

	public String orderSubject;

	public String usdAmount;

	public String currSymbol;

}
