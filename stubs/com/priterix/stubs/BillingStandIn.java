/*
 * Stand-in for the app store's billing service, which can't be had here. It answers unpaid:
 * nothing is owned and a purchase ends unpaid. Only a test's own call to setOwned can mark a
 * product as owned; no start, setting, file or date does.
 */
package com.priterix.stubs;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class BillingStandIn {

    private static final Set<String> owned = new HashSet<>();

    private BillingStandIn() {
    }

    public static synchronized boolean isOwned(String productId) {
        return owned.contains(productId);
    }

    /**
     * Ends at once: bought only when the product is owned, which outside tests it never is.
     */
    public static void purchase(Activity activity, String productId, PurchaseCallback callback) {
        callback.onPurchaseResult(isOwned(productId));
    }

    /** For tests only. */
    public static synchronized void setOwned(String productId, boolean isOwned) {
        if (isOwned) owned.add(productId); else owned.remove(productId);
    }

    public interface PurchaseCallback {
        void onPurchaseResult(boolean bought);
    }
}
