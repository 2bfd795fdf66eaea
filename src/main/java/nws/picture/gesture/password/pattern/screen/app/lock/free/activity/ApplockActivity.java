/*
 * Lets the user pick which installed apps are locked and turn app locking on or off. onCreate
 * binds the toggle and count views, then starts LoadAppsTask, which calls back onAppsLoaded with
 * the app list and an adapter; until then apps and appAdapter stay null. The on/off flag lives in
 * a private SharedPreferences file and is read by refreshState, onClick and onItemClick, while the
 * locked-app count comes from LockDataStore. Search text is passed to the adapter's filter.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockDataStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

public class ApplockActivity extends AppCompatActivity implements SearchView.OnQueryTextListener
    , android.view.View.OnClickListener, AdapterView.OnItemClickListener, AppsLoadedListener {

  /**
   * Prefix for the preference file and key names: the file is this prefix plus .allPreference and
   * the on/off key is this prefix plus .is_app_lock_enable.
   */
  private static final String requestPackage = "nws.picture.gesture.password.pattern.screen.app.lock.free";
  private List<ResolveInfo> apps;
  private AppListAdapter appAdapter;
  private TextView lockToggle;
  private TextView countText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_searchlock);
    UiUtil.setupActionBar(this, getSupportActionBar(), getString(R.string
            .title_choose_apps_lock));

    bindViews();

    // load apps
    new LoadAppsTask(this, this).execute();

  }

  /**
   * Clears MainActivity.verifyOnStart whenever this screen closes, including through back.
   */
  public void finish() {
    super.finish();
    MainActivity.verifyOnStart = false;
  }

  /**
   * finish here clears verifyOnStart, so the flag is set back to true after it: stopping ends with
   * the flag true, while a plain finish ends with it false.
   */
  @Override
  protected void onStop() {
    super.onStop();
    finish();
    MainActivity.verifyOnStart = true;
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_search, menu);
    // Associate searchable configuration with the SearchView
    SearchView searchView = (SearchView) MenuItemCompat.getActionView
        (menu.findItem(R.id.search));

    searchView.setOnQueryTextListener(this);

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Brings the toggle label and the selected count in line with stored state; called after every
   * change and once from bindViews before the apps load.
   */
  private void refreshState() {
    SharedPreferences sharedPreferences = getSharedPreferences(requestPackage + ".allPreference", Context.MODE_PRIVATE);

    // A missing flag counts as enabled and is written back as true, so after the first call the
    // stored value is explicit.
    if (sharedPreferences.getBoolean(requestPackage + ".is_app_lock_enable", true)) {
      lockToggle.setText(getString(R.string.title_app_lock_enable));
      sharedPreferences.edit().putBoolean(requestPackage + ".is_app_lock_enable",
          true).commit();
    } else {
      lockToggle.setText(getString(R.string.title_app_lock_disable));
    }

    // The count reads selected over all, e.g. 3 locked of 40 gives "3 / 40"; while appAdapter is
    // still null the text is left as it is.
    int selCount = LockDataStore.getInstance(this).getEntries()
        .size();
    if (appAdapter != null) {
      countText.setText(selCount + " / " + appAdapter.getAllCount());
    }

  }

  private void bindViews() {
    lockToggle = (TextView) findViewById(R.id.lock_toggle_button);
    lockToggle.setOnClickListener(this);

    countText = (TextView) findViewById(R.id.text_view_activity_searchlock_count_text);

    refreshState();
  }

  /**
   * Removes at most one entry, the first whose package name equals this app's ignoring case;
   * breaking right after remove avoids reading the shifted indices.
   */
  private void removeOwnApp() {
    // remove own app
    for (int i = 0; i < apps.size(); i++) {
      if (apps.get(i).activityInfo.applicationInfo.packageName
          .equalsIgnoreCase(getPackageName())) {
        apps.remove(i);
        break;
      }
    }
  }

  /**
   * Flips the stored on/off flag, treating a missing flag as on, so the first click ever turns
   * locking off; refreshState then relabels the toggle.
   */
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.lock_toggle_button:
        SharedPreferences sharedPreferences = getSharedPreferences(requestPackage + ".allPreference", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (sharedPreferences.getBoolean(requestPackage + ".is_app_lock_enable", true)) {
          editor.putBoolean(requestPackage + ".is_app_lock_enable", false);

        } else {
          editor.putBoolean(requestPackage + ".is_app_lock_enable", true);
        }
        editor.commit();
        refreshState();
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapter, View view, int position,
                          long id) {
    SharedPreferences sharedPreferences = getSharedPreferences(requestPackage + ".allPreference", Context.MODE_PRIVATE);

    // Selection changes only while locking is on; with it off a toast asks the user to enable it
    // and nothing is stored.
    boolean isEnabled = sharedPreferences.getBoolean(requestPackage + ".is_app_lock_enable", true);
    if (isEnabled) {
      ResolveInfo info = appAdapter.getResolveInfo(position);
      // toggleSelection gets the tapped app's ResolveInfo and the package manager; refreshState
      // after it updates the count.
      appAdapter.toggleSelection(info, getPackageManager());

      refreshState();
    } else {
      Toast.makeText(this, "Please enable App lock.", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Runs when LoadAppsTask finishes. The adapter is attached before removeOwnApp and refreshState,
   * and this refreshState is the first that can fill the count text because appAdapter was null
   * until now.
   */
  @Override
  public void onAppsLoaded(ArrayList<ResolveInfo> apps, AppListAdapter adapter) {
    this.apps = apps;

    ListView listView = (ListView) findViewById(R.id.list_apps);
    listView.setOnItemClickListener(this);
    appAdapter = adapter;
    listView.setAdapter(appAdapter);
    removeOwnApp();
    refreshState();

  }

  /**
   * Returning false keeps the SearchView's default handling. Text typed before the apps have
   * loaded filters nothing.
   */
  @Override
  public boolean onQueryTextChange(String query) {
    if (appAdapter != null) {
      appAdapter.getFilter().filter(query);
    }
    return false;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // Submitting adds nothing to what typing already filtered; false lets the SearchView apply its
    // default action.
    return false;
  }

}
