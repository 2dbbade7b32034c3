/*
 * Holds a cached premium flag. The flag is read from the store when the object is built and by
 * updatePurchases, and it is set to true when a purchase reports success, before the listener is
 * told.
 */
package com.priterix.inapp;

import android.app.Activity;
import android.content.Context;

import com.priterix.stubs.BillingStandIn;

/**
 * Asks the store's billing whether the premium unlock is owned, and buys it.
 */
public class PurchaseManager {

    /**
     * The only product id used, for both the ownership check and the purchase.
     */
    static final String PREMIUM = "premium";

    private boolean premium;

    /**
     * The context is not used; the constructor only reads the current ownership.
     */
    public PurchaseManager(Context context) {
        updatePurchases();
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Reads the owned state again from the store.
     */
    public void updatePurchases() {
        premium = BillingStandIn.isOwned(PREMIUM);
    }

    public void purchase(Activity activity, final PurchaseListener listener) {
        BillingStandIn.purchase(activity, PREMIUM, new BillingStandIn.PurchaseCallback() {
            @Override
            public void onPurchaseResult(boolean bought) {
                // A failed purchase leaves the flag as it was.
                if (bought) premium = true;
                listener.onPurchaseFinished(bought);
            }
        });
    }

    public interface PurchaseListener {
        void onPurchaseFinished(boolean bought);
    }
}
