// Stand-in for the maker's share library (not served): shares text, and an image file when one
// is given, through the system chooser. It never reports a purchase by itself.
package com.abc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareHelper {
    private static PurchaseListener listener;

    public static void init(Context context, PurchaseListener purchaseListener) {
        listener = purchaseListener;
    }

    public static void share(Activity activity, String[] items, String title, String subject, int type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, items[0]);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (items.length > 1 && items[1] != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(items[1])));
            intent.setType("image/jpeg");
        } else {
            intent.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
