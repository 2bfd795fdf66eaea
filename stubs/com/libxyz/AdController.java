// Stand-in for the maker's ad and billing library (not served): the promotional ad controller.
// Shows no ads; it only keeps whether ads are enabled.
package com.libxyz;

import android.app.Activity;
import android.content.Context;

import com.libxyz.promo.AdConfig;
import com.libxyz.promo.BillingListener;

public class AdController {
    private static boolean adsEnabled = true;

    public static void init(Context context) {
    }

    public static void configure(Activity activity, BillingListener billingListener, AdConfig adConfig,
            boolean testMode, int theme, boolean enabled) {
    }

    public static void showAd(Activity activity) {
    }

    public static void setAdsEnabled(Context context, boolean enabled) {
        adsEnabled = enabled;
    }

    public static void activityStarted(Activity activity) {
    }

    public static void activityPaused() {
    }

    public static void activityStopped() {
    }

    public static void release() {
    }
}
