package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.service.ScreenLockService;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.MediaInfoReceiver;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/*
 * AppLockManager
 * 
 * Class to manage all different tasks related to app background work
 * of the app.
 */
@SuppressLint("NewApi")
public class AppLockManager {

	// singleton instance of the class
	private static AppLockManager instance;
	// application context
	Context context;
	SharedPreferences prefs;
	boolean inCall;
	boolean alarmActive;
	ForegroundAppTask foregroundTask;
	View appLockView;
	private TextView timeView;
	private RelativeLayout overlayLayout;
	private ArrayList<String> shownPackages = new ArrayList<String>();
	private TextView amPmView;
	private WindowManager windowManager;
	String appLabel;
	private BroadcastReceiver batteryReceiver;
	private BroadcastReceiver screenStateReceiver;
	private BroadcastReceiver phoneStateReceiver;
	private BroadcastReceiver alarmReceiver;
	private MediaInfoReceiver mediaReceiver;
	private SignalStrengthListener signalListener;
	// lock_state holds current state of the input
	public int lockState = 1;
	int batteryLevel;
	int plugged;

	
	private AppLockManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
	}

	public static AppLockManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppLockManager(context);
		}
		return instance;
	}

	/**
	 * Takes user to home screen
	 * 
	 * @param context
	 *            Application context
	 */
	static void launchHome(Context context) {
		Intent startMain = new Intent("android.intent.action.MAIN", null);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(startMain);

	}
	
	/*
	 * Register Phone Listener
	 */
	public void registerPhoneReceiver() {
		phoneStateReceiver = new PhoneStateReceiver(this);
		
		// add intent filter, set priority, register receiver
		IntentFilter endCallFilter = new IntentFilter(
				"android.intent.action.PHONE_STATE");
		endCallFilter.setPriority(9999);
		context.registerReceiver(phoneStateReceiver, endCallFilter);
	}
	
	/*
	 * Register to receive alarm events
	 */
	public void registerAlarmReceiver() {
		alarmReceiver = new AlarmReceiver(this);
		
		// add some android built-in alarm actions
		String[] alarmActions = {
				"com.htc.android.worldclock.ALARM_ALERT",
				"com.htc.android.worldclock.ALARM_DONE",
				"com.android.deskclock.ALARM_ALERT",
				"com.android.deskclock.ALARM_DONE",
				"com.android.deskclock.DeskClock.ALARM_ALERT",
				"com.android.deskclock.DeskClock.ALARM_DONE",
				"com.android.alarmclock.ALARM_ALERT",
				"com.android.alarmclock.ALARM_DONE",
				"com.android.alarmclock.AlarmClock.ALARM_ALERT",
				"com.android.alarmclock.AlarmClock.ALARM_DONE",
				"com.mobitobi.android.gentlealarmtrial.ALARM_ALERT",
				"com.mobitobi.android.gentlealarmtrial.ALARM_DONE",
				"com.mobitobi.android.gentlealarm.ALARM_ALERT",
				"com.mobitobi.android.gentlealarm.ALARM_DONE",
				"com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT",
				"com.samsung.sec.android.clockpackage.alarm.ALARM_DONE",
				"com.sec.android.app.clockpackage.ClockPackage.ALARM_ALERT",
				"com.sec.android.app.clockpackage.ClockPackage.ALARM_DONE",
				"com.sec.android.app.clockpackage.alarm.AlarmAlert.ALARM_ALERT",
				"com.sec.android.app.clockpackage.alarm.AlarmAlert.ALARM_DONE",
				"com.motorola.blur.alarmclock.AlarmClock.ALARM_ALERT",
				"com.motorola.blur.alarmclock.AlarmClock.ALARM_DONE",
				"com.motorola.blur.alarmclock.DigitalClock.ALARM_ALERT",
				"com.motorola.blur.alarmclock.DigitalClock.ALARM_DONE",
				"com.motorola.blur.alarmclock.ALARM_ALERT",
				"com.motorola.blur.alarmclock.ALARM_DONE",
				"com.sonyericsson.alarm.ALARM_ALERT",
				"com.sonyericsson.alarm.ALARM_DONE",
				"com.vp.alarmClockPlusDock.ALARM_ALERT",
				"com.vp.alarmClockPlusDock.ALARM_DONE" };
		
		IntentFilter alarmFilter = new IntentFilter();
		// add actions
		for (int i = 0; i < alarmActions.length; i++) {
			alarmFilter.addAction(alarmActions[i]);
		}
		
		// add intent filters, set priority, register
		alarmFilter.setPriority(9999);
		context.registerReceiver(alarmReceiver, alarmFilter);
	}
	int displayState;
	int signalStrength;
	/*
	 * Method to register screen events
	 */
	public void registerScreenReceiver() {
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);		
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction("nws.picture.gesture.password.pattern.screen.app.lock.free..LOCK");
		screenFilter.addAction("OPEN_EMERGENCY_DIALER");
		screenFilter.setPriority(9999);
		screenStateReceiver = new ScreenStateReceiver(this);
		context.registerReceiver(screenStateReceiver, screenFilter);
	}
	
	public void hideOverlay() {
		try {
			if (overlayLayout != null) {
				WindowManager windowManager = (WindowManager) context
										.getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(overlayLayout);
	
			}
		} catch (Exception e) {
			// ignore if the view cannot be removed
		}
		prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_active_before_calls", false).commit();
	}
	
	
	public void showOverlay() {
		String foreground = UiUtil.getForegroundPackage(context);
		if (foreground == null) {
			return;
		}
		if (shownPackages != null) {
			shownPackages.clear();
		}
		// Nothing is shown until the lock service has handed over the overlay views.
		if (overlayLayout != null && (LockSettings.getInstance(context)
				.isScreenLockEnabled() || foreground.equals(context.getPackageName()))) {
			
			
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			LockScreenOverlay.playState = 1;
			LockScreenOverlay.currentScreen = 901;
			final WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					PixelFormat.OPAQUE);
			overlayParams.gravity = Gravity.TOP | Gravity.RIGHT;
			overlayParams.windowAnimations = android.R.style.Animation_Dialog;
			overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	
			overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
			overlayLayout
					.setOnKeyListener(new IgnoreKeyListener(this));
			// get default preference file
			final SharedPreferences prefs = context.getSharedPreferences(
					"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference",
					Context.MODE_PRIVATE);
	
			// set key for current view
			prefs.edit().putInt("nws.picture.gesture.password.pattern.screen.app.lock.free.keyAddedView",
					21).commit();
	
			// show the current time on the clock views set by setViews
			UiUtil.updateTimeView(context, amPmView, timeView);
			try {
				if (overlayLayout != null) {
					if (overlayLayout.getParent() == null) {
						windowManager.addView(overlayLayout, overlayParams);
	
					}
				}
			} catch (Exception e) {
				// ignore if the view cannot be added
			}
			
			prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_active_before_calls", true).commit();
		}
	}

	
	/*
	 * Add application icon to overlay based on package name for intruder
	 * detection
	 */
	public void addAppIcon(String packageName, Drawable icon) {
		// if same application is not already shown
		if (!this.shownPackages.contains(packageName)) {
			// add to shown packages
			this.shownPackages.add(packageName);
			// create icon
			ImageView appIcon = new ImageView(context);
			int size = (int) context.getResources().getDimension(
					R.dimen.app_icon_size);
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(size,
					size);
			appIcon.setLayoutParams(iconParams);
			appIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			appIcon.setImageDrawable(icon);
			if (overlayLayout != null) {
				overlayLayout.addView(appIcon);
			}
		}
	}
	
	/*
	 * Set views that are used when overlay is shown/created
	 */
	public void setViews(RelativeLayout overlay, TextView timeView,
			TextView amPmView) {
		this.overlayLayout = overlay;
		this.shownPackages = new ArrayList<String>();
		this.amPmView = amPmView;
		this.timeView = timeView;
	}
	
	public void setOverlayLayout(RelativeLayout overlay) {
		this.overlayLayout = overlay;
	}
	
	
	/*
	 * Unregister receivers and listeners
	 */
	public void unregisterMediaReceiver() {
		try {
			if (this.mediaReceiver != null) {
				context.unregisterReceiver(this.mediaReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public void unregisterPhoneReceiver() {
		try {
			// unregister receiver
			if (this.phoneStateReceiver != null) {
				context.unregisterReceiver(this.phoneStateReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void unregisterScreenReceiver() {
		try {
			if (this.screenStateReceiver != null) {
				context.unregisterReceiver(this.screenStateReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void unregisterBatteryReceiver() {
		try {
			// unregister receiver
			if (this.batteryReceiver != null) {
				context.unregisterReceiver(this.batteryReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Method to unregister alaram receiver
	 */
	public void unregisterAlarmReceiver() {
		try {
			if (this.alarmReceiver != null) {
				context.unregisterReceiver(this.alarmReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * Register battery receiver and signal listeners
	 */
	public void registerBatteryReceiver() {
		// create receiver
		batteryReceiver = new BatteryReceiver(this);
		// add intent action
		IntentFilter batteryfilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		// set priority
		batteryfilter.setPriority(9999);
		// register receiver
		context.registerReceiver(this.batteryReceiver, batteryfilter);

	}
	
	public void registerMediaReceiver() {
		System.out.println("ScreenLockBG.registerMediaCtrlReceiver()");

		// create intent filter
		IntentFilter intentFilter = new IntentFilter();

		// add actions to listen
		intentFilter.addAction("com.android.music.metachanged");
		intentFilter.addAction("com.android.music.playstatechanged");
		intentFilter.addAction("com.android.music.playbackcomplete");

		mediaReceiver = new MediaInfoReceiver();
		mediaReceiver.setListener(new MusicInfoListener(this));

		// finally register receiver
		context.registerReceiver(this.mediaReceiver, intentFilter);
	}
	
	/*
	 * Method to add a listener to listen cell signal strength changes
	 */
	public void registerSignalListener() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			// one listener, so a repeated call does not add another
			if (signalListener == null) {
				signalListener = new SignalStrengthListener(this);
			}
			telephonyManager.listen(signalListener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}
	
	// method to unregister/register all receivers and listeners
	public void reregisterReceivers() {
		this.unregisterBatteryReceiver();
		this.registerBatteryReceiver();
		this.registerSignalListener();
	}
		
	/*
	 * Method to apply background Bitmap to layout or lock screen view
	 * also used in showAppLock method
	 */
	private void applyBackground(View appLockView) {
		final LinearLayout layout = (LinearLayout) appLockView;
		final int id = LockSettings.getInstance(context).getBackgroundId();
		final BitmapDrawable background = new BitmapDrawable(
				context.getResources(), BitmapCache.getInstance(context).get(id));
		// if build version is 16+ android 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			layout.setBackground(background);
		} else {
			// or pre JellyBean
			layout.setBackgroundDrawable(background);
		}
	}

	
	/*
	 * Method to start lock screen
	 */
	public void showAppLock(String packageName) {
		// if not free time
		if (!prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_free_time", false)) {
			PackageManager packageManager = context.getPackageManager();
			try {
				ApplicationInfo ai = packageManager
						.getApplicationInfo(packageName, 0);
				this.appLabel = packageManager.getApplicationLabel(ai)
						.toString();
			} catch (final PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// remove old applock before showing new one
			hideAppLock(true);
	
			prefs.edit()
					.putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_active", true)
					.commit();
	
			// create overlay view
				try {
					lockState = 1;
					// get view
					// from layout file
					appLockView = LayoutInflater.from(context)
							.inflate(R.layout.layout_lock_screen, null);
	
					// get title view
					View txtTitle = appLockView.findViewById(R.id.txtTitle);

					((TextView) txtTitle).setTypeface(UiUtil
							.getUFontTypeface(context));
					((TextView) txtTitle).setVisibility(View.VISIBLE);
					// load background image
					applyBackground(appLockView
							.findViewById(R.id.panelLayout));
	
					GestureOverlayView mGesture = (GestureOverlayView) appLockView
							.findViewById(R.id.mGesture);
					mGesture
							.setGestureStrokeWidth(context.getResources().getDisplayMetrics().heightPixels / 90);
	
					if (LockSettings.getInstance(context)
							.getStealth()) {
						mGesture.setGestureVisible(false);
					}
					mGesture.addOnGestureListener(
													new GestureUnlockListener(this, context));
	
			
					WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							PixelFormat.OPAQUE);
					windowManager = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					overlayParams.gravity = Gravity.TOP | Gravity.RIGHT;
					overlayParams.windowAnimations = android.R.style.Animation_Dialog;
					overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	
					overlayParams.gravity = Gravity.TOP | Gravity.LEFT;

					windowManager.addView(appLockView, overlayParams);
					appLockView.setFocusableInTouchMode(true);
	
					// create onkeylistener to intercept back button
					final View.OnKeyListener keyListener = new ExitKeyListener(this);
	
	
					// set keylistener
					appLockView.setOnKeyListener(keyListener);

				} catch (Exception e) {
					e.printStackTrace();
					// no lock is showing
					prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_active", false).commit();
				}
			
		}
	}
	
	/*
	 * Method to remove lock screen from view
	 */

	public void hideAppLock(boolean reseting) {
		try {
			if (appLockView != null) {
				if (prefs.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_active", false) && !reseting) {
					// brief exit time set in application settings
					long timeToSet = prefs.getLong(
							"nws.picture.gesture.password.pattern.screen.app.lock.free.selected_brief_exit_time",
							0);
					// start counter to make free time run
					final CountDownTimer freeTimeTimer = new FreeTimeTimer(this,
							timeToSet, timeToSet);
					prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_free_time", true)
							.commit();
					freeTimeTimer.start();

				}
				
				prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_active", false).commit();
				// remove view from window
				windowManager.removeView(appLockView);
				// set overlay view to null
				appLockView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/*
	 * Method to hide hint message from view
	 */
	final void hideHint() {
		// remove view
		if (appLockView != null) {
			appLockView.findViewById(R.id.txt_pattern_warning).setVisibility(
					View.GONE);
		}
		// set hint hidden
		this.hintVisible = false;
	}
	boolean hintVisible;
	
		
	/*
	 * Start the lock service, which registers the receivers
	 */
	public void enableLock() {
		ScreenLockHelper.start(context);
	}

	/*
	 * Stop the lock service, unregister its receivers and hide the overlay
	 */
	public void disableLock() {
		context.stopService(new Intent(context, ScreenLockService.class));
		this.unregisterAll();
		this.hideOverlay();
	}

	public void registerAll() {
		// start signal strength listener
		this.registerSignalListener();
		// register alarm receiver to stop app on alarm time
		this.registerAlarmReceiver();
		// register battery receiver
		this.registerBatteryReceiver();
		// register phone listener to detect if phone call makes phone busy
		this.registerPhoneReceiver();
		// create and register screen receiver
		this.registerScreenReceiver();
	}
	
	
	public void unregisterAll() {
		// unregister alarm receiver
		this.unregisterAlarmReceiver();
		// unregister battery receiver
		this.unregisterBatteryReceiver();
		// unregister phone receiver
		this.unregisterPhoneReceiver();
		// unregister screen receiver
		this.unregisterScreenReceiver();
		// unregister media receiver
		this.unregisterMediaReceiver();
		// stop signal strength listener
		if (signalListener != null) {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.listen(signalListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	
	
	

}
