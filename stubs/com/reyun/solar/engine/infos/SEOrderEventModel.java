// Stand-in for SolarEngine's SEOrderEventModel: one order event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEOrderEventModel {
    private final String text;

    public SEOrderEventModel(String orderId, double payAmount, String currencyType, String payType, String status, JSONObject customProperties) {
        text = "orderId=" + orderId + ", payAmount=" + payAmount + ", currencyType=" + currencyType + ", payType=" + payType
                + ", status=" + status + ", customProperties=" + customProperties;
    }

    @Override
    public String toString() {
        return text;
    }
}
