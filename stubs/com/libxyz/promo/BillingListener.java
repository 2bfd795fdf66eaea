// Stand-in for the maker's ad and billing library (not served): callbacks of the promotional ads.
package com.libxyz.promo;

public interface BillingListener {
    void onAdEvent(String adId);

    boolean isAdLoaded();

    boolean isAdShowing();

    void onAdItemClicked(AdItem adItem);

    void onAdClosed();

    void onAdStarted();

    void onAdLoadRequested(AdItem adItem);

    void onAdDismissed(AdItem adItem);

    void onAdProductsPurchased(String[] result, AdItem adItem, boolean hasAdShown);
}
