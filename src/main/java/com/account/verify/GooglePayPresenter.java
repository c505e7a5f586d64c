package com.account.verify;

import com.android.billingclient.api.Purchase;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.http.bean.UserData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Google 支付: asks the server for the SDK's order before billing, and has the server verify the
 * purchase against that order afterwards (verify type SIGNATURE-V3 for one-time products,
 * SUBSCRIPTIONS-V3 for subscriptions, SINGLEPLAYERGAME-V3 for single-player games).
 */
public final class GooglePayPresenter extends BasePresenter<BillingCallback> {
    private String verifyType = "SIGNATURE-V3";

    public GooglePayPresenter(BillingCallback view) {
        super(view);
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    /** The order made reaches the view as onPaymentError(goodsId, qkOrderNo), a refusal as onQueryError. */
    public void createOrder(QGOrderInfo orderInfo, Map<String, Object> orderParams) {
        Map<String, Object> params = new HashMap<>(orderParams);
        UserData user = GsDataManager.INSTANCE.getUserData();
        params.put("uid", user == null ? "" : user.getUid());
        params.put("productOrderId", orderInfo.getProductOrderId());
        params.put("goodsId", orderInfo.getGoodsId());
        params.put("orderSubject", orderInfo.getOrderSubject());
        params.put("amount", orderInfo.getDoubleAmount());
        params.put("currency", orderInfo.getSuggestCurrency());
        params.put("extrasParams", orderInfo.getExtrasParams());
        params.put("skuType", orderInfo.getSkuType());
        params.put("payType", orderInfo.getPayType());
        HttpClient.post("/v1/auth/createOrder", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getTarget() != null) {
                    getTarget().onPaymentError(orderInfo.getGoodsId(), result.optJSONObject("data").optString("qkOrderNo"));
                }
            }

            @Override
            public void onFailed(CodedException e) {
                if (getTarget() != null) {
                    getTarget().onQueryError(e.getErrorMessage());
                }
            }
        });
    }

    /** A verified purchase reaches the view as onPurchaseFinished(purchase, sandbox), a refusal as onPurchaseFailed. */
    public void verifyPurchase(Purchase purchase) {
        Map<String, Object> params = new HashMap<>();
        params.put("purchaseData", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        params.put("verifyType", verifyType);
        HttpClient.post("/v1/auth/verifyPurchase", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getTarget() != null) {
                    getTarget().onPurchaseFinished(purchase, result.optJSONObject("data").optBoolean("sandbox"));
                }
            }

            @Override
            public void onFailed(CodedException e) {
                if (getTarget() != null) {
                    getTarget().onPurchaseFailed(purchase, e);
                }
            }
        });
    }
}
