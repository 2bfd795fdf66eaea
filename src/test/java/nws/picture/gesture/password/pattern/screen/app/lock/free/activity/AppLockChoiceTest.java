/*
 * Drives the app-lock choice screen through Robolectric. Four launcher apps are installed, a pro
 * purchase is reported on the main screen and its app-lock row is tapped, and ApplockActivity is
 * then built from the intent that tap started. The screen loads its apps through an AsyncTask
 * whose background part runs on a thread of its own while its result arrives on the main looper,
 * so the list is read only after that looper is idled. Helpers read rows straight from the
 * adapter, tap them and find the SearchView in the window. The tests check order, locking and
 * unlocking, the count text, search filtering, the toast shown while the lock is off, and the
 * offer shown without pro.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.libxyz.billing.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockDataStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.ConfirmDialog;

import static nws.picture.gesture.password.pattern.screen.app.lock.free.AppLockTestSupport.PREFS;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.AppLockTestSupport.installApp;
import static nws.picture.gesture.password.pattern.screen.app.lock.free.AppLockTestSupport.resetStatics;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockChoiceTest {

    private Application app;
    /**
     * Set by openWithPro and read by the row helpers, so those helpers work only after openWithPro
     * has run.
     */
    private ListView list;
    private TextView count;

    @Before
    public void setUp() {
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        // LoadAppsTask's background part runs on a thread of its own, as AsyncTask's does, and is
        // waited for; its result still comes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(AppLockChoiceTest::runOnOwnThread);
        // Together with the app's own launcher activity, these four make the five launcher entries
        // the first test asserts.
        installApp(app, "com.example.notes", "notes", Intent.CATEGORY_LAUNCHER);
        installApp(app, "com.whatsapp", "WhatsApp", Intent.CATEGORY_LAUNCHER);
        installApp(app, "com.example.zeta", "Zeta", Intent.CATEGORY_LAUNCHER);
        installApp(app, "com.example.show", "Show what", Intent.CATEGORY_LAUNCHER);
    }

    /** Runs the task on a new thread, without a Looper, and waits until it ends. */
    private static void runOnOwnThread(Runnable task) {
        Thread thread = new Thread(task);
        thread.start();
        try {
            // join makes the call synchronous, so the background work is over when the executor
            // returns. An interrupt is rethrown unchecked because a Runnable-taking executor
            // cannot throw checked exceptions.
            thread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the main screen's app-lock row after a pro purchase and opens the screen it asks for. */
    private ApplockActivity openWithPro() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The purchase is reported before the row is tapped, so the tap starts ApplockActivity
        // instead of showing the offer dialog that the last test expects.
        AdManager.getInstance().reportPurchase(main.getString(R.string.key));
        main.findViewById(R.id.layoutAppLock).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Other activities may be started first; the loop skips them until the ApplockActivity
        // intent comes up.
        while (!started.getComponent().getClassName().equals(ApplockActivity.class.getName())) {
            started = shadowOf(main).getNextStartedActivity();
        }
        ApplockActivity activity = Robolectric.buildActivity(ApplockActivity.class, started).setup().get();
        // Delivers the app list that the load task posted to the main looper, so the list and the
        // count are filled when this returns.
        ShadowLooper.idleMainLooper();
        list = (ListView) activity.findViewById(R.id.list_apps);
        count = (TextView) activity.findViewById(R.id.text_view_activity_searchlock_count_text);
        return activity;
    }

    private List<String> labels() {
        List<String> out = new ArrayList<>();
        // Builds every row afresh from the adapter, so the labels follow the adapter's current
        // order and filter, not any views on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) row(i).findViewById(R.id.app_label)).getText().toString());
        }
        return out;
    }

    private View row(int position) {
        // A null convertView makes the adapter build and bind a new row from its data, so a read
        // after a tap sees the updated state.
        return list.getAdapter().getView(position, null, list);
    }

    private void tap(int position) {
        // Passes the position as both position and id, so the click goes through the list's
        // item-click listener as a real tap would.
        list.performItemClick(row(position), position, position);
    }

    private static boolean checked(View row) {
        AppViewHolder holder = (AppViewHolder) row.getTag();
        // Compares references: a row counts as checked only when its check image shows the very
        // bitmap the holder keeps for the checked state.
        return ((BitmapDrawable) holder.checkView.getDrawable()).getBitmap() == holder.checkedBitmap;
    }

    private static SearchView find(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        // Searches the view tree depth first and returns the first SearchView met, or null when
        // there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void proUserChoosesAppsToLock() {
        assertEquals(5, app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0).size());
        // The expected order puts the known app first, then lowercase "notes" before "Show what"
        // and "Zeta", so the remaining labels are compared without regard to case.
        ApplockActivity activity = openWithPro();
        // The package manager also reports this app's own launcher activity; the list leaves it out.
        assertEquals(Arrays.asList("WhatsApp", "notes", "Show what", "Zeta"), labels());
        // The count reads locked over listed: none of the four before any tap.
        assertEquals("0 / 4", count.getText().toString());

        // Tapping Zeta at position 3 locks it. The store then holds that package alone, its row
        // shows checked, row 0 does not, and the count reads 1 / 4.
        tap(3);
        assertEquals(Arrays.asList("com.example.zeta"), LockDataStore.getInstance(app).getEntries());
        assertTrue(checked(row(3)));
        assertFalse(checked(row(0)));
        assertEquals("1 / 4", count.getText().toString());
        // Two taps on the same row lock it and then unlock it, leaving the store as it was.
        tap(0);
        tap(0);
        assertFalse(checked(row(0)));
        assertEquals(Arrays.asList("com.example.zeta"), LockDataStore.getInstance(app).getEntries());

        TextView toggle = (TextView) activity.findViewById(R.id.lock_toggle_button);
        // Turning the lock off flips the button text. Row taps then raise a toast and change
        // neither the row nor the count.
        toggle.performClick();
        assertEquals(activity.getString(R.string.title_app_lock_disable), toggle.getText().toString());
        tap(3);
        assertEquals("Please enable App lock.", ShadowToast.getTextOfLatestToast());
        assertTrue(checked(row(3)));
        assertEquals("1 / 4", count.getText().toString());
    }

    @Test
    public void searchKeepsTheAppsWhoseLabelStartsWithTheText() {
        ApplockActivity activity = openWithPro();
        activity.findViewById(R.id.search).performClick();
        SearchView search = find(activity.getWindow().getDecorView());
        // The uppercase query matches the mixed-case label, so the prefix match ignores case, and
        // the count still reads against all four apps.
        search.setQuery("WH", false);
        assertEquals(Arrays.asList("WhatsApp"), labels());
        tap(0);
        assertEquals(Arrays.asList("com.whatsapp"), LockDataStore.getInstance(app).getEntries());
        assertEquals("1 / 4", count.getText().toString());
        // An empty query brings back the whole list.
        search.setQuery("", false);
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void typingBeforeTheAppsHaveLoadedIsIgnoredAndTheListStillLoads() {
        List<Runnable> loads = new ArrayList<>();
        // Replaces the executor set in setUp: loads are only collected, so the query below is
        // typed before any apps exist.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ApplockActivity activity = openWithPro();
        activity.findViewById(R.id.search).performClick();
        find(activity.getWindow().getDecorView()).setQuery("WH", false);
        // The held loads run afterwards. Idling the looper delivers their result, and the full
        // four-row list shows that the earlier query did not filter it.
        for (Runnable load : loads) {
            runOnOwnThread(load);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void chosenAppsComeFirstThenKnownAppsThenTheRestByLabel() {
        // Adds a fifth launcher app that is known but not chosen.
        installApp(app, "com.google.android.gm", "Gmail", Intent.CATEGORY_LAUNCHER);
        // Both apps are chosen before the screen opens, so they lead the list, ahead of the known
        // app and then the rest by label.
        LockDataStore.getInstance(app).add("com.example.zeta");
        LockDataStore.getInstance(app).add("com.whatsapp");
        openWithPro();
        assertEquals(Arrays.asList("WhatsApp", "Zeta", "Gmail", "notes", "Show what"), labels());
    }

    @Test
    public void withoutProTheRowShowsTheOffer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No purchase is reported here, so the tap shows the offer dialog.
        main.findViewById(R.id.layoutAppLock).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(
                "nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_version", false));
        Intent started = shadowOf(main).getNextStartedActivity();
        // Drains every started activity; none of them may be the lock-choice screen.
        while (started != null) {
            assertFalse(started.getComponent().getClassName().equals(ApplockActivity.class.getName()));
            started = shadowOf(main).getNextStartedActivity();
        }
    }
}
