// Stand-in for the maker's share library (not served): told when a product is bought.
package com.abc;

public interface PurchaseListener {
    void onPurchaseCompleted(String productId);
}
