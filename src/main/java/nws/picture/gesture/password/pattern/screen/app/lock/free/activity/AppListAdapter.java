/*
 * Backs the app-picker list: it holds every launcher app, the subset shown now, and the package
 * names LockDataStore marks as selected. Each row shows an icon, a label and a check image chosen
 * from selectedPackages. AppFilter narrows displayedApps by label and AppComparator orders the
 * apps. toggleSelection changes the store and then calls notifyDataSetChanged, which re-reads it,
 * so the rows and the store agree.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockDataStore;

public class AppListAdapter extends BaseAdapter implements Filterable{
    Context context;
    /**
     * The rows shown now. It starts as the same list object as allApps and is replaced by each
     * AppFilter result.
     */
    List<ResolveInfo> displayedApps;
    List<ResolveInfo> allApps;
    /**
     * Packages that AppComparator ranks first within the selected group and within the unselected
     * group.
     */
    ArrayList<String> defaultPackages;
    /**
     * A snapshot of the LockDataStore entries. It is refreshed on each notifyDataSetChanged, so it
     * goes stale if the store changes without that call.
     */
    List<String> selectedPackages;
    Comparator<ResolveInfo> comparator = new AppComparator(this);
    // One filter, so a later query always publishes after an earlier one. It is made on first
    // use, on the UI thread: a Filter makes a Handler, and LoadAppsTask builds this adapter on a
    // worker thread that has no Looper.
    private Filter filter;

    public AppListAdapter(Context context, List<ResolveInfo> apps) {
        this.context = context;
        allApps = apps;
        defaultPackages = new ArrayList<String>();
        defaultPackages.add("com.evernote");
        defaultPackages.add("com.whatsapp");
        defaultPackages.add("com.tencent.mm");
        defaultPackages.add("com.facebook.katana");
        defaultPackages.add("com.google.android.gm");
        defaultPackages.add("com.facebook.ocra");

        // This is read before the sort because the comparator puts selected packages first.
        selectedPackages = LockDataStore.getInstance(context).getEntries();

        displayedApps = apps;
        // The list is sorted in place only here. allApps shares the list, so filter results keep
        // this order, and a later toggle never moves a row.
        Collections.sort(displayedApps, comparator);

    }

    public int getCount() {
        return displayedApps.size();
    }

    /**
     * Counts every loaded app, whatever filter is active.
     */
    public int getAllCount() {
        return allApps.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // The store is re-read first so that getView draws the check marks from the current
        // entries.
        selectedPackages = LockDataStore.getInstance(context).getEntries();
        super.notifyDataSetChanged();
    }

    public ResolveInfo getResolveInfo(int position) {
        return displayedApps.get(position);
    }

    public Object getItem(int position) {
        return getResolveInfo(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        // Inflation, view lookups and decoding both checkbox bitmaps happen only for new rows.
        // Recycled rows reuse the holder kept in the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.package_info, parent, false);


            holder = new AppViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_image);
            holder.label = (TextView) convertView.findViewById(R.id.app_label);
            holder.checkView = (ImageView) convertView.findViewById(R.id.check);

            holder.checkedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_check_box_grey_900_24dp);
            holder.uncheckedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_check_box_outline_blank_grey_900_24dp);

            convertView.setTag(holder);
        }

        ResolveInfo info = (ResolveInfo) getItem(position);
        holder = (AppViewHolder) convertView.getTag();
        PackageManager pm = context.getPackageManager();
        holder.icon.setImageDrawable(info.loadIcon(pm));
        holder.label.setText(info.loadLabel(pm));

        String packageName = getPackageName(info, pm);
        if(selectedPackages.contains(packageName)) {
            holder.checkView.setImageBitmap(holder.checkedBitmap);
        } else {
            holder.checkView.setImageBitmap(holder.uncheckedBitmap);
        }

        return convertView;
    }

    /**
     * The manager argument is not read. The name comes straight from the activity's application
     * info.
     */
    public static String getPackageName(ResolveInfo info, PackageManager manager) {
        return info.activityInfo.applicationInfo.packageName;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new AppFilter(this);
        }
        return filter;
    }

    public void toggleSelection(ResolveInfo resolveInfo, PackageManager pm) {
        String pkgName = getPackageName(resolveInfo, pm);
        // Membership is tested against the cached list, and the notifyDataSetChanged call at the
        // end then refreshes it from the store.
        if (selectedPackages.contains(pkgName)) {
            LockDataStore.getInstance(context).remove(pkgName);
        } else {
            LockDataStore.getInstance(context).add(pkgName);
        }
        notifyDataSetChanged();
    }
}
