/*
 * Static helpers behind the lock screen: images sized to the display, clock and status icons,
 * fonts, action bar styling, foreground app lookup, review prompts, intruder photos, trial alarms
 * and notifications. Two typefaces are cached in static fields after their first load. The review
 * logic shares one preferences file with AppActions.rateApp. getDaysSinceInstall stores the
 * install time on its first call and returns 0 once the review-done flag is set, and
 * maybeShowReviewPrompt builds its day schedule on that count. The comparators in this package
 * supply the newest-first ordering for the foreground app and the latest intruder photo.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.RateUSActivity;
import nws.picture.gesture.password.pattern.screen.app.lock.free.intruder.TrailOneDayLeftBroadcastReceiver;
import nws.picture.gesture.password.pattern.screen.app.lock.free.intruder.TrailTimeCheckBroadcastReceiver;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;

public class UiUtil {

	/**
	 * Lazily loaded font caches: the first caller's assets load the font, and the same instance is
	 * returned for the rest of the process.
	 */
	private static Typeface ufontTypeface;
	private static Typeface dancingTypeface;
	

	/**
	 * Takes the index-th name from listThemeFiles, decodes that asset and stretches it to the full
	 * display size. Returns null if opening or reading the asset throws IOException.
	 */
	static public Bitmap loadThemeBitmap(int index, Context context) {
		Bitmap thumbBitmap = null;
		try {
			InputStream stream = context.getAssets().open(
					"Theme/" + listThemeFiles(context)[index]);
			thumbBitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			thumbBitmap = scaleBitmap(thumbBitmap, context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return thumbBitmap;
	}
	
	/**
	 * Draws the current wallpaper drawable stretched to the display's pixel size into a new
	 * ARGB_8888 bitmap; at 1080 by 1920 that is 1080 × 1920 × 4 = 8,294,400 bytes.
	 */
	static public Bitmap getWallpaperBitmap(Context context) {
		//Prepare wallpaper image
		final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		final Drawable wallpaperDrawable = wallpaperManager.getDrawable();
		// Work out the default display size for the device and platform
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int defaultWidth = dm.widthPixels;
		int defaultHeight = dm.heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(defaultWidth, defaultHeight,
		        Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		wallpaperDrawable.setBounds(0, 0, defaultWidth, defaultHeight);
		wallpaperDrawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Returns the asset names under Theme, or null if listing throws.
	 */
	static private String[] listThemeFiles(Context context) {
		String[] files = null;
		try {
			files = context.getAssets().list("Theme");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return files;
	}

	/**
	 * Scales to exactly the display width and height with filtering, so an image with a different
	 * aspect ratio is distorted.
	 */
	static private Bitmap scaleBitmap(Bitmap bitmap, Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int dwidth = dm.widthPixels;
		int dheight = dm.heightPixels;
		return Bitmap.createScaledBitmap(bitmap, dwidth, dheight, true);
	}

	/**
	 * Only the stored format "12 hour", in any letter case, selects the 12-hour clock; any other
	 * value gives 24-hour text with the AM/PM view hidden. At 14:05 the 12-hour branch shows
	 * "02:05" plus the locale's PM marker, and the other branch shows "14:05".
	 */
	static public void updateTimeView(Context context, TextView ampm, TextView txtTime) {
		String timeScale = LockSettings.getInstance(context).getTimeFormat();
		if (timeScale.equalsIgnoreCase("12 hour")) {
			ampm.setVisibility(View.VISIBLE);
			ampm.setText(formatTime("a"));
			txtTime.setText(formatTime("hh:mm"));
		} else {
			ampm.setVisibility(View.GONE);
			txtTime.setText(formatTime("HH:mm"));
		}
	}

	/**
	 * Formats the current moment in the default locale, building a new formatter on each call.
	 */
	static private String formatTime(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		final Date date = new Date();
		date.setTime(System.currentTimeMillis());
		return sdf.format(date.getTime());
	}

	public static Typeface getDancingTypeface(Context context) {
		if (dancingTypeface == null) {
			dancingTypeface = Typeface.createFromAsset(context.getAssets(), "dancing.ttf");
		}
		return dancingTypeface;
	}
	
	public static Typeface getUFontTypeface(Context context) {
		if (ufontTypeface == null) {
			ufontTypeface = Typeface.createFromAsset(context.getAssets(), "ufonts.ttf");
		}
		return ufontTypeface;
	}
	
	/**
	 * Maps a GSM signal strength to a level. 0–2 and 99 give 0, 3–4 give 1, 5–7 give 2,
	 * 8–11 give 3, and 12 or more give 4. Negative values give 0.
	 */
	static public int getSignalLevel(int gsmSignalStrength) {
		if (gsmSignalStrength <= 2 || gsmSignalStrength == 99) {
			return 0;
		}
		if (gsmSignalStrength >=12) {
			return 4;
		}
		else if (gsmSignalStrength >=8) {
			return 3;
		}
		else if (gsmSignalStrength >=5) {
			return 2;
		}
		else { // 3, 4
			return 1;
		}
	}

	/**
	 * Level 1 and any value outside 0 to 4 keep the default poor icon; for example
	 * getSignalLevel(4) gives 1 and so the poor icon.
	 */
	static public int getSignalIconRes(int level) {
		int icon = R.drawable.ic_signal_poor;
		switch(level) {
		case 0:
			icon = R.drawable.ic_signal_none;
			break;
		case 2:
			icon = R.drawable.ic_signal_moderate;
			break;
		case 3:
			icon = R.drawable.ic_signal_good;
			break;
		case 4:
			icon = R.drawable.ic_signal_great;
			break;			
		}
		return icon;
	}
	
	/**
	 * Maps a percentage to icons in steps of ten, each range starting 5 below its label. 95 and up
	 * gives the full icon, 85–94 the 90 icon, and so on down to 5–14 for the 10 icon; below 5
	 * gives the empty icon. For example, 72 gives the 70 icon.
	 */
	static public int getBatteryIconRes(int level) {
		int icon = R.drawable.ic_progress_no_256;
		if (level >= 95) icon = R.drawable.ic_progress_full_256;
		else if (level >= 85) icon = R.drawable.ic_progress_90_256;
		else if (level >= 75) icon = R.drawable.ic_progress_80_256;
		else if (level >= 65) icon = R.drawable.ic_progress_70_256;
		else if (level >= 55) icon = R.drawable.ic_progress_60_256;
		else if (level >= 45) icon = R.drawable.ic_progress_50_256;
		else if (level >= 35) icon = R.drawable.ic_progress_40_256;
		else if (level >= 25) icon = R.drawable.ic_progress_30_256;
		else if (level >= 15) icon = R.drawable.ic_progress_20_256;
		else if (level >= 5) icon = R.drawable.ic_progress_10_256;
		return icon;
	}
	
	/**
	 * Before Lollipop, the package comes from the top activity of the most recent running task.
	 * From Lollipop on, the past day's usage stats are sorted newest first and the first entry's
	 * package is taken. Null is returned when the query gives null or no entries.
	 */
	@SuppressLint("NewApi")
	static public String getForegroundPackage(Context context) {
		String pkg = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			pkg = am.getRunningTasks(1).get(0).topActivity.getPackageName();
		} else {
			// most recently used package from the usage stats of the last day
			long currentTimeMillis = System.currentTimeMillis();
			UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
			// 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, which fits in int before it is
			// subtracted from the long current time.
			List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, currentTimeMillis - 1000 * 60 * 60 * 24, currentTimeMillis);
			if (stats == null) {
				return null;
			}
			if (stats.size() == 0) {
				return null;
			}
			//sort according to latest time in use (0th is the most recent)
			Collections.sort(stats, new UsageStatsComparator());
			pkg = stats.get(0).getPackageName();
		}

		return pkg;

	}
	
	
	/**
	 * Replaces the default title, home and up views with a TextView inflated from
	 * action_bar_title. The view is centered, uses the cached ufonts typeface and fills the bar
	 * over a solid USFontColor background.
	 */
	static public void setupActionBar(Context context, ActionBar actionBar, String title) {
		// Turn off the default ActionBar
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.USFontColor)));
		// Instantiate a TextView programmatically:
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView tv = (TextView) inflater.inflate(R.layout.action_bar_title, null, false);
		tv.setText(title);
		tv.setGravity(Gravity.CENTER);
		tv.setTypeface(UiUtil.getUFontTypeface(context));
		// Add it to the ActionBar:
		actionBar.setCustomView(tv, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Expects the bar's custom view to be the TextView installed by setupActionBar; without that
	 * call first, the cast or setText fails.
	 */
	static public void setActionBarTitle(ActionBar ab, String title) {
		View v = ab.getCustomView();
		TextView tv = (TextView) v;
		tv.setText(title);
	}

	/**
	 * Walks the tree depth first, recursing into nested ViewGroups and setting the typeface on
	 * each TextView found at any depth; other view types are left unchanged.
	 */
	static public void applyTypeface(ViewGroup viewTree, Typeface typeface) {
		if (viewTree instanceof ViewGroup) {
			for (int i = 0; i < viewTree.getChildCount(); i++) {
				View view = viewTree.getChildAt(i);
				if (view instanceof ViewGroup) {
					applyTypeface((ViewGroup)view, typeface);
				}
				else if (view instanceof TextView) {
					TextView tv = (TextView) view;
					tv.setTypeface(typeface);
				}
				else if (view instanceof Button) {
					Button b = (Button) view;
					b.setTypeface(typeface);
				}
			}
		}
	}

	/**
	 * Counts whole days since the install time stored by the first call, rounding down: 3.5 days
	 * gives 3. The first call stores the current time and so returns 0. Once the review-done flag
	 * is set, the stored time is not read and 0 is returned.
	 */
	static public long getDaysSinceInstall(Context context)
	{
		final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
		long d = 0;
		SharedPreferences sPref = context.getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
		// once the review is done, the day count stays 0
		boolean reviewDone = sPref.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_review_done", false);
		if (!reviewDone) {
			long installTime = sPref.getLong("nws.picture.gesture.password.pattern.screen.app.lock.free.installation_time", 0);
			long now = System.currentTimeMillis();
			if (installTime == 0) {
				sPref.edit().putLong("nws.picture.gesture.password.pattern.screen.app.lock.free.installation_time", now).commit();						
				installTime = now;
			}					
			d = (now - installTime) / MILLIS_PER_DAY;
		}
		return d;
	}
	
	static public void maybeShowReviewPrompt(Context context) {
		// After a review the count is 0, which meets neither condition below: 0 % 3 is 0, and in
		// Java -7 % 3 is -1. So no flag is armed and no prompt is shown.
		long times = UiUtil.getDaysSinceInstall(context);;
		SharedPreferences sPref = context.getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
		// The flag is armed on days 1, 4, 8, 11, 14 etc.
		// The prompt is shown on days 7, 10, 13 etc. if the flag is armed.
		if (times < 7 && (times % 3) == 1 || (times - 7) % 3 == 1) {
	    	sPref.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_day_to_show_review", true).commit();
	    	}
	    	// A call on day 10 after the flag was armed on day 8 starts RateUSActivity in a new
	    	// task, which a non-activity context needs. It then clears the flag, so later calls do
	    	// nothing until day 11 arms it again.
	    	if (times > 6 && ((times - 7) % 3) == 0) {
	    		boolean isDayToShow = sPref.getBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_day_to_show_review", false);
	        	if (isDayToShow) {

					Intent intent = new Intent(context, RateUSActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
	        		
		        	sPref.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_day_to_show_review", false).commit();
	        	}
	    	}		
	}
	
	public static boolean isPreLollipop() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
	}
	
	/**
	 *  @param intruderFolderName is the intruder folder name. If null, "DeviceLock" is used.
	 */
	public static String getLatestIntruderPhotoPath(Context context, String intruderFolderName) {
		
		if (intruderFolderName == null) {
			intruderFolderName = "DeviceLock";
		}
		
		// Photos are kept under a hidden folder at the external storage root, one subfolder per
		// intruder folder name; a missing folder is created before listing.
		File f = new File(Environment.getExternalStorageDirectory() + "/.Picture Gesture Intruders", intruderFolderName);
		if (!f.exists()) {
			f.mkdirs();
		}

		// Only .jpg names are listed. A null listing returns null; otherwise the files are sorted
		// newest first and the first path is returned, or null when there are none.
		File[] files = f.listFiles(new JpgFilter());
		if (files == null) {
			return null;
		}
		Arrays.sort(files, new FileDateComparator());
		if (files.length > 0) {
			return files[0].getAbsolutePath();
		}
		return null;
	}
		
	
	/**
	 * Sets two one-shot wake-up alarms. The first fires 86,400,000 ms (24 hours) before
	 * trailEndTime and targets TrailOneDayLeftBroadcastReceiver; for trailEndTime T it fires at T
	 * − 86,400,000. The second fires at trailEndTime and targets TrailTimeCheckBroadcastReceiver.
	 * Both use request code 0 and stay distinct only because their intents target different
	 * receivers.
	 */
	static public void scheduleTrailAlarms(Context context, long trailEndTime) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent in = new Intent(context, TrailOneDayLeftBroadcastReceiver.class);
		
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, in, 0);
		in.setAction("nws.picture.gesture.password.pattern.screen.app.lock.free.trailtimecheckexpiring");
		in.putExtra("has_premium_version_expired", true);
		am.set(AlarmManager.RTC_WAKEUP, trailEndTime - (24 * 3600000), pi);
		AlarmManager am24 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, TrailTimeCheckBroadcastReceiver.class);
		PendingIntent pi24 = PendingIntent.getBroadcast(context, 0, intent, 0);
		intent.setAction("nws.picture.gesture.password.pattern.screen.app.lock.free.trailtimecheck");
		am24.set(AlarmManager.RTC_WAKEUP, trailEndTime, pi24);						
	}
	
	/**
	 * Posts under the fixed id 123, so each call replaces the previous notification from this
	 * method. The caller's launchIntent has its flags overwritten with FLAG_ACTIVITY_NEW_TASK.
	 * FLAG_UPDATE_CURRENT with request code 0 makes an existing matching pending intent take the
	 * new extras. Tapping opens the intent and dismisses the notification, and the expanded view
	 * shows the whole text.
	 */
	public static void showNotification(Context context, String text, Intent launchIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // Sets an ID for the notification
        int mNotificationId = 123;

        mBuilder.setSmallIcon(R.drawable.img_notif);
        mBuilder.setContentText(text);
        mBuilder.setContentTitle(context.getString(R.string.app_name));

        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultPendingIntent);

        // Add as notification
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle(mBuilder);
        bigText.bigText(text);

        notificationManager.notify(mNotificationId, bigText.build());        
	}	
}
