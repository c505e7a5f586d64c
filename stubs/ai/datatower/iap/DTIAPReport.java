// Stand-in for DataTower's DTIAPReport: purchase reports are recorded (Recorder "DataTower").
package ai.datatower.iap;

import java.util.Map;

import standin.Recorder;

public final class DTIAPReport {
    private DTIAPReport() {
    }

    public static void reportPurchaseSuccess(String order, String sku, double price, String currency, Map<String, Object> properties) {
        Recorder.record("DataTower", "reportPurchaseSuccess", order, sku, price, currency, properties);
    }
}
