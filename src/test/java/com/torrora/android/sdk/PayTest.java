/*
 * Drives QuickGameManager.pay end to end for a guest logged in against the local AccountServer,
 * with PlayBilling answering as the Play store. Each test seeds products and sets how the store
 * answers a purchase. Most tests then open the GoogleBillingV5Activity that pay starts and check
 * three things: what the game heard through payCallback and subscriber, the server's order record,
 * and which purchases Play still holds. The cases cover an unpaid order, a paid consumable, new
 * and already-owned subscriptions, price queries, recovery by OrderCheckService, single-game
 * orders, the fallback to V4 billing, the pay switch and a purchase the server refuses.
 */
package com.torrora.android.sdk;

import static com.torrora.android.sdk.GuestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.account.verify.GooglePayManager;
import com.android.billingclient.api.Purchase;
import com.torrora.android.sdk.bean.GoogleSku;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.torrora.android.sdk.pay.google.activity.GoogleBillingV4Activity;
import com.torrora.android.sdk.pay.google.activity.GoogleBillingV5Activity;
import com.torrora.android.sdk.service.OrderCheckService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.Orders;
import standin.PlayBilling;

/** Payment (E1-E5) as a logged-in game runs it: QuickGameManager.pay against the stand-in server and Play store. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameRun {
    /**
     * A one-time product priced in micros: 1990000 micros is 1.99 USD, which the price and
     * analytics tests expect back as "$1.99" and "1.99 USD".
     */
    private static final String GEM = "{\"productId\":\"gem\",\"type\":\"inapp\",\"title\":\"Gems\",\"name\":\"Gems\","
            + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":1990000,\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$1.99\"}}";
    /**
     * A subscription with one offer whose single pricing phase is 4990000 micros, i.e. 4.99 EUR;
     * the price test expects its formatted price and currency from this phase.
     */
    private static final String VIP = "{\"productId\":\"vip\",\"type\":\"subs\",\"title\":\"VIP\",\"name\":\"VIP\",\"subscriptionOfferDetails\":"
            + "[{\"offerIdToken\":\"vip-month\",\"pricingPhases\":[{\"priceAmountMicros\":4990000,\"priceCurrencyCode\":\"EUR\",\"formattedPrice\":\"4.99 EUR\"}]}]}";

    /**
     * Each outcome becomes "success", "cancel" or "failed" followed by the game's order id and the
     * SDK order number; tests read the SDK order number back as the third word.
     */
    private final QuickGameManager.QGPaymentCallback payCallback = new QuickGameManager.QGPaymentCallback() {
        @Override
        public void onPaySuccess(String productOrderId, String qkOrderNo, String goodsId, String extras) {
            heard.add("success " + productOrderId + " " + qkOrderNo + " " + goodsId + " " + extras);
        }

        @Override
        public void onPayCancel(String productOrderId, String qkOrderNo, String reason) {
            heard.add("cancel " + productOrderId + " " + qkOrderNo + " " + reason);
        }

        @Override
        public void onPayFailed(String productOrderId, String qkOrderNo, String reason) {
            heard.add("failed " + productOrderId + " " + qkOrderNo + " " + reason);
        }
    };
    /** The game's SDK callback here: init, and the subscription news that payment brings. */
    private final QuickGameManager.SDKCallback subscriber = new QuickGameManager.SDKCallback() {
        @Override
        public void onLoginFinished(QGUserData userData, QGUserHolder holder) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onInitFinished(boolean success, String msg) {
            // Only the success flag is written, without the message the base callback adds.
            heard.add("init " + success);
        }

        @Override
        public void onGooglePlaySub(String skuId, String subProductId, boolean subSuccess, boolean autoPay) {
            // For example "sub vip null true true" when an owned, auto-renewing vip subscription
            // with no order is reported.
            heard.add("sub " + skuId + " " + subProductId + " " + subSuccess + " " + autoPay);
        }
    };

    @Before
    public void openStore() {
        // PlayBilling's state is held on the class, so it is reset before and after each test;
        // these two products are what the store offers every test here.
        PlayBilling.reset();
        PlayBilling.addProduct(GEM);
        PlayBilling.addProduct(VIP);
    }

    @After
    public void closeStore() {
        PlayBilling.reset();
    }

    @Test
    public void newOrderLeftUnpaidTellsTheGameItWasCancelled() {
        String uid = loginAsGuest();
        // No payer is set, so Play never takes the money and the SDK reports cancel; the third
        // word is the order number the server created, looked up to check it belongs to the guest
        // and stayed unpaid.
        pay("gem", "inapp");
        await(() -> !heard.isEmpty());
        String[] words = heard.get(0).split(" ");
        assertEquals("cancel game-order-1", words[0] + " " + words[1]);
        Orders.Order order = server.orders.order(words[2]);
        assertEquals(uid, order.uid);
        assertFalse(order.paid);
        assertTrue(PlayBilling.owned().isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedReportedAndTheGameToldWithTheOrderIds() {
        loginAsGuest();
        // The payer answers true for any product, so the SDK goes on to verify with the server,
        // consume the gem, close the billing screen and log a GSAnalytics event.
        PlayBilling.setPayer((activity, productId) -> true);
        GoogleBillingV5Activity screen = pay("gem", "inapp").get();
        await(() -> !heard.isEmpty());
        String qkOrderNo = heard.get(0).split(" ")[2];
        assertEquals("success game-order-1 " + qkOrderNo + " gem extra", heard.get(0));
        assertTrue(server.orders.order(qkOrderNo).paid);
        assertTrue(PlayBilling.owned().isEmpty());
        assertTrue(screen.isFinishing());
        // This path logs sandbox=false, while the single-game order below logs an empty map.
        assertTrue(analytics().contains("payment game-order-1/" + qkOrderNo + " gem 1.99 USD {sandbox=false}"));
    }

    @Test
    public void newSubscriptionIsVerifiedAsSubscriptionAndAcknowledgedNotConsumed() {
        loginAsGuest();
        PlayBilling.setPayer((activity, productId) -> true);
        pay("vip", "subs");
        await(() -> !heard.isEmpty());
        assertTrue(heard.get(0).startsWith("success game-order-1 "));
        Purchase owned = PlayBilling.owned().get(0);
        assertTrue(owned.isAcknowledged());
        assertTrue(server.orders.order(owned.getAccountIdentifiers().getObfuscatedProfileId()).paid);
    }

    @Test
    public void ownedSubscriptionWithoutOrderIsAcknowledgedAndReportedToTheGame() throws Exception {
        String uid = loginAsGuest();
        PlayBilling.owned().add(new Purchase("{\"productId\":\"vip\",\"purchaseToken\":\"t1\",\"purchaseState\":0,"
                + "\"acknowledged\":false,\"autoRenewing\":true,\"obfuscatedAccountId\":\"" + uid + "\"}", ""));
        pay("vip", "subs");
        await(() -> heard.size() == 2);
        // Two callbacks arrive in this order: the payment fails with the already-owned message and
        // no SDK order number, then the game hears of the subscription with a null subProductId
        // and success and auto-renew both true.
        assertEquals(Arrays.asList("failed game-order-1 null you already had the sku", "sub vip null true true"), heard);
        assertTrue(PlayBilling.owned().get(0).isAcknowledged());
    }

    @Test
    public void priceQueriesReturnThePricesOfTheProductsGivenToPlay() {
        init();
        // Seeded with two nulls so the wait can tell when both asynchronous answers have arrived.
        List<List<GoogleSku>> answers = new ArrayList<>(Arrays.asList(null, null));
        StoreManager.querySku(Arrays.asList("gem", "not-on-sale"), skus -> answers.set(0, skus));
        StoreManager.querySubsSku(Collections.singletonList("vip"), skus -> answers.set(1, skus));
        await(() -> !answers.contains(null));
        GoogleSku gem = answers.get(0).get(0);
        GoogleSku vip = answers.get(1).get(0);
        // "not-on-sale" is not among the store's products, so the in-app answer holds gem alone.
        assertEquals(1, answers.get(0).size());
        assertEquals("gem inapp $1.99 USD 1990000", gem.skuId + " " + gem.type + " " + gem.price + " " + gem.currency + " " + gem.amountMicros);
        // For the subscription, price holds the formatted "4.99 EUR" and currency the code, both
        // taken from the offer's pricing phase.
        assertEquals("vip subs 4.99 EUR EUR 4990000", vip.skuId + " " + vip.type + " " + vip.price + " " + vip.currency + " " + vip.amountMicros);
    }

    @Test
    public void purchaseLeftUnconsumedIsFinishedByTheOrderCheckThatRunsWhileLoggedIn() {
        loginAsGuest();
        // Logging in starts OrderCheckService, but Robolectric only records the start; the intent
        // is kept to run the service by hand later.
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OrderCheckService.class.getName(), check.getComponent().getClassName());
        // The game stops while Play takes the money: nobody is left to verify and consume.
        PlayBilling.setPayer((activity, productId) -> {
            // screen is the field pay sets before setup, so the payer can tear the billing
            // activity down while the purchase is in flight.
            screen.pause().stop().destroy();
            return true;
        });
        pay("gem", "inapp");
        await(() -> !PlayBilling.owned().isEmpty());
        // After settling, Play owns the purchase, but the order is still unpaid because its screen
        // was destroyed before it could verify.
        settle();
        String qkOrderNo = PlayBilling.owned().get(0).getAccountIdentifiers().getObfuscatedProfileId();
        assertFalse(server.orders.order(qkOrderNo).paid);
        // startCommand(0, 1) delivers the kept intent with start id 1; the service then finds the
        // owned purchase, has the server mark it paid, and consumes it.
        ServiceController<OrderCheckService> service = Robolectric.buildService(OrderCheckService.class, check).create().startCommand(0, 1);
        await(() -> PlayBilling.owned().isEmpty());
        assertTrue(server.orders.order(qkOrderNo).paid);
        // The service keeps running while the guest is logged in and stops itself once the game
        // logs out.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        QuickGameManager.getInstance().logout(gameActivity);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void singleGameOrderIsStoredReportedAtOnceAndConsumedWhenTheGameFinishesIt() throws Exception {
        // This server setting, together with a Play licence key in the meta-data, turns on
        // single-game handling. The order is stored and reported at once, but the purchase stays
        // owned until the game sends singleOrderFinish.
        server.settings.setProperty("productConfig.isSingleGame", "true");
        metaData.putString("QG_GooglePublicKey", "licence-key");
        loginAsGuest();
        PlayBilling.setPayer((activity, productId) -> true);
        GoogleBillingV5Activity screen = pay("gem", "inapp").get();
        await(screen::isFinishing);
        String qkOrderNo = heard.get(0).split(" ")[2];
        assertEquals(Collections.singletonList("success game-order-1 " + qkOrderNo + " gem extra"), heard);
        assertTrue(server.orders.order(qkOrderNo).paid);
        assertEquals(1, PlayBilling.owned().size());
        // The finish event names the order by its SDK order number; handling it consumes the
        // purchase and leaves no entry for that number in the QG_Purchase preferences.
        GooglePayManager.getInstance().handleEvent("singleOrderFinish", gameActivity, null, new JSONObject().put("orderId", qkOrderNo));
        await(() -> PlayBilling.owned().isEmpty());
        assertFalse(gameActivity.getSharedPreferences("QG_Purchase", 0).contains(qkOrderNo));
        assertTrue(analytics().contains("payment game-order-1/" + qkOrderNo + " gem 1.99 USD {}"));
    }

    @Test
    public void olderPlayStoreFallsBackToSkuDetailsBilling() {
        // With product details unsupported, the V5 screen finishes and starts
        // GoogleBillingV4Activity, which the test must build itself to complete the same purchase.
        PlayBilling.setProductDetailsSupported(false);
        loginAsGuest();
        PlayBilling.setPayer((activity, productId) -> true);
        GoogleBillingV5Activity screen = pay("gem", "inapp").get();
        await(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoogleBillingV4Activity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(GoogleBillingV4Activity.class, next).setup();
        await(() -> !heard.isEmpty());
        String qkOrderNo = heard.get(0).split(" ")[2];
        assertEquals("success game-order-1 " + qkOrderNo + " gem extra", heard.get(0));
        assertTrue(server.orders.order(qkOrderNo).paid);
        assertTrue(PlayBilling.owned().isEmpty());
    }

    @Test
    public void testPaySwitchReportsSuccessOnceAndMakesNoOrder() {
        // With the adZhifuSwt setting on, pay reports success with an empty SDK order number,
        // hence the two spaces in the expected line; settle gives any second report time to show.
        server.settings.setProperty("productConfig.adZhifuSwt", "true");
        loginAsGuest();
        pay("gem", "inapp");
        settle();
        assertEquals(Collections.singletonList("success game-order-1  gem extra"), heard);
    }

    @Test
    public void ownedPurchaseTheServerRefusesStaysOwnedAndTheGameHearsTheRefusal() throws Exception {
        loginAsGuest();
        // bought for an order this server never made
        PlayBilling.owned().add(new Purchase(purchase("gem", "t1", "QK-elsewhere"), ""));
        pay("gem", "inapp");
        await(() -> !heard.isEmpty());
        settle();
        // The refusal reaches the game once and carries no SDK order number, and Play keeps the
        // purchase unconsumed.
        assertEquals(Collections.singletonList("failed game-order-1 null no such order"), heard);
        assertEquals(1, PlayBilling.owned().size());
    }

    private static String purchase(String productId, String token, String qkOrderNo) {
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0,\"obfuscatedProfileId\":\"" + qkOrderNo + "\"}";
    }

    private static QGOrderInfo order(String goodsId, String skuType) {
        QGOrderInfo order = new QGOrderInfo();
        // Every order uses game-order-1 and the extras "extra", which is why expected lines begin
        // "success game-order-1" and end "gem extra".
        order.setProductOrderId("game-order-1");
        order.setGoodsId(goodsId);
        order.setSkuType(skuType);
        order.setOrderSubject("a " + goodsId);
        order.setAmount(1.99);
        order.setSuggestCurrency("USD");
        order.setExtrasParams("extra");
        return order;
    }

    /** The game pays from QuickGameManager; the billing screen it opens is started here. */
    private ActivityController<GoogleBillingV5Activity> screen;

    /**
     * Pays as the game would, checks that the SDK started GoogleBillingV5Activity from the game
     * activity, and runs that activity through setup with the intent the SDK built.
     */
    private ActivityController<GoogleBillingV5Activity> pay(String goodsId, String skuType) {
        QGRoleInfo role = new QGRoleInfo();
        role.setRoleId("r1");
        QuickGameManager.getInstance().pay(gameActivity, order(goodsId, skuType), role, payCallback);
        Intent intent = shadowOf(gameActivity).getNextStartedActivity();
        assertEquals(GoogleBillingV5Activity.class.getName(), intent.getComponent().getClassName());
        // Kept before setup: the order can come back, and billing start, while setup still runs.
        screen = Robolectric.buildActivity(GoogleBillingV5Activity.class, intent);
        return screen.setup();
    }

    private static String analytics() {
        StringBuilder lines = new StringBuilder();
        // Joins every message logged under the GSAnalytics tag, one per line, so a test can look
        // for one event with contains.
        ShadowLog.getLogsForTag("GSAnalytics").forEach(item -> lines.append(item.msg).append('\n'));
        return lines.toString();
    }

    @Override
    protected void init() {
        // Registers subscriber so onGooglePlaySub is heard, then clears heard so the init line is
        // not taken for a payment answer.
        QuickGameManager.getInstance().init(gameActivity, "demo", subscriber);
        await(() -> !heard.isEmpty());
        heard.clear();
    }

    private String loginAsGuest() {
        init();
        return GuestLogin.login();
    }

    /** Lets the server's answers and the posted callbacks run out. */
    private static void settle() {
        // await with an always-true condition sleeps 50 ms and idles the main looper once, so
        // twenty rounds give about a second for server answers and posted callbacks.
        for (int i = 0; i < 20; i++) {
            await(() -> true);
        }
    }
}
