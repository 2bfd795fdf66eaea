/*
 * Loads launcher apps off the UI thread behind a progress dialog that cannot be cancelled.
 * doInBackground queries activities for the main launcher intent and builds the AppListAdapter
 * there, so the adapter's sort also runs on the worker thread. onPostExecute closes the dialog and
 * passes the list and the adapter to the listener.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

public class LoadAppsTask extends AsyncTask<Void, Void, ArrayList<ResolveInfo>> {

    private Context context;
    private AppsLoadedListener listener;
    private ProgressDialog progressDialog;
    private AppListAdapter adapter;

    public LoadAppsTask(Context context, AppsLoadedListener listener) {
        this.context = context;
        this.listener = listener;
        // The dark Holo dialog theme exists only from Honeycomb on, so older versions use the
        // default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            progressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_DARK);
        } else {
            progressDialog = new ProgressDialog(context);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A failure while showing the dialog is printed and does not stop the load.
        try {
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(context.getResources().getString(R.string.loading_apps));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected ArrayList<ResolveInfo> doInBackground(Void... voids) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        ArrayList<ResolveInfo> apps = (ArrayList<ResolveInfo>) pm.queryIntentActivities(mainIntent, 0);

        // The adapter is kept in a field between the two phases because onPostExecute receives
        // only the returned list.
        this.adapter = new AppListAdapter(context, apps);
        return apps;
    }

    @Override
    protected void onPostExecute(ArrayList<ResolveInfo> apps) {
        super.onPostExecute(apps);

        try {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The listener is skipped when it is null or when the query returned null.
        if (listener != null && apps != null) {
            listener.onAppsLoaded(apps, this.adapter);
        }
    }
}
