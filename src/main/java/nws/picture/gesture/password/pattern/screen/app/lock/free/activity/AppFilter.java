/*
 * Filters the adapter's full app list by label prefix and hands the result back to the adapter.
 * performFiltering builds a new list from allApps, keeping each app whose label starts with the
 * query, ignoring case. publishResults then swaps that list in as displayedApps and refreshes the
 * rows.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.pm.ResolveInfo;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

class AppFilter extends Filter {
    final AppListAdapter adapter;

    AppFilter(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    protected void publishResults(CharSequence c, FilterResults results) {
        adapter.displayedApps = (List<ResolveInfo>) results.values;
        adapter.notifyDataSetChanged();

    }

    protected FilterResults performFiltering(CharSequence query) {
        System.out.println(query);
        List<ResolveInfo> filteredList = new ArrayList<ResolveInfo>();
        // allApps is the same list object the adapter constructor sorted in place, so the matches
        // keep that order.
        for (int i = 0; i < adapter.allApps.size(); i++) {
            String appLabel = adapter.allApps.get(i).loadLabel(adapter.context.getPackageManager()).toString();

            // An empty query matches every label, so it brings back the whole list.
            if (appLabel.toLowerCase().startsWith(query.toString().toLowerCase())) {

                filteredList.add(adapter.allApps.get(i));
            }
        }

        FilterResults results = new FilterResults();
        results.values = filteredList;
        return results;
    }
}
