// Stand-in for the maker's ad and billing library (not served): one product offered for purchase.
package com.libxyz.billing;

public class MenuEntry {
    public final int id;
    public final String productId;

    public MenuEntry(int id, String productId) {
        this.id = id;
        this.productId = productId;
    }
}
