// Stand-in for the maker's ad and billing library (not served): a receiver base that hands
// each broadcast to a(Context, Intent), which subclasses override.
package com.libxyz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        a(context, intent);
    }

    public void a(Context context, Intent intent) {
    }
}
