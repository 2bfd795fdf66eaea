/*
 * Runs the lock app's main settings screen, guarded by a gesture check each time it starts.
 * onStart uses the static verifyOnStart flag to launch either a sample-gesture screen or a
 * draw-gesture check, and onActivityResult finishes this activity when that check is not passed.
 * onResume rebuilds which rows are visible from usage-access and overlay permissions, the pattern
 * and PIN state, and the stored pro flags. Taps go through click() and the dialog callbacks to
 * flip values in LockSettings and the shared "allPreference" file, or to start child screens whose
 * request codes onActivityResult dispatches. A picked or captured photo is decoded, rotated or
 * fitted to the screen, compressed to JPEG, serialized into a private file, and then gesture setup
 * starts.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.abc.ShareHelper;
import com.libxyz.AdController;
import com.libxyz.promo.AdConfig;
import com.libxyz.promo.AdItem;
import com.libxyz.promo.BillingListener;
import com.libxyz.billing.AdManager;
import com.libxyz.billing.MenuEntry;
import com.libxyz.billing.PurchaseListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nws.picture.gesture.password.pattern.screen.app.lock.free.GestureLockApp;
import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.BriefExitDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.CautionDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.ConfirmDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.ExtraOptionDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.MessageDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.OptionDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.PermissionHintDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView.CircularView;
import nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView.TouchListener;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.AppLockManager;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.ScreenLockHelper;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockDataStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.AppActions;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * Acts as the listener for billing, purchases, its own dialogs and the CircularView touch. Most ad
 * and billing callbacks are left empty or return false.
 */
public class MainActivity extends AppCompatActivity implements BillingListener, PurchaseListener, DialogListener, TouchListener {

	/**
	 * Set in onCreate and used by toggleDeviceAdmin and refreshAdminCheckbox to ask whether
	 * MyAdmin is an active device admin.
	 */
	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;
	/**
	 * Opened in initPreferences on the "allPreference" file. Several methods reopen that same file
	 * by name instead of using this field, so both views see the same stored values.
	 */
	private SharedPreferences prefs;
	private View appLockLayout;

	/**
	 * Output location chosen in launchCameraIntent and read back when request 102 returns. It
	 * stays null until launchCameraIntent has run in this instance, and that case shows a toast.
	 */
	private Uri imageUri;
    /**
     * Makes the phone-state permission request happen at most once per instance, on the first
     * onResume after a lock gesture exists.
     */
    private boolean firstResume = true;
    /**
     * Lets onTouch open the usage-access settings only once. onResume sets it back to false while
     * that access is still missing, so each return to the screen allows one more prompt.
     */
    private boolean usageAccessPrompted;

    private LockSettings appSettings;
    private  CheckBox stealthModeBox;
    private AdConfig adConfig;

    /**
     * Registered in onCreate for the local "eventFinish" action and unregistered in onDestroy, so
     * the pair must stay balanced.
     */
    private BroadcastReceiver finishReceiver = new FinishReceiver(this);
    Tracker tracker;
    /**
     * Kept so repeated taps on the call-lock row reuse the open dialog instead of stacking new
     * ones.
     */
    MessageDialog callLockDialog;

    /**
     * Static and public, so every instance and any other class share one value. When true, onStart
     * demands the gesture. onActivityResult sets it false after some child screens return OK, and
     * onStart and onStop set it back to true.
     */
    public static boolean verifyOnStart = true;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        initPreferences();
        appLockLayout = findViewById(R.id.layoutLockingItem);
        restoreLockForCallsState();
		// The intruder pro flag picks which of two views is made visible. handlePurchase flips the
		// same pair after a purchase.
		if(prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_intruder", false)) {
			findViewById(R.id.intruderPro).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.intruderFree).setVisibility(View.VISIBLE);
		}
        UiUtil.setupActionBar(this, getSupportActionBar(), getString(R.string.app_name));

        tracker = ((GestureLockApp) getApplication()).getTracker();

        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                new IntentFilter("nws.picture.gesture.password.pattern.screen.app.lock.free.eventFinish"));
        UiUtil.applyTypeface((RelativeLayout) findViewById(R.id.main_screen), UiUtil.getUFontTypeface(this));

        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(this, MyAdmin.class);

		restoreSettingsState();
        refreshAdminCheckbox();
        updateBriefExitLabel();

        // Registers one purchasable entry, id 1, named by R.string.key. handlePurchase and the
        // no-ads menu action use that same string.
        ArrayList<MenuEntry> list = new ArrayList<>();
        list.add(new MenuEntry(1, getString(R.string.key)));
        AdManager.getInstance().init(this, this, getString(R.string.license_key), list);
        ShareHelper.init(this, null);
        // Three pipe-separated configuration strings are handed to AdConfig unparsed. Nothing in
        // this class reads them again.
        adConfig = new AdConfig("10:20:1|15:20:1|Get 10 Business Ringtones|Get 15 Business Ringtones|Download Now & Get 10 Business Ringtones Packs Free for 20 days.| Play Now & Get 15 Business Ringtones Packs Free for 20 days.|Thank you for downloading APP_NAME. You won 10 Business Ringtones for 20 Days! Enjoy|Thank you for downloading APP_NAME. You won 15 Business Ringtones for 20 Days! Enjoy"
                , "15:25:3|15:25:3|Get 15 Funny Ringtones|Get 15 Funny Ringtones|Download Now & Get a collection of 15 Funny Ringtones Pack for 25 days.| Play Now & Get a collection of 15 Funny Ringtones Pack for 25 days.|Thank you for downloading APP_NAME. You won 15 Funny Ringtones for 25 Days! Enjoy|Thank you for downloading APP_NAME. You won 15 Funny Ringtones for 25 Days! Enjoy)"
                , "15:30:4|15:30:4|Get 15 Love Ringtones|Get 15 Love Ringtones|Download Now & Get a collection of 15 Love Ringtones Pack for 30 days.| Play Now & Get a collection of 15 Love Ringtones Pack for 30 days.|Thank you for downloading APP_NAME. You won 15 Love Ringtones for 30 Days! Enjoy|Thank you for downloading APP_NAME. You won 15 Love Ringtones for 30 Days! Enjoy");

        // init is called before configure, which receives this activity as its listener.
        AdController.init((Context) this);
        AdController.configure(this, this, adConfig, false, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
		// An ad is shown on creation only once a lock gesture has been set.
		if(appSettings.getLockEnabled()) {
			AdController.showAd(this);
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate and releases both ad helpers.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        AdManager.release();
        AdController.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdController.activityStarted(this);
        // Shows the gesture sample until a gesture is set, otherwise asks for the gesture.
        if(verifyOnStart) {
            if(!appSettings.getLockEnabled()) {
                // Request 1001. If the lock is still not enabled when this returns,
                // onActivityResult finishes the activity, so the user cannot reach settings
                // without setting a gesture.
                startActivityForResult(new Intent(this, ShowSampleGestureActivity.class), 1001);
            } else {
                Intent intent = new Intent(this, DrawGestureActivity.class);
                // False marks this launch as a check of the existing gesture, not as setting a new
                // one.
                intent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.isGestureSet", false);
                // Request 5001. onActivityResult finishes the activity unless appSettings reports
                // it unlocked; on success it clears that unlocked flag.
                startActivityForResult(intent, 5001);
            }
        }
        // Re-arms the check for the next start; only onActivityResult and other writers of the
        // static flag switch it off.
        verifyOnStart = true;
    }

	/**
	 * Opens the floating options screen as request 120. Its result carries a view id under
	 * "action_floating_button", which onActivityResult maps to mail, rate, more apps, purchase or
	 * share.
	 */
	public void onFloatClick(View view) {
		Intent intent = new Intent(this, MainScreenOptionsActivity.class);
		startActivityForResult(intent, 120);
	}

	/**
	 * Asks AppOpsManager about the usage-stats op for this app's own uid and package. Only
	 * MODE_ALLOWED counts, so MODE_DEFAULT or MODE_IGNORED gives false, and a missing package
	 * entry also gives false. Every caller here first checks that the SDK is above KITKAT_WATCH.
	 */
	@SuppressLint("NewApi")
	private boolean hasUsageStatsPermission() {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
	
    @Override
	protected void onResume() {
		super.onResume();
        AdManager.activityResumed(this);

		// Runs only once per instance, and only after a lock gesture exists.
		if(firstResume && appSettings.getLockEnabled()) {
            firstResume = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // A true rationale means the user denied before. The stored flag lets a new
                    // denial under request code 2 show the explanation dialog in
                    // onRequestPermissionsResult.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_PHONE_STATE)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                2);
                        prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_contact_permission_denied", true).commit();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                2);
                    }
                }
            }
        }

		// On Lollipop and later without usage access, the app-lock rows are hidden and an
		// explanation with a tappable CircularView is shown instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !hasUsageStatsPermission()) {
			findViewById(R.id.appLockMainRow).setVisibility(View.GONE);
			findViewById(R.id.pinLockView).setVisibility(View.GONE);
			SpannableString str = new SpannableString(getString(R.string.about_us_lock_desc));
			int color = getResources().getColor(R.color.unselected_item);
			// The span bounds are character offsets into the about_us_lock_desc string. Editing
			// that text shifts the greyed ranges, and an end past its length makes setSpan throw
			// IndexOutOfBoundsException.
			str.setSpan(new ForegroundColorSpan(color), 157, 207, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new ForegroundColorSpan(color), 218, 239, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView msg = (TextView) findViewById(R.id.msg);
			CircularView circularView = (CircularView) findViewById(R.id.pinLockViewItem);
			// A touch on this view reaches onTouch, which opens the usage-access settings.
			circularView.setOnTouchEventListener(this);
			msg.setText(str);
			findViewById(R.id.lollipopLayout).setVisibility(View.VISIBLE);
		} else if (appSettings.getLockEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    findViewById(R.id.appLockMainRow).setVisibility(View.VISIBLE);
                    findViewById(R.id.pinLockView).setVisibility(View.VISIBLE);
                    findViewById(R.id.appLockOverlayLayout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.lollipopLayout).setVisibility(View.GONE);
                    findViewById(R.id.pinLockView).setVisibility(View.GONE);
                    SpannableString overlayText = new SpannableString(getString(R.string.app_lock_overlay_desc));
                    int color = getResources().getColor(R.color.unselected_item);
                    // The same rule applies here: offsets 90–130 and 247–332 index into
                    // app_lock_overlay_desc and must stay inside it.
                    overlayText.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 90, 130, 0);
                    overlayText.setSpan(new ForegroundColorSpan(color), 247, 332, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView overlayTextView = (TextView) findViewById(R.id.overlayDescribe);
                    TextView grantPermission = (TextView) findViewById(R.id.giveFloatPermFree);
                    // The grant button's click is handled by OverlayPermissionClickListener, which
                    // receives this activity.
                    grantPermission.setOnClickListener(new OverlayPermissionClickListener(this));
                    overlayTextView.setText(overlayText);
                    findViewById(R.id.appLockOverlayLayout).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.appLockMainRow).setVisibility(View.VISIBLE);
                findViewById(R.id.pinLockView).setVisibility(View.VISIBLE);
                findViewById(R.id.appLockOverlayLayout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.appLockMainRow).setVisibility(View.VISIBLE);
            findViewById(R.id.pinLockView).setVisibility(View.VISIBLE);
            findViewById(R.id.appLockOverlayLayout).setVisibility(View.GONE);
        }

        // Repeats the usage-access test so that a user who came back without granting can be
        // prompted again by a touch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && !hasUsageStatsPermission()) {
            usageAccessPrompted = false;
        }

        // Shows either the set or the not-set label for the pattern lock, depending on
        // appSettings.
        if(appSettings.isPatternSet()) {
            findViewById(R.id.viewPattern).setVisibility(View.VISIBLE);
            findViewById(R.id.viewPatternNotSet).setVisibility(View.GONE);
        } else {
            findViewById(R.id.viewPattern).setVisibility(View.GONE);
            findViewById(R.id.viewPatternNotSet).setVisibility(View.VISIBLE);
            // Moves the unset lock option to the end of its container.
            View patternLockView = findViewById(R.id.layoutPatternSet);
            ViewGroup container = (ViewGroup) patternLockView.getParent();
            // Removing a view and adding it back with addView appends it as the last child, which
            // is how the row moves to the end.
            if (container != null && patternLockView != null) {
                container.removeView(patternLockView);
                container.addView(patternLockView);
            }
        }
        if (appSettings.isPinSet()) {
            findViewById(R.id.viewPassword).setVisibility(View.VISIBLE);
            findViewById(R.id.viewPasswordNotSet).setVisibility(View.GONE);
        } else {
            findViewById(R.id.viewPassword).setVisibility(View.GONE);
            findViewById(R.id.viewPasswordNotSet).setVisibility(View.VISIBLE);
            // Same reordering for the PIN row when no PIN is set.
            View pinLockView = findViewById(R.id.layoutPinSet);
            ViewGroup pinRowParent = (ViewGroup) pinLockView.getParent();
            if (pinRowParent != null && pinLockView != null) {
                pinRowParent.removeView(pinLockView);
                pinRowParent.addView(pinLockView);
            }
        }
		// The app-lock item is shown only when all of these hold: the pro flag is set, the
		// app-lock switch is on (its default is true), and at least one entry is stored. A null or
		// empty list hides it.
		List<String> lockPackages = LockDataStore.getInstance(this).getEntries();
		if (prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_version", false)
				&& prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_enable", true) && lockPackages != null && lockPackages.size() > 0) {
			appLockLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.lockAppLayout).setVisibility(View.VISIBLE);
		} else {
			appLockLayout.setVisibility(View.GONE);
			findViewById(R.id.lockAppLayout).setVisibility(View.GONE);
		}
    }

    private void initPreferences() {
        prefs = getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", MODE_PRIVATE);
        appSettings = LockSettings.getInstance(this);
		// The pro flag chooses which of the two pattern views becomes visible. handlePurchase
		// applies the same choice after buying.
		if (prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_version", false)) {
			findViewById(R.id.patternFree).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.patternPro).setVisibility(View.VISIBLE);
		}
        stealthModeBox = (CheckBox) findViewById(R.id.cb_stealth);
    }

	@Override
	protected void onPause() {
		super.onPause();
        AdController.activityPaused();
        AdManager.activityPaused(this);
	}

    @Override
    protected void onStop() {
        super.onStop();
        AdController.activityStopped();
        // Any stop re-arms the gesture check for the next onStart.
        verifyOnStart = true;
    }

    private void restoreSettingsState() {

        if (TextUtils.isEmpty(appSettings.getScreenTimeout())) {
            ((CheckBox) findViewById(R.id.layoutLock_CheckBox)).setChecked(true);
            appSettings.setScreenLockEnabled(true);
        } else {
            ((CheckBox) findViewById(R.id.layoutLock_CheckBox)).setChecked(appSettings.isScreenLockEnabled());
        }

        // The hideLockPattern checkbox mirrors the vibration setting, and click() toggles both
        // together.
        if (appSettings.isVibrationEnabled()) {
            ((CheckBox) findViewById(R.id.hideLockPatternCheckBox)).setChecked(true);
        } else
            ((CheckBox) findViewById(R.id.hideLockPatternCheckBox)).setChecked(false);

		// With no stored timeout, the default label is shown and also saved, so later runs take
		// the else branch.
		if (TextUtils.isEmpty(appSettings.getScreenTimeout())) {
			((TextView) findViewById(R.id.autoScrTimeTv)).setText(getString(R.string.default_screen_timeout));
			appSettings.setScreenTimeout(getString(R.string.default_screen_timeout));
		} else {
			((TextView) findViewById(R.id.autoScrTimeTv)).setText(appSettings.getScreenTimeout());
		}

        // The checkbox is the inverse of the stealth flag: checked means stealth is false. click()
        // keeps the same inversion.
        if (appSettings.getStealth()) {
            stealthModeBox.setChecked(false);
        } else {
            stealthModeBox.setChecked(true);
        }
    }

	/**
	 * Maps the stored brief-exit time in milliseconds to a label. For example, 30000 matches 30 *
	 * 1000 and shows "30 Sec.", and the default 0 shows "None". Any other value leaves the label's
	 * current text unchanged.
	 */
	private void updateBriefExitLabel() {
		TextView label = (TextView) findViewById(R.id.exitTiming);
		long exitTime = prefs.getLong("nws.picture.gesture.password.pattern.screen.app.lock.free.selected_brief_exit_time", 0);
		if(exitTime == 0) {
			label.setText("None");
		} else if(exitTime == 10 * 1000) {
			label.setText("10 Sec.");
		} else if(exitTime == 20 * 1000) {
			label.setText("20 Sec.");
		} else if(exitTime == 30 * 1000) {
			label.setText("30 Sec.");
		} else if(exitTime == 60 * 1000) {
			label.setText("1 Min.");
		} else if(exitTime == 2 * 60 * 1000) {
			label.setText("2 Min.");
		}
	}

	/**
	 * Single handler for the clickable rows, dispatched on view id. Several cases start child
	 * screens for result, whose request codes onActivityResult handles.
	 */
	public void click(View view) {

		switch (view.getId()) {
		case R.id.layout1:
            if (appSettings.isScreenLockEnabled()) {
                AppLockManager.getInstance(this).disableLock();
                ((CheckBox) findViewById(R.id.layoutLock_CheckBox)).setChecked(false);
            } else {
                AppLockManager.getInstance(this).enableLock();
                ((CheckBox) findViewById(R.id.layoutLock_CheckBox)).setChecked(true);
            }
            appSettings.setScreenLockEnabled(!appSettings.isScreenLockEnabled());
			break;
        case R.id.layoutAppLock:
            // Only pro users open the app list as request 24; others get a ConfirmDialog whose
            // dismissal is handled by MainScreenDismissListener.
            if (prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_version", false)) {
                Intent appLock = new Intent(this, ApplockActivity.class);
                startActivityForResult(appLock, 24);
            } else {
                ConfirmDialog dialog = new ConfirmDialog(this, new RateDialogCallback(this));
                dialog.setOnDismissListener(new MainScreenDismissListener(this));
                dialog.show();
            }
            break;
        case R.id.autoScreenLock:
            // An ad is shown before the timeout options dialog, which gets this activity as its
            // DialogListener.
            AdController.showAd(this);
            OptionDialog optionDialog = new OptionDialog(this, this);
            optionDialog.show();
            break;
        case R.id.rbShowAnimation:
            // Request 34. An OK result clears verifyOnStart and returns early in onActivityResult.
            startActivityForResult(new Intent(this, IntruderActivity.class), 34);
            break;
        case R.id.layoutLockingItem:
            new BriefExitDialog(this, this).show();
            break;
        case R.id.extraOptions:
            tracker.setScreenName(getString(R.string.extra));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            new ExtraOptionDialog(this, this).show();
            break;
		case R.id.layoutReset:
            // Request 2002. An OK result shows an ad and clears verifyOnStart.
            startActivityForResult(new Intent(this, DrawGestureActivity.class), 2002);
			break;
		case R.id.layoutHideLockPattern:
            // Same pattern as layout1: the checkbox follows the old value inverted, then the
            // stored flag is flipped.
            if (appSettings.isVibrationEnabled()) {
                ((CheckBox) findViewById(R.id.hideLockPatternCheckBox)).setChecked(false);
            } else {
                ((CheckBox) findViewById(R.id.hideLockPatternCheckBox)).setChecked(true);
            }
            appSettings.setVibrationEnabled(!appSettings.isVibrationEnabled());
			break;
        case R.id.layoutStealtMode:
            // Unlike the other toggles, the flag is flipped first and the checkbox then shows the
            // inverse of the new value.
            appSettings.setStealth(!appSettings.getStealth());
            if (appSettings.getStealth()) {
                stealthModeBox.setChecked(false);
            } else {
                stealthModeBox.setChecked(true);
            }
            // The screen-lock helper is restarted only while screen lock is enabled.
            if (appSettings.isScreenLockEnabled()) {
                ScreenLockHelper.start(this);
            }
            break;
        case R.id.rbStealthMode:
            toggleDeviceAdmin(view);
            break;
		case R.id.rbCall:
            SharedPreferences sp = getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", MODE_PRIVATE);
            // The default depends on UiUtil.isPreLollipop(). toggleLockForCalls and
            // restoreLockForCallsState use the same default, so all three read the same value.
            boolean enabled = sp.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_lock_for_calls", UiUtil.isPreLollipop());
            tracker.setScreenName(getString(R.string.lock_calls));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Turning off is immediate. Turning on goes through the confirmation dialog, whose
            // callback receives this activity.
            if (enabled) {
                ((CheckBox) findViewById(R.id.checkBoxCall)).setChecked(false);
                sp.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_lock_for_calls", false).commit();
            } else {
                if (callLockDialog == null || !callLockDialog.isShowing()) {
                    callLockDialog = new MessageDialog(this, new CallLockConfirmCallback(this),
                            getString(R.string.calls_lock), getString(R.string.lockStr), getString(R.string.cost_lock));
                    callLockDialog.show();
                }
            }
            break;
		case R.id.rbChooseAnswer:
			// Opens the system screen for setting a device password, with a toast telling the user
			// what to do.
			startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
			Toast.makeText(this, this.getString(R.string.choosePass), Toast.LENGTH_SHORT).show();
			break;
		case R.id.layoutPinSet:
			Intent pinIntent = new Intent(this, PinLockActivity.class);
			// Both extras are true, marking this as changing an existing PIN. It is request 2004,
			// so an OK result shows an ad and skips the next gesture check.
			pinIntent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.isPinLockSet", true);
			pinIntent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.is_changing", true);
			startActivityForResult(pinIntent, 2004);
			break;
		case R.id.layoutPatternSet:
			Intent patternIntent = new Intent(this, PatternActivity.class);
			// Same for the pattern lock, as request 2003.
			patternIntent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.isPatternSet", true);
			patternIntent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.is_changing", true);
			startActivityForResult(patternIntent, 2003);
			break;
		}
	}
	
	/**
	 * Package-private and final. It flips the stored call-lock flag, commits it synchronously and
	 * sets the checkbox to the new value.
	 */
	final void toggleLockForCalls() {
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxCall);
		SharedPreferences sp = getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		boolean enabled = sp.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_lock_for_calls", UiUtil.isPreLollipop());
		editor.putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_lock_for_calls", !enabled);
        editor.commit();
		checkBox.setChecked(!enabled);
	}
	
	/**
	 * Copies the stored call-lock flag, or the pre-Lollipop default, into its checkbox when the
	 * screen is created.
	 */
	private void restoreLockForCallsState() {
		SharedPreferences sp = getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", MODE_PRIVATE);
		boolean enabled = sp.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_lock_for_calls", UiUtil.isPreLollipop());
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxCall);
		checkBox.setChecked(enabled);
	}
	
	/**
	 * Shows a caution dialog whose listener enables the admin when it is inactive, or disables it
	 * when it is active. The admin state is read live, not cached.
	 */
	public void toggleDeviceAdmin(View view) {
        boolean active = devicePolicyManager.isAdminActive(adminComponent);
        if (!active) {
            new CautionDialog(this, new AdminEnableListener(this), getString(R.string.admin_enable) , getString(R.string.lockStr),
                    getString(R.string.admin_enable_desc)).show();
        } else {
            new CautionDialog(this, new DeviceAdminListener(this), getString(R.string.admin_disable) , getString(R.string.dismiss),
                    getString(R.string.cost_lock)).show();
        }
	}
	
	/**
	 * Syncs the checkbox with the live admin state. It is called in onCreate and again when
	 * request 107 returns OK.
	 */
	private void refreshAdminCheckbox() {
		CheckBox adminCheckBox = (CheckBox) findViewById(R.id.checkBoxStealth);
		boolean active = devicePolicyManager.isAdminActive(adminComponent);
		if (active) {
			adminCheckBox.setChecked(true);
		} else {
			adminCheckBox.setChecked(false);
		}
	}

	/**
	 * Handles the background choice. option_off starts gesture setup with index 15, option_on
	 * opens the theme picker without a result, option_pause picks from the gallery, and
	 * option_forbidden uses the camera. Each choice sends one analytics event.
	 */
	@Override
	public void onBackgroundChosen(int id) {
		switch (id) {

		case R.id.option_off:
			startGestureSetup(15);
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(getString(R.string.event_category)).setAction(getString(R.string.event_default_apply))
					.setValue(1).build());
			break;
		case R.id.option_on:
			Intent intent = new Intent(this, ThemeActivity.class);
			intent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.is_changing_theme", true);
			startActivity(intent);

			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(getString(R.string.event_category)).setAction(getString(R.string.event_theme_apply))
					.setValue(1).build());
			break;
		case R.id.option_pause:

			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(getString(R.string.event_category)).setAction(getString(R.string.event_gallery_apply))
					.setValue(1).build());
			// Request 101. NO_HISTORY keeps the picker out of the back stack. onActivityResult
			// accepts only results whose authority is "media".
			Intent galleryIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://media/external/images/media"));
			galleryIntent.setType("image/*");
			galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(Intent.createChooser(galleryIntent, "Select Image"), 101);
			break;
		case R.id.option_forbidden:
            // Below Marshmallow, permissions are granted at install, so the camera launches
            // directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                launchCameraIntent();
            } else {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // As with phone state, a true rationale records an earlier denial. A denial of
                    // request 1 then shows the hint dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                1);
                        prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_camera_permission_denied", true).commit();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CAMERA},
                                1);
                    }
                } else {
                    launchCameraIntent();
                }
            }
			break;
		default:
			break;
		}
	}

    /**
     * Request 1 is the camera and request 2 is phone state. grantResults can be empty when the
     * request is interrupted, so both cases check the length first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        launchCameraIntent();
                    } else {
                        boolean permissionDenied = prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_camera_permission_denied",
                                false);
                        if (permissionDenied) {
                            PermissionHintDialog permissionHintDialog = new PermissionHintDialog(this, R.string.camera_permissions_need);
                            permissionHintDialog.setOnDismissListener(new DismissFinishListener(this));
                            permissionHintDialog.show();
                        }
                    }
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        boolean permissionDenied = prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_contact_permission_denied", false);
                        if (permissionDenied) {
                            PermissionHintDialog permissionHintDialog = new PermissionHintDialog(this, R.string.contact_permission);
                            permissionHintDialog.setOnDismissListener(new DismissResetListener(this));
                            permissionHintDialog.show();
                        }
                    }
                }
                break;
            }
        }
    }

	/**
	 * Sends an analytics event, then asks a camera app to write a full image into a folder named
	 * after the app on external storage. The Uri is kept in imageUri for request 102.
	 */
	private void launchCameraIntent() {
		tracker.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.event_category)).setAction(getString(R.string.event_camera_apply))
				.setValue(1).build());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File direct = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));

        if (!direct.exists()) {
            direct.mkdir();
        }

        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Names the file "Image" followed by a yyyyMMdd_HHmmss timestamp and ".jpg", so captures
        // made in different seconds get distinct names.
        String imageFileName = "Image" + timeStampFormat.format(new Date()) + ".jpg";

        File file = new File(direct, imageFileName);
        imageUri = Uri.fromFile(file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cameraIntent.putExtra("return-data", true);
        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivityForResult(cameraIntent, 102);
    }

    /**
     * The pref_review flag alternates between presses. With it false, it is set true and the
     * screen closes. With it true and no review done, RateUSActivity opens as request 598 and the
     * flag is cleared, and onActivityResult then finishes for 598.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences pref = getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", MODE_PRIVATE);
        boolean pref_review = pref.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.pref_review", false);
        if (!pref.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_review_done", false) && pref_review) {
            startActivityForResult(new Intent(this, RateUSActivity.class), 598);
            pref.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.pref_review", false).commit();
        } else {
            pref.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.pref_review", true).commit();
            super.onBackPressed();
        }
    }

    /**
     * Maps each option id to a timeout label string and logs an event. option_applock keeps the
     * default label, which leaves the system setting untouched.
     */
    @Override
	public void onScreenTimeoutChosen(int id) {
		switch (id) {

		case R.id.option_applock:
			applyScreenTimeout(getString(R.string.default_screen_timeout));
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(getString(R.string.event_category_screen_locking))
					.setAction(getString(R.string.event_action_timeout_set))
					.setValue(1)
					.build());
			break;
		case R.id.option_settings:
			applyScreenTimeout(getString(R.string.thirty_sec));
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(getString(R.string.event_category_screen_locking))
					.setAction(getString(R.string.event_action_timeout_set))
					.setValue(1)
					.build());
			break;
		case R.id.option_emergency:
			applyScreenTimeout(getString(R.string.one_min));
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(getString(R.string.event_category_screen_locking))
					.setAction(getString(R.string.event_action_timeout_set_auto_lock))
			.setValue(1).build());
			break;
			
		case R.id.option_cautions:
			applyScreenTimeout(getString(R.string.five_min));
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(getString(R.string.event_category_screen_locking))
					.setAction(getString(R.string.event_action_timeout_after_practical))
			.setValue(1).build());
			break;
			
		case R.id.option_feedback:
			applyScreenTimeout(getString(R.string.ten_min));
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(getString(R.string.event_category_screen_locking))
					.setAction(getString(R.string.feature_not_use))
			.setValue(1).build());
			break;
			
		case R.id.extra_option_forbidden:
			applyScreenTimeout(getString(R.string.thirty_min));
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory(getString(R.string.event_category_screen_locking))
					.setAction(getString(R.string.event_action_timeout_thirty_min))
			.setValue(1).build());
			break;
		}
	}
	
	/**
	 * Shows and stores the label. Only a non-default label is parsed and may change the system
	 * timeout.
	 */
	private void applyScreenTimeout(String timeoutLabel) {
		((TextView) findViewById(R.id.autoScrTimeTv)).setText(timeoutLabel);
		appSettings.setScreenTimeout(timeoutLabel);

		if (!timeoutLabel.equals(getString(R.string.default_screen_timeout))) {
			setScreenOffTimeout(timeoutLabel);
		}
	}

	// Lowers the system screen-off timeout when it is longer than the chosen value.
	private void setScreenOffTimeout(String timeoutLabel) {
		// The label must be "<integer> <unit>". For example, "5 X" where X equals
		// R.string.min_title gives 5 * 60000 = 300000 ms; any other unit counts as seconds, so "30
		// Sec" gives 30000 ms. The int is widened to long before multiplying.
		int value = Integer.valueOf(timeoutLabel.split(" ")[0]);
		long multiplier = timeoutLabel.split(" ")[1].equalsIgnoreCase(getString(R.string.min_title))
				? 60000L : 1000L;
		long screenOffTimeout = value * multiplier;

		try {
			// A missing setting, or a SecurityException when the app may not write system
			// settings, is only printed.
			int currentScreenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

			if (currentScreenTimeout > screenOffTimeout) {
				Settings.System.putLong(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenOffTimeout);
			}

		} catch (Settings.SettingNotFoundException | SecurityException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Request 599 is ignored outright, and request 598 (rate screen) closes this activity.
        // Both are checked before any result code.
        if (requestCode == 599) {
            return;
        }
        if (requestCode == 598) {
            finish();
            return;
        }

        // OK results from child screens that change settings return early, so the later checks
        // that may finish the activity are skipped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
			    case 34:
                    verifyOnStart = false;
                    return;
				case 2002:
				case 2003:
				case 2004:
                    AdController.showAd(this);
                    verifyOnStart = false;
                    return;
			}
		}

		// Request 107 only refreshes the admin checkbox, and only on OK.
		if (requestCode == 107) {
			if (resultCode == RESULT_OK) {
				refreshAdminCheckbox();
			}
			return;
		}
		switch (requestCode) {
			case 120:
				if (resultCode == RESULT_OK) {
					// The returned id names the floating-menu row that was tapped, and the default
					// 0 matches no case. The purchase case uses the same product string registered
					// in onCreate.
					switch (imageReturnedIntent.getIntExtra(
							"nws.picture.gesture.password.pattern.screen.app.lock.free.action_floating_button", 0)) {
						case R.id.no_media_app_layout:
							AppActions.sendEmail(this, "feedback@app-support.example", this.getString(R.string.app_name));
							break;

						case R.id.exit_app_layout:
							AppActions.rateApp(this);
							break;

						case R.id.more_apps_layout:
							AppActions.openPublisherPage(this, "Example Developer");
							break;

						case R.id.no_ad_app_layout:
							AdManager.getInstance().purchase(this, this, getString(R.string.key));
							break;

						case R.id.share_layout:
							ShareHelper.share(this, new String[]{getString(R.string.message)}, "Share Via", getString(R.string.app_name), 2, -1);
							break;
					}
				}
				break;
			}

		// Order matters in this chain. Result code 2001 from any request finishes first. Then
		// request 1001 finishes while no gesture is set, and request 5001 finishes unless
		// unlocked. Otherwise the unlocked flag is cleared so the next check needs a fresh
		// gesture. Only after these are OK results dispatched.
		if (resultCode == 2001) {
            finish();
        } else if (!appSettings.getLockEnabled() && requestCode == 1001) {
            finish();
        } else if(!appSettings.isUnlocked() && requestCode == 5001) {
            finish();
        } else if (requestCode == 5001) {
            appSettings.setUnlocked(false);
        } else if (resultCode == RESULT_OK) {
			switch(requestCode) {
				case 101:
					// Only a gallery Uri with the authority "media" is accepted. Any other source
					// shows a toast that includes its authority.
					if(imageReturnedIntent.getData().getAuthority().equalsIgnoreCase("media")) {
						byte[] imageset = readImageBytes(imageReturnedIntent.getData(), this);
						try {
							writeObjectToFile(this, "nws.picture.gesture.password.pattern.screen.app.lock.free.byteArrayOfBitmap", imageset);
                            // Removes the cached bitmap for index 13 so the newly written image is
                            // not hidden by a stale entry, then starts gesture setup with that
                            // index.
                            BitmapCache.getInstance(this).remove(13);
							startGestureSetup(13);
						} catch(Exception exception) {
							exception.printStackTrace();
						}
					} else {
						Toast.makeText(this, getString(R.string.upload_new) + imageReturnedIntent.getData().getAuthority(), Toast.LENGTH_LONG).show();
					}
					break;

				case 102:
					if (imageUri == null) {
						Toast.makeText(this, this.getString(R.string.unable_take_picture),
								Toast.LENGTH_SHORT).show();
					} else {
						// Camera output is read from imageUri, not from the returned intent,
						// because the capture was told to write to that file.
						byte[] imageset = readImageBytes(imageUri, this);
						try {
							writeObjectToFile(this, "nws.picture.gesture.password.pattern.screen.app.lock.free.byteArrayOfBitmap", imageset);
                            BitmapCache.getInstance(this).remove(13);
							startGestureSetup(13);
                        } catch (Exception exception) {
							exception.printStackTrace();
						}
					}
				break;

				case 1001:
					if(!appSettings.isPatternSet()) {
					}
					if (!appSettings.isPinSet()) {
					}
					((CheckBox) findViewById(R.id.layoutLock_CheckBox)).setSelected(true);
                    break;
			}
		}
	}

    /**
     * Stores the pending background index in LockSettings before drawing starts, as request 2002.
     * The code passes 15 for the default background and 13 for a user image.
     */
    private void startGestureSetup(int picIndex) {
        LockSettings.getInstance(this).setPendingBackgroundId(picIndex);
        Intent patternIntent = new Intent(this, DrawGestureActivity.class);
        startActivityForResult(patternIntent, 2002);
    }

    /**
     * Returns JPEG bytes at quality 100, or an empty array when decoding fails. The bitmap is
     * recycled once compressed.
     */
    private byte[] readImageBytes(Uri uri, Context context) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap bit = loadScaledBitmap(uri);
        if (bit != null) {
            if (!bit.isRecycled()) {
                bit.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            }
            bit.recycle();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Fits the bitmap to the screen, narrowing the long side only when the image is relatively
     * slimmer. For example, on a 1080x1920 portrait screen a 1000x4000 image has ratio 0.25,
     * giving 1920 * 0.25 = 480, so the output is 480x1920. A 3000x4000 image gives 1440, which is
     * not below 1080, so the output is 1080x1920.
     */
    private Bitmap scaleToScreen(Bitmap bitmap) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

        if (screenHeight > screenWidth) {
            if (screenWidth > (int) (screenHeight * aspectRatio)) {
                screenWidth = (int) (screenHeight * aspectRatio);
            }
        } else {
            if (screenHeight > (int) (screenWidth * aspectRatio)) {
                screenHeight = (int) (screenWidth * aspectRatio);
            }
        }

        Bitmap bit = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
        if (bit != bitmap) {
            bitmap.recycle();
        }
        if (bit != bitmap) {
            bitmap.recycle();
        }

        return bit;
    }

    /**
     * Rotates by 90 degrees, swapping width and height (4000x3000 becomes 3000x4000), and recycles
     * the source when a new bitmap was made.
     */
    private Bitmap rotate90(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap rotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        if (rotate != bitmap) {
            bitmap.recycle();
        }
        return rotate;
    }

    /**
     * Returns null when the stream cannot be opened or decoded, and closes the stream in every
     * case.
     */
    private Bitmap decodeBitmap(Uri uri) {
        Bitmap b = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            b = BitmapFactory.decodeStream(in);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }

    // Landscape images are turned upright, large or square ones are fitted to the screen.
    private Bitmap loadScaledBitmap(Uri imagePath) {
        Bitmap bitmap = decodeBitmap(imagePath);
        if(bitmap == null) {
            return null;
        } else if(bitmap.getWidth() < bitmap.getHeight() &&
                bitmap.getWidth() > 1080) {
            bitmap = scaleToScreen(bitmap);
        } else if(bitmap.getWidth() > bitmap.getHeight() &&
                bitmap.getHeight() > 1080) {
            bitmap = scaleToScreen(rotate90(bitmap));
        } else if(bitmap.getWidth() > bitmap.getHeight()) {
            bitmap = scaleToScreen(rotate90(bitmap));
        } else if(bitmap.getWidth() == bitmap.getHeight()) {
            bitmap = scaleToScreen(bitmap);
        }
        return bitmap;
    }

    /**
     * Public and static, so other classes can read back what writeObjectToFile stored under the
     * same key. The key is a file name in the app's private files directory. Any failure,
     * including a missing file, returns null.
     */
    public static Object readObjectFromFile(Context context, String key) {
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(context.openFileInput(key));
            Object object = objectInputStream.readObject();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(objectInputStream, null);
        }
    }

    /**
     * Replaces the private file named by the key with the serialized object. Failures are printed
     * rather than thrown, so the caller's try block does not see them.
     */
    private void writeObjectToFile(Context context, String key, Object objectToWrite) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = context.openFileOutput(key, MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(objectToWrite);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeQuietly(null, fileOutputStream);
            closeQuietly(null, objectOutputStream);
        }
    }

    /**
     * Either argument may be null. Each stream is closed separately so a failure on one does not
     * skip the other.
     */
    private static void closeQuietly(InputStream input, OutputStream output) {
        if(input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public void onProductUnavailable(String productID) {
	}

	/**
	 * Each non-null product id is handled. Ads are disabled whenever the array has at least one
	 * element, even if every element is null.
	 */
	@Override
	public void onProductsPurchased(String[] productIds, boolean hasAdShown) {
		if(productIds != null && productIds.length >= 1) {
			for(String each : productIds) {
				if(each != null) {
                    handlePurchase(each, hasAdShown);
				}
			}
            AdController.setAdsEnabled(this, false);
		}
	}

	@Override
	public void onAdEvent(String adId) {

	}

	@Override
	public void onBriefExitTimeChosen() {
		updateBriefExitLabel();
	}

	/**
	 * These status queries always report false to the library.
	 */
	@Override
	public boolean isBillingReady() {
        return false;
	}

	@Override
	public boolean isPurchaseRestored() {
		return false;
	}

	@Override
	public boolean isAdLoaded() {
		return false;
	}

	@Override
	public boolean isAdShowing() {
		return false;
	}

	@Override
	public void onPurchaseFailed(String[] result) {

	}

	@Override
	public void onAdItemClicked(AdItem adItem) {

	}

	@Override
	public void onAdClosed() {

	}

	@Override
	public void onAdStarted() {

	}

	@Override
	public void onAdLoadRequested(AdItem adItem) {

	}

	@Override
	public void onAdDismissed(AdItem adItem) {

	}

	@Override
	public void onAdProductsPurchased(String[] result, AdItem adItem, boolean hasAdShown) {

	}

	/**
	 * The R.string.key product sets the pro flag and swaps the pattern views. The key_pro_intruder
	 * product swaps the intruder views and sets its flag. Any exception is swallowed, and other
	 * ids change nothing.
	 */
	private void handlePurchase(String iapID, boolean hasAdShown) {
	    try {
            if (iapID.equals(getString(R.string.key))) {
                prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_version", true).commit();
                findViewById(R.id.patternFree).setVisibility(View.VISIBLE);
                findViewById(R.id.patternPro).setVisibility(View.GONE);
            } else if (iapID.equals(getString(R.string.key_pro_intruder))) {
                findViewById(R.id.intruderPro).setVisibility(View.VISIBLE);
                findViewById(R.id.intruderFree).setVisibility(View.GONE);
                prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_intruder", true).commit();
            }
        } catch (Exception e) {

        }
	}

    @Override
    public void onTouch(View view) {
        // The first touch opens the usage-access settings. If that screen cannot be started, the
        // general settings screen opens instead with a different toast.
        if(!usageAccessPrompted) {
            usageAccessPrompted = true;
            try {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
                Toast.makeText(this, getString(R.string.usage_access_toast), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                Toast.makeText(this, getString(R.string.usage_access_toast2), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
