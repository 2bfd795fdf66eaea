// Stand-in for the maker's ad and billing library (not served): the promotional ad settings.
package com.libxyz.promo;

public class AdConfig {
    private final String[] items;

    public AdConfig(String first, String second, String third) {
        items = new String[]{first, second, third};
    }
}
