// Stand-in for the maker's ad and billing library (not served): in-app billing.
// Nothing is bought here: purchase() reports a failure. Only a test's call to reportPurchase()
// reports a purchase, to the registered listener, as the library would.
package com.libxyz.billing;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class AdManager {
    private static AdManager instance;
    private PurchaseListener listener;
    private List<MenuEntry> products;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Context context, PurchaseListener purchaseListener, String licenseKey, List<MenuEntry> entries) {
        listener = purchaseListener;
        products = entries;
    }

    public void purchase(Activity activity, PurchaseListener purchaseListener, String productId) {
        listener = purchaseListener;
        purchaseListener.onPurchaseFailed(new String[]{productId});
    }

    public void reportPurchase(String productId) {
        if (listener != null) {
            listener.onProductsPurchased(new String[]{productId}, false);
        }
    }

    public static void activityResumed(Activity activity) {
    }

    public static void activityPaused(Activity activity) {
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.listener = null;
        }
    }
}
