/*
 * Runs one Google Play purchase as a chain of callbacks on this screen. onCreate connects and
 * looks up the product, and the server order number then arrives in onPaymentError, which launches
 * billing. A paid purchase goes to the presenter for verification; onPurchaseFinished confirms it
 * through the billing helper and onPurchaseFailed ends with an error. Each step reads the same
 * order info from GooglePayManager, so the ids written there before billing reach every later
 * report. Failure, cancel and a confirmed purchase all dismiss the loading view and finish the
 * screen, and onDestroy closes the billing connection.
 */
package com.torrora.android.sdk.pay.google.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.account.verify.Analytics;
import com.account.verify.BillingCallback;
import com.account.verify.BillingClientHelper;
import com.account.verify.CodedException;
import com.account.verify.ErrorReporter;
import com.account.verify.GooglePayManager;
import com.account.verify.GooglePayPresenter;
import com.account.verify.GsDataManager;
import com.android.billingclient.api.Purchase;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.http.bean.UserData;
import com.torrora.android.sdk.mvp.MvpBaseActivity;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Google 支付 for a Play store without ProductDetails (GoogleBillingV5Activity falls back here): the
 * product as SkuDetails, the server's order, billing, the server's verification, consumption, then
 * the game is told with the order ids.
 */
public final class GoogleBillingV4Activity extends MvpBaseActivity<GooglePayPresenter> implements BillingCallback {
    /**
     * One billing connection per screen, opened in onCreate and ended in onDestroy.
     */
    private final BillingClientHelper billingManager = new BillingClientHelper();

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, GoogleBillingV4Activity.class));
    }

    @Override
    protected GooglePayPresenter createPresenter() {
        return new GooglePayPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qg_activity_main);
        showLoading("");
        QGOrderInfo info = GooglePayManager.getInstance().getOrderInfo();
        // Any type other than "subs" counts as a one-time product; the same flag picks the
        // server's verification type and the kind of product query below.
        boolean oneTime = !"subs".equals(info.getSkuType());
        presenter.setVerifyType(oneTime ? "SIGNATURE-V3" : "SUBSCRIPTIONS-V3");
        billingManager.connect(this, new BillingClientHelper.ConnectListener() {
            @Override
            public void onConnectSuccess() {
                // The product must be found before the server order is made, so an unknown goods
                // id ends the screen without creating an order.
                billingManager.querySkuDetails(info.getGoodsId(), oneTime, (Function3<Boolean, Object, String, Unit>) (found, sku, error) -> {
                    if (found) {
                        presenter.createOrder(info, GooglePayManager.getInstance().getOrderParams());
                    } else {
                        onQueryError(error);
                    }
                    // The helper's callback is a Kotlin function type, so the lambda has to return
                    // Unit.
                    return Unit.INSTANCE;
                });
            }

            @Override
            public void onConnectFailed(String message) {
                finishWithError(message);
            }
        });
    }

    /** The server made the order: bill it. */
    @Override
    public void onPaymentError(String goodsId, String qkOrderNo) {
        // The order number goes into the shared order info so later success and failure reports
        // carry it, and is saved as pending before billing starts, so it stays on record until a
        // confirmed purchase removes it.
        QGOrderInfo info = GooglePayManager.getInstance().getOrderInfo();
        info.setQkOrderNo(qkOrderNo);
        GooglePayManager.getInstance().savePendingOrder(qkOrderNo);
        UserData user = GsDataManager.INSTANCE.getUserData();
        // A missing user bills with an empty uid rather than stopping the payment.
        billingManager.launchBilling(this, goodsId, user == null ? "" : user.getUid(), qkOrderNo, new BillingClientHelper.BillingListener() {
            @Override
            public void onBillingFailed(String message) {
                finishWithError(message);
            }

            @Override
            public void onBillingSuccess(Purchase purchase) {
                presenter.verifyPurchase(purchase);
            }

            @Override
            public void onBillingCancel() {
                // Cancel reaches the game as onPayCancel and does not go through finishWithError,
                // so it is not reported as an error.
                SDKImpl.getInstance().getPayCallback().onPayCancel(info.getProductOrderId(), qkOrderNo, "cancel");
                dismissLoading();
                finish();
            }
        });
    }

    @Override
    public void onPurchaseFinished(Purchase purchase, boolean sandbox) {
        // The game hears of success only after the helper confirms the purchase; if confirming
        // fails, it hears onPayFailed instead.
        billingManager.confirmPurchase(this, purchase, (Function2<Boolean, String, Unit>) (ok, error) -> {
            if (!ok) {
                finishWithError(error);
                return Unit.INSTANCE;
            }
            QGOrderInfo info = GooglePayManager.getInstance().getOrderInfo();
            // Clears the pending record saved before billing.
            GooglePayManager.getInstance().removePendingOrder(info.getQkOrderNo());
            Analytics.reportPayment(info.getDoubleAmount(), info.getProductOrderId(), info.getQkOrderNo(), info.getGoodsId(),
                    info.getOrderSubject(), info.getSuggestCurrency(), purchase, MapsKt.mapOf(TuplesKt.to("sandbox", sandbox)));
            // The game is told twice: the plain callback with goods id and extras, then the
            // purchase callback with the Purchase itself.
            SDKImpl.getInstance().getPayCallback().onPaySuccess(info.getProductOrderId(), info.getQkOrderNo(), info.getGoodsId(), info.getExtrasParams());
            SDKImpl.getInstance().getPurchaseCallback().onPaySuccessWithPurchase(info.getProductOrderId(), info.getQkOrderNo(), sandbox, purchase);
            dismissLoading();
            finish();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onPurchaseFailed(Purchase purchase, CodedException exception) {
        // The helper gets the server's error code for this purchase before the game is told of the
        // failure.
        billingManager.handleVerifyError(this, purchase, exception.getCode());
        finishWithError(exception.getErrorMessage());
    }

    @Override
    public void onQueryError(String message) {
        finishWithError(message);
    }

    /**
     * Shared exit for every failure: reports the reason, tells the game with the order ids the
     * shared order info holds at that moment, then closes the screen.
     */
    private void finishWithError(String reason) {
        ErrorReporter.report("google pay failed", reason);
        QGOrderInfo info = GooglePayManager.getInstance().getOrderInfo();
        SDKImpl.getInstance().getPayCallback().onPayFailed(info.getProductOrderId(), info.getQkOrderNo(), reason);
        dismissLoading();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base class has detached the presenter.
        billingManager.endConnection();
    }
}
