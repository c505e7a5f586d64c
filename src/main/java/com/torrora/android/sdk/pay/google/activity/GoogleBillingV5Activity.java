package com.torrora.android.sdk.pay.google.activity;

import kotlin.UninitializedPropertyAccessException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SDKImpl;
import com.torrora.android.sdk.base.BaseActivity;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.http.bean.UserData;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.account.verify.Analytics;
import com.account.verify.ApiError;
import com.account.verify.BasePresenter;
import com.account.verify.BillingClientHelper;
import com.account.verify.ConfigHolder;
import com.account.verify.WaitingDialogFragment;
import com.account.verify.ErrorReporter;
import com.account.verify.GooglePayManager;
import com.account.verify.GooglePayPresenter;
import com.account.verify.GooglePayView;
import com.account.verify.PayCallback;
import com.account.verify.SingleGameOrderStore;
import com.account.verify.GsDataManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import kotlin.jvm.functions.Function2;

import kotlin.TuplesKt;
import kotlin.Unit;

import kotlin.collections.MapsKt;

public final class GoogleBillingV5Activity extends MvpBaseActivity<GooglePayPresenter> implements GooglePayView, WaitingDialogFragment.WaitingDialogListener {
    private static final String TAG = "GSPayBillingV5Act";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = () -> onTimeoutFinish(this);
    private boolean isOneTimeSku = true;
    private  BillingClientHelper billingManager = new BillingClientHelper();
    private boolean billingLaunchPending = true;
    public static final class PurchaseListener implements BillingClientHelper.BillingListener {
        private final WeakReference activityRef;
        public PurchaseListener(GoogleBillingV5Activity activity) {
            this.activityRef = new WeakReference(activity);

        }

        @Override
        public void onBillingFailed(String message) {
            GoogleBillingV5Activity activity = (GoogleBillingV5Activity) this.activityRef.get();
            if (activity != null) {
                GoogleBillingV5Activity.failWithError(activity, message);
            }
        }

        @Override
        public void onBillingSuccess(Purchase purchase) {
            BaseActivity activity =
                    (GoogleBillingV5Activity) activityRef.get();
            if (activity != null) {
                activity.showLoading("");
            }

            GoogleBillingV5Activity activityV5 =
                    (GoogleBillingV5Activity) activityRef.get();
            if (activityV5 != null) {
                notifyPurchaseReceived(activityV5, purchase);
            }
        }

        @Override
        public void onBillingCancel() {
            GoogleBillingV5Activity activity = (GoogleBillingV5Activity) this.activityRef.get();
            if (activity != null) {
                cancelPayment(activity);
            }
        }
    }

    public static final void cancelPayment(GoogleBillingV5Activity activity) {
        activity.reportCancelAndFinish();
    }

    public static final void startProductQuery(GoogleBillingV5Activity activity) {
        activity.queryProductDetails();
    }

    public static final BasePresenter getPresenter(GoogleBillingV5Activity activity) {
        return activity.presenter;
    }

    public static final BillingClientHelper getBillingManager(GoogleBillingV5Activity activity) {
        return activity.billingManager;
    }

    public static final void finishFromActivity(GoogleBillingV5Activity activity) {
        activity.dismissAndFinish();
    }

    public static final void notifyPurchaseReceived(GoogleBillingV5Activity activity, Purchase purchase) {
        activity.onPurchaseReceived(purchase);
    }

    private static void reportPaySuccess(Purchase purchase) {
        Intrinsics.checkNotNullParameter(purchase, "$purchase");
        QGOrderInfo info = GooglePayManager.getInstance().getOrderInfo();
        PayCallback payCallback = SDKImpl.getInstance().getPayCallback();
        String productOrderId = info.getProductOrderId();
        Intrinsics.checkNotNullExpressionValue(productOrderId, "getProductOrderId(...)");
        String qkOrderNo = info.getQkOrderNo();
        Intrinsics.checkNotNullExpressionValue(qkOrderNo, "getQkOrderNo(...)");
        String goodsId = info.getGoodsId();
        Intrinsics.checkNotNullExpressionValue(goodsId, "getGoodsId(...)");
        String extrasParams = info.getExtrasParams();
        Intrinsics.checkNotNullExpressionValue(extrasParams, "getExtrasParams(...)");
        payCallback.onPaySuccess(productOrderId, qkOrderNo, goodsId, extrasParams);
        PayCallback purchaseCallback = SDKImpl.getInstance().getPurchaseCallback();
        String purchaseProductOrderId = info.getProductOrderId();
        Intrinsics.checkNotNullExpressionValue(purchaseProductOrderId, "getProductOrderId(...)");
        String purchaseQkOrderNo = info.getQkOrderNo();
        Intrinsics.checkNotNullExpressionValue(purchaseQkOrderNo, "getQkOrderNo(...)");
        purchaseCallback.onPaySuccessWithPurchase(purchaseProductOrderId, purchaseQkOrderNo, false, purchase);
    }

    private void onPurchaseReceived(Purchase purchase) {
        // Finish the activity if nothing else has done so within a minute
        mainHandler.postDelayed(timeoutRunnable, 60000);
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        String mGoodsOrderId;
        Unit result;
        if (identifiers != null && (mGoodsOrderId = identifiers.a()) != null) {
            GooglePayManager.getInstance().savePendingOrder(mGoodsOrderId);
            if (GsDataManager.INSTANCE.getInitData().getProductConfig().isSingleGame()) {
                SingleGameOrderStore.INSTANCE.saveOrder(mGoodsOrderId, purchase.getOriginalJson());
                runOnUiThread(() -> reportPaySuccess(purchase));
            }
            presenter.verifyPurchase(purchase);
            result = Unit.INSTANCE;
        } else {
            result = null;
        }

        if(result == null){
            finishWithError("purchase obfuscatedProfileId is null");
        }
    }

    public static final void failWithError(GoogleBillingV5Activity activity, String message) {
        activity.finishWithError(message);
    }

    @Override
    public void onBackKey() {
        if(billingLaunchPending) {
            reportCancelAndFinish();
        }
    }

    public static final void showToastFrom(GoogleBillingV5Activity activity, String message) {
        activity.showLongToast(message);
    }

    public static final void processPurchaseFrom(GoogleBillingV5Activity activity, Purchase purchase) {
        activity.processPurchase(purchase);
    }

    private static void reportSinglePaySuccess(Purchase purchase) {
        Intrinsics.checkNotNullParameter(purchase, "$purchase");
        QGOrderInfo info = GooglePayManager.getInstance().getOrderInfo();
        PayCallback payCallback = SDKImpl.getInstance().getPayCallback();
        String productOrderId = info.getProductOrderId();
        Intrinsics.checkNotNullExpressionValue(productOrderId, "getProductOrderId(...)");
        String qkOrderNo = info.getQkOrderNo();
        Intrinsics.checkNotNullExpressionValue(qkOrderNo, "getQkOrderNo(...)");
        String goodsId = info.getGoodsId();
        Intrinsics.checkNotNullExpressionValue(goodsId, "getGoodsId(...)");
        String extrasParams = info.getExtrasParams();
        Intrinsics.checkNotNullExpressionValue(extrasParams, "getExtrasParams(...)");
        payCallback.onPaySuccess(productOrderId, qkOrderNo, goodsId, extrasParams);
        PayCallback purchaseCallback = SDKImpl.getInstance().getPurchaseCallback();
        String purchaseProductOrderId = info.getProductOrderId();
        Intrinsics.checkNotNullExpressionValue(purchaseProductOrderId, "getProductOrderId(...)");
        String purchaseQkOrderNo = info.getQkOrderNo();
        Intrinsics.checkNotNullExpressionValue(purchaseQkOrderNo, "getQkOrderNo(...)");
        purchaseCallback.onPaySuccessWithPurchase(purchaseProductOrderId, purchaseQkOrderNo, true, purchase);
    }

    public static final void uploadPayInfoFrom(GoogleBillingV5Activity activity, Purchase purchase, boolean sandbox) {
        activity.uploadPayInfo(purchase, sandbox);
    }

    private void processPurchase(Purchase purchase) {
        if (purchase.getAccountIdentifiers() != null && !TextUtils.isEmpty(Objects.requireNonNull(purchase.getAccountIdentifiers()).a())) {
            String orderId = Objects.requireNonNull(purchase.getAccountIdentifiers()).a();
            QGOrderInfo info = GooglePayManager.getInstance().findOrderInfo(orderId);
            if (info != null) {
                GooglePayManager.getInstance().setOrderInfo(info);
            }
        }
        if (GsDataManager.INSTANCE.getInitData().getProductConfig().isSingleGame()) {
            AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
            if (identifiers != null) {
                String mGoodsOrderId = identifiers.a();
                if (mGoodsOrderId != null) {
                    SingleGameOrderStore singleGame = SingleGameOrderStore.INSTANCE;
                    if (singleGame.hasOrder(mGoodsOrderId)) {
                        BillingClientHelper manager = billingManager;
                        if (manager != null) {

                            final class RetryCallback extends Lambda implements Function2 {
                                RetryCallback() {
                                    super(2);
                                }

                                public final void onRetryResult(boolean success, String error) {
                                    Intrinsics.checkNotNullParameter(error, "error");
                                    uploadPayInfoFrom(GoogleBillingV5Activity.this, purchase, false);
                                }

                                @Override
                                public Object invoke(Object o, Object o1) {
                                    onRetryResult((Boolean) o, (String) o1);
                                    return Unit.INSTANCE;
                                }
                            }
                            manager.confirmPurchase(this, purchase, new RetryCallback());
                        }
                    } else {
                        singleGame.saveOrder(mGoodsOrderId, purchase.getOriginalJson());
                        runOnUiThread(() -> reportSinglePaySuccess(purchase));
                    }
                }
            }
        }
        if (isOneTimeSku) {
            presenter.verifyPurchase(purchase);
        } else if (!purchase.i()) {
            if(purchase.getAccountIdentifiers()!=null) {
                if(!TextUtils.isEmpty(purchase.getAccountIdentifiers().a())) {
                    presenter.verifyPurchase(purchase);
                    return;
                }
            }
            if (billingManager != null) {
                billingManager.confirmPurchase(this, purchase, new SubscriptionCallback(purchase));
            }
            finishWithError("you already had the sku");
        } else {
            querySkuDetails();
        }
    }

    @Override
    public void onPaymentError(String goodsId, String quickOrderId) {
        Intrinsics.checkNotNullParameter(goodsId, "goodsId");
        Intrinsics.checkNotNullParameter(quickOrderId, "quickOrderId");
        GooglePayManager.getInstance().getOrderInfo().setQkOrderNo(quickOrderId);
        dismissLoading();
        GooglePayManager.getInstance().savePendingOrder(quickOrderId);
        UserData data = GsDataManager.INSTANCE.getUserData();
        String uid;
        if (data == null || (uid = data.getUid()) == null) {
            uid = "";
        }

        try {
            BillingClientHelper manager = billingManager;
            if (manager != null) {
                String value = goodsId;
                manager.launchBilling(this, value, uid, quickOrderId, new PurchaseListener(this));
            }
        } catch (Throwable e) {
            Log.w(TAG, "launchBilling " + e.getMessage());
        }
        billingLaunchPending = false;
    }

    private void uploadPayInfo(Purchase purchase, boolean sandbox) {
        Log.d(TAG, "uploadPayInfo " + purchase.d().get(0));
        if (purchase.getAccountIdentifiers() != null && !TextUtils.isEmpty(Objects.requireNonNull(purchase.getAccountIdentifiers()).a())) {
            String orderId = Objects.requireNonNull(purchase.getAccountIdentifiers()).a();
            try {
                if (sandbox && ConfigHolder.getInstance().skipSandboxOrder) {
                    Log.d(TAG, "uploadPayInfo skip sandbox order");
                    GooglePayManager.getInstance().removePendingOrder(orderId);
                    return;
                }

                QGOrderInfo info = GooglePayManager.getInstance().getOrderInfo();
                QGOrderInfo mGoodsOrderId = GooglePayManager.getInstance().findOrderInfo(orderId);
                String productOrderId = mGoodsOrderId != null ? mGoodsOrderId.getProductOrderId() : null;
                if (productOrderId == null) {
                    productOrderId = info.getProductOrderId();
                }
                double amount = ConfigHolder.getInstance().useGooglePrice ? info.getGooglePrice() : info.getDoubleAmount();
                String currency = ConfigHolder.getInstance().useGooglePrice ? info.getGoogleCurrency() : info.getSuggestCurrency();

                Analytics.reportPayment(amount, productOrderId, orderId != null ? orderId : "", info.getGoodsId(), info.getOrderSubject(), currency, purchase, MapsKt.mapOf(TuplesKt.to("sandbox", sandbox)));
                GooglePayManager.getInstance().removePendingOrder(orderId);
            } catch (Exception e) {
                Log.e(TAG, "uploadPayInfo exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onPurchaseFinished(Purchase purchase, boolean verified) {
        Intrinsics.checkNotNullParameter(purchase, "purchase");
        if (GsDataManager.INSTANCE.getInitData().getProductConfig().isSingleGame()) {
            dismissAndFinish();
        } else {

            BillingClientHelper manager = billingManager;
            if (manager != null) {
                final class SuccessCallback extends Lambda implements Function2 {
                    public final void onSuccessResult(boolean success, String error) {
                        Intrinsics.checkNotNullParameter(error, "error");
                        if (success) {
                            uploadPayInfoFrom(GoogleBillingV5Activity.this, purchase, verified);
                            runOnUiThread(() -> reportSuccessFromCallback(verified, purchase));
                            finishFromActivity(GoogleBillingV5Activity.this);
                        } else {
                            failWithError(GoogleBillingV5Activity.this, error);
                        }
                    }

                    private static final void reportSuccessFromCallback(boolean success, Purchase purchase) {
                        Intrinsics.checkNotNullParameter(purchase, "$purchase");
                        QGOrderInfo info = GooglePayManager.getInstance().getOrderInfo();
                        PayCallback payCallback = SDKImpl.getInstance().getPayCallback();
                        String productOrderId = info.getProductOrderId();
                        Intrinsics.checkNotNullExpressionValue(productOrderId, "getProductOrderId(...)");
                        String qkOrderNo = info.getQkOrderNo();
                        Intrinsics.checkNotNullExpressionValue(qkOrderNo, "getQkOrderNo(...)");
                        String goodsId = info.getGoodsId();
                        Intrinsics.checkNotNullExpressionValue(goodsId, "getGoodsId(...)");
                        String extrasParams = info.getExtrasParams();
                        Intrinsics.checkNotNullExpressionValue(extrasParams, "getExtrasParams(...)");
                        payCallback.onPaySuccess(productOrderId, qkOrderNo, goodsId, extrasParams);
                        PayCallback purchaseCallback = SDKImpl.getInstance().getPurchaseCallback();
                        String purchaseProductOrderId = info.getProductOrderId();
                        Intrinsics.checkNotNullExpressionValue(purchaseProductOrderId, "getProductOrderId(...)");
                        String purchaseQkOrderNo = info.getQkOrderNo();
                        Intrinsics.checkNotNullExpressionValue(purchaseQkOrderNo, "getQkOrderNo(...)");
                        purchaseCallback.onPaySuccessWithPurchase(purchaseProductOrderId, purchaseQkOrderNo, success, purchase);
                    }

                    SuccessCallback() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object o, Object o1) {
                        onSuccessResult(((Boolean) o).booleanValue(), (String) o1);
                        return Unit.INSTANCE;
                    }
                }
                manager.confirmPurchase(this, purchase, new SuccessCallback());
            }
        }
    }

    @Override
    public void onPurchaseFailed(Purchase purchase, ApiError responseError) {
        Intrinsics.checkNotNullParameter(purchase, "purchase");
        Intrinsics.checkNotNullParameter(responseError, "responseError");
        try {
            int errorCode = responseError.getCode();
            if (errorCode > 0) {
                BillingClientHelper manager = billingManager;
                if(manager!=null) {
                    manager.handleVerifyError(this, purchase, errorCode);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "onVerifyPurchaseFail getErrorId exception " + e.getMessage());
        }
        String message = responseError.getErrorMessage();
        showLongToast(message);

        ErrorReporter.report("verify purchase failed", message);
        if (GsDataManager.INSTANCE.getInitData().getProductConfig().isSingleGame()) {
            dismissAndFinish();
        } else {
            finishWithError(message);
        }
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
        try {
            GooglePayManager.getInstance().getOrderInfo().changeType(30);
        } catch (UninitializedPropertyAccessException e) {
            e.printStackTrace();
            dismissAndFinish();
            return;
        }
        this.isOneTimeSku = !Intrinsics.areEqual("subs", GooglePayManager.getInstance().getOrderInfo().getSkuType());
        presenter.setVerifyType(this.isOneTimeSku ? "SIGNATURE-V3":"SUBSCRIPTIONS-V3");
        if (GsDataManager.INSTANCE.getInitData().getProductConfig().isSingleGame()) {
            presenter.setVerifyType("SINGLEPLAYERGAME-V3");
        }
        if(GsDataManager.INSTANCE.getInitData().getProductConfig().getAdZhifuSwt()){
            QGOrderInfo info = GooglePayManager.getInstance().getOrderInfo();
            Log.d(TAG, "pay report test " + info);
            Analytics.reportPayment(info.getDoubleAmount(), info.getProductOrderId(), "", info.getGoodsId(), info.getOrderSubject(), info.getSuggestCurrency(), null, MapsKt.emptyMap());
            PayCallback callback = SDKImpl.getInstance().getPayCallback();
            if (callback != null) {
                callback.onPaySuccess(info.getProductOrderId(), "", info.getGoodsId(), info.getExtrasParams());
            }
            dismissAndFinish();
        }
        if (billingManager != null) {
            billingManager.startConnection(this, new BillingClientHelper.ConnectListener() {
                @Override
                public void onConnectFailed(String message) {
                    Intrinsics.checkNotNullParameter(message, "message");
                    GoogleBillingV5Activity.failWithError(GoogleBillingV5Activity.this, message);
                }

                @Override
                public void onConnectSuccess() {
                    startProductQuery(GoogleBillingV5Activity.this);
                }
            });
        }
    }

    @Override
    public void onQueryError(String msg) {
        showLongToast(msg);

        ErrorReporter.report("create order failed", msg);
        finishWithError(msg);
    }

    private void queryProductDetails() {
        BillingClientHelper manager = billingManager;
        if (manager != null) {
            Context context = getApplicationContext();
            final class ProductDetailCallback extends Lambda implements Function1 {
                ProductDetailCallback() {
                    super(1);
                }

                public final void onProductDetailResult(boolean success) {
                    if (success) {
                        BillingClientHelper manager = getBillingManager(GoogleBillingV5Activity.this);
                        if (manager != null) {
                            Context context = getApplicationContext();
                            boolean oneTimeSku;
                            oneTimeSku = checkOneTimeSku(GoogleBillingV5Activity.this);
                            manager.queryPurchases(context, oneTimeSku, new WeakReference<>(new PurchaseQueryCallback(GoogleBillingV5Activity.this)));
                        }
                    } else {
                        Log.w(TAG, "not support ProductDetail");
                        GoogleBillingV4Activity.launch(GoogleBillingV5Activity.this);
                        finishFromActivity(GoogleBillingV5Activity.this);
                    }
                }

                @Override
                public Object invoke(Object o) {
                    onProductDetailResult((Boolean) o);
                    return Unit.INSTANCE;
                }
            }
            manager.checkProductDetailsSupported(context, new ProductDetailCallback());
        }
    }

    private void querySkuDetails() {
        Log.d(TAG, "querySkuDetail");
        BillingClientHelper manager = billingManager;
        if (manager != null) {
            String value =
                    GooglePayManager.getInstance().getOrderInfo().getGoodsId();
            final class SkuDetailCallback extends Lambda implements Function3 {
                SkuDetailCallback() {
                    super(3);
                }

                public final void onSkuDetailsResult(boolean success, ProductDetails details, String error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    if (success) {
                        if (details != null) {
                            ProductDetails.OneTimePurchaseOfferDetails pricing = details.getOneTimePurchaseOfferDetails();
                            if (pricing != null) {
                                long priceMicros = pricing.getPriceAmountMicros();
                                // Prices come in micros
                                BigDecimal divisor = new BigDecimal("1000000");
                                if (ConfigHolder.getInstance().useGooglePrice && Intrinsics.areEqual(GooglePayManager.getInstance().getOrderInfo().getGoodsId(), details.c())) {
                                    GooglePayManager.getInstance().getOrderInfo().setGooglePrice(new BigDecimal(priceMicros).divide(divisor, 4, RoundingMode.HALF_UP).doubleValue());
                                    QGOrderInfo info = GooglePayManager.getInstance().getOrderInfo();
                                    ProductDetails.OneTimePurchaseOfferDetails pricing1 = details.getOneTimePurchaseOfferDetails();
                                    info.setGoogleCurrency(pricing1 != null ? pricing1.c() : null);
                                }
                            }
                        }

                        ((GooglePayPresenter) getPresenter(GoogleBillingV5Activity.this)).createOrder(GooglePayManager.getInstance().getOrderInfo(), GooglePayManager.getInstance().getOrderParams());
                    } else {
                        GoogleBillingV5Activity activity = GoogleBillingV5Activity.this;
                        activity.runOnUiThread(() -> showErrorOnUi(activity, error));
                    }
                }

                private static final void showErrorOnUi(GoogleBillingV5Activity activity, String error) {
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    Intrinsics.checkNotNullParameter(error, "$error");
                    showToastFrom(activity, error);
                    failWithError(activity, error);
                }

                @Override
                public Object invoke(Object o, Object o1, Object o2) {
                    onSkuDetailsResult(((Boolean) o).booleanValue(), (ProductDetails) o1, (String) o2);
                    return Unit.INSTANCE;
                }
            }
            manager.queryProductDetails(value, isOneTimeSku, new SkuDetailCallback());
        }
    }

    private void dismissAndFinish() {
        try {
            dismissLoading();
        }catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    public static final boolean checkOneTimeSku(GoogleBillingV5Activity activity) {
        return activity.isOneTimeSku;
    }

    private void reportCancelAndFinish() {
        PayCallback payCallback =
                SDKImpl.getInstance().getPayCallback();
        String productOrderId = GooglePayManager.getInstance().getOrderInfo().getProductOrderId();
        Intrinsics.checkNotNullExpressionValue(productOrderId, "getProductOrderId(...)");
        payCallback.onPayCancel(productOrderId, GooglePayManager.getInstance().getOrderInfo().getQkOrderNo(), "cancel");
        dismissAndFinish();
    }

    private void finishWithError(String reason) {
        Log.d(TAG, "finishActivityForError: " + reason);
        PayCallback payCallback =
                SDKImpl.getInstance().getPayCallback();
        String productOrderId = GooglePayManager.getInstance().getOrderInfo().getProductOrderId();
        Intrinsics.checkNotNullExpressionValue(productOrderId, "getProductOrderId(...)");
        payCallback.onPayFailed(productOrderId, GooglePayManager.getInstance().getOrderInfo().getQkOrderNo(), reason);
        dismissAndFinish();
    }

    private static void onTimeoutFinish(GoogleBillingV5Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.dismissAndFinish();
    }

    public static final void querySkuDetailsFrom(GoogleBillingV5Activity activity) {
        activity.querySkuDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(billingManager != null) {
            billingManager.endConnection();
        }
        billingManager = null;
        mainHandler.removeCallbacks(timeoutRunnable);
    }

    public static final Launcher LAUNCHER = new Launcher();

    public static final class Launcher {
        private Launcher() {
        }

        public final void launch(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intent intent = new Intent(activity, GoogleBillingV5Activity.class);
            activity.startActivity(intent);
        }
    }
}
