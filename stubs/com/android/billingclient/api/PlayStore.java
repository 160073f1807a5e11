// Stand-in for Google Play itself, behind the billing library: the products that the app's console
// holds, the purchases the user owns, and the user's answer to the next purchase. It answers unpaid:
// a launched purchase ends with no purchase unless payNextPurchase was called first. A test, or the
// example playing the store's console, adds the products.
package com.android.billingclient.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStore {
    /** Each acknowledge and consume is logged under this tag. */
    public static final String TAG = "PlayStore";

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    /** Owned purchases by token, until consumed. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean nextPurchasePaid;
    private static int orderCount;

    private PlayStore() {
    }

    /** Puts a product in the console, e.g. ("A", "Gems", "$0.99"). */
    public static synchronized void addProduct(String productId, String title, String price) {
        products.put(productId, new SkuDetails(productId, title, price));
    }

    /** The user pays the next purchase that the app launches. */
    public static synchronized void payNextPurchase() {
        nextPurchasePaid = true;
    }

    /** Gives the user a purchase of the product in the given state, as the console can. */
    public static synchronized Purchase grantPurchase(String productId, int purchaseState) {
        return own(productId, purchaseState);
    }

    /** Forgets the products, the purchases and a paid next purchase. */
    public static synchronized void clear() {
        products.clear();
        owned.clear();
        nextPurchasePaid = false;
    }

    static synchronized List<SkuDetails> skuDetails(List<String> productIds) {
        List<SkuDetails> details = new ArrayList<>();
        for (String productId : productIds) {
            if (products.containsKey(productId)) {
                details.add(products.get(productId));
            }
        }
        return details;
    }

    /** The user's answer to a launched purchase: the purchase when paid, null when left unpaid. */
    static synchronized Purchase purchase(String productId) {
        if (!nextPurchasePaid) {
            return null;
        }
        nextPurchasePaid = false;
        return own(productId, Purchase.PurchaseState.PURCHASED);
    }

    static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned.values());
    }

    static synchronized BillingResult acknowledge(String purchaseToken) {
        Purchase purchase = owned.get(purchaseToken);
        if (purchase == null) {
            return new BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        }
        owned.put(purchaseToken, new Purchase(purchase.getOrderId(), purchase.getSkus().get(0), purchaseToken,
                purchase.getPurchaseState(), true));
        Log.i(TAG, "acknowledged " + purchaseToken);
        return new BillingResult();
    }

    static synchronized BillingResult consume(String purchaseToken) {
        if (owned.remove(purchaseToken) == null) {
            return new BillingResult(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        }
        Log.i(TAG, "consumed " + purchaseToken);
        return new BillingResult();
    }

    private static Purchase own(String productId, int purchaseState) {
        orderCount++;
        Purchase purchase = new Purchase("GPA.0000-" + orderCount, productId, UUID.randomUUID().toString(),
                purchaseState, false);
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase;
    }
}
