// Stand-in support for the Play Billing stand-in (com.android.billingclient.api.BillingClient): the
// Play store a run sets up. The products on sale are the product JSON the run gives (the form
// ProductDetails reads); the purchases the user owns stay until consumed. With no Payer a purchase
// flow ends as the user not paying (USER_CANCELED); only a test installs a Payer that pays.
package standin;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayBilling {
    /** Says whether the user pays for a product in a purchase flow. */
    public interface Payer {
        boolean pays(Activity activity, String productId);
    }

    private static final Map<String, String> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static Payer payer;
    private static boolean productDetailsSupported = true;

    private PlayBilling() {
    }

    /** Puts a product on sale: {productId, type ("inapp"/"subs"), title, name, offer details...}. */
    public static void addProduct(String productJson) {
        try {
            products.put(new ProductDetails(productJson).getProductId(), productJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The product JSON on sale under this id and type, or null. */
    public static String product(String productId, String type) {
        String json = products.get(productId);
        try {
            return json != null && new ProductDetails(json).getProductType().equals(type) ? json : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void setPayer(Payer newPayer) {
        payer = newPayer;
    }

    public static Payer payer() {
        return payer;
    }

    /** An older Play store does not support ProductDetails. */
    public static void setProductDetailsSupported(boolean supported) {
        productDetailsSupported = supported;
    }

    public static boolean productDetailsSupported() {
        return productDetailsSupported;
    }

    /** The purchases the user owns and that were not consumed. */
    public static List<Purchase> owned() {
        return owned;
    }

    /** An empty store: no products, no purchases, no payer, ProductDetails supported. */
    public static void reset() {
        products.clear();
        owned.clear();
        payer = null;
        productDetailsSupported = true;
    }
}
