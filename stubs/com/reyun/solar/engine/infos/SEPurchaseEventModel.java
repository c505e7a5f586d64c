// Stand-in for SolarEngine's SEPurchaseEventModel: one in-app purchase event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEPurchaseEventModel {
    private final String text;

    public SEPurchaseEventModel(String orderId, double payAmount, String currencyType, String payType, String productId,
                                String productName, int productNum, int payStatus, String failReason, JSONObject customProperties) {
        text = "orderId=" + orderId + ", payAmount=" + payAmount + ", currencyType=" + currencyType + ", payType=" + payType
                + ", productId=" + productId + ", productName=" + productName + ", productNum=" + productNum
                + ", payStatus=" + payStatus + ", failReason=" + failReason + ", customProperties=" + customProperties;
    }

    @Override
    public String toString() {
        return text;
    }
}
