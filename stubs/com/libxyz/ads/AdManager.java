// Stand-in for the maker's ad and billing library (not served): opens a store link.
package com.libxyz.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void openLink(Context context, Activity activity, String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
