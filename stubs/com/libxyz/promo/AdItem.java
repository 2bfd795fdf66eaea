// Stand-in for the maker's ad and billing library (not served): one promotional ad.
package com.libxyz.promo;

public class AdItem {
}
