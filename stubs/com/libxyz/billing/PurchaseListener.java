// Stand-in for the maker's ad and billing library (not served): callbacks of in-app billing.
package com.libxyz.billing;

public interface PurchaseListener {
    void onProductUnavailable(String productID);

    void onProductsPurchased(String[] productIds, boolean hasAdShown);

    void onPurchaseFailed(String[] result);

    boolean isBillingReady();

    boolean isPurchaseRestored();
}
