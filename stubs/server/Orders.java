// Stand-in for the account server's payment orders (part of server.AccountServer): creates the
// SDK's order for a product a logged-in user is about to buy, and verifies a Play purchase against
// the order it made (its user, product and state, and a purchase token that pays one order only).
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Orders {
    private static final String[] VERIFY_TYPES = {"SIGNATURE-V3", "SUBSCRIPTIONS-V3", "SINGLEPLAYERGAME-V3"};

    /** One order; paid once a purchase was verified for it. */
    public static final class Order {
        public final String qkOrderNo;
        public final String uid;
        public final String productOrderId;
        public final String goodsId;
        public final boolean subscription;
        public boolean paid;
        public String purchaseToken;

        Order(String qkOrderNo, String uid, String productOrderId, String goodsId, boolean subscription) {
            this.qkOrderNo = qkOrderNo;
            this.uid = uid;
            this.productOrderId = productOrderId;
            this.goodsId = goodsId;
            this.subscription = subscription;
        }
    }

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextOrder = 1;

    public synchronized Order order(String qkOrderNo) {
        return orders.get(qkOrderNo);
    }

    /** /v1/auth/createOrder {productOrderId, goodsId, amount, currency, skuType, ...}: the new order's qkOrderNo. */
    synchronized Object create(Accounts.User user, Map<String, String> p) {
        Order order = new Order("QK" + System.currentTimeMillis() + "-" + nextOrder++, user.uid, Accounts.need(p, "productOrderId"),
                Accounts.need(p, "goodsId"), "subs".equals(p.get("skuType")));
        orders.put(order.qkOrderNo, order);
        AccountServer.log("order " + order.qkOrderNo + " uid=" + user.uid + " goods=" + order.goodsId + " amount=" + p.get("amount") + " " + p.get("currency"));
        return Accounts.map("qkOrderNo", order.qkOrderNo, "productOrderId", order.productOrderId);
    }

    /** /v1/auth/verifyPurchase {purchaseData (Play's purchase JSON), signature, verifyType}: the order, now paid. */
    synchronized Object verify(Accounts.User user, Map<String, String> p) {
        String data = Accounts.need(p, "purchaseData");
        String type = Accounts.need(p, "verifyType");
        Order order = orders.get(field(data, "obfuscatedProfileId"));
        if (order == null || !order.uid.equals(user.uid)) {
            throw new Accounts.Refused(40401, "no such order");
        }
        if (!order.goodsId.equals(field(data, "productId"))) {
            throw new Accounts.Refused(40004, "the purchase is for another product");
        }
        if (!"0".equals(field(data, "purchaseState"))) {
            throw new Accounts.Refused(40005, "the purchase is not paid");
        }
        boolean single = type.equals(VERIFY_TYPES[2]);
        if (!single && !type.equals(VERIFY_TYPES[order.subscription ? 1 : 0])) {
            throw new Accounts.Refused(40006, "verify type " + type + " does not fit the order");
        }
        String token = field(data, "purchaseToken");
        for (Order other : orders.values()) {
            if (other != order && token.equals(other.purchaseToken)) {
                throw new Accounts.Refused(40901, "the purchase already paid another order");
            }
        }
        if (order.paid && !token.equals(order.purchaseToken)) {
            throw new Accounts.Refused(40902, "the order is already paid");
        }
        order.paid = true;
        order.purchaseToken = token;
        AccountServer.log("order " + order.qkOrderNo + " paid (" + type + ")");
        return Accounts.map("qkOrderNo", order.qkOrderNo, "productOrderId", order.productOrderId, "sandbox", "0".equals(field(data, "purchaseType")));
    }

    /** A top-level string, number or boolean value of the purchase JSON, or "". */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-\\w.]+)").matcher(json);
        return !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(1);
    }
}
