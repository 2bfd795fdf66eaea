/*
 * Launches outside apps from the UI: a mail composer prefilled with device details, the app's
 * store listing, and a publisher page, each with a fallback when the first launch throws. rateApp
 * also writes a review-done flag to the preferences file that UiUtil.getDaysSinceInstall reads.
 * Once that flag is set, the day count stays 0 and review prompts stop.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public class AppActions {

	/**
	 * Any failure to start the composer, such as no app handling the message/rfc822 type, is
	 * caught and shown as a short toast instead of crashing.
	 */
	static public void sendEmail(Context context, String recipient, String title) {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			String deviceInfo = getDeviceInfo();
			emailIntent.putExtra(Intent.EXTRA_TEXT, deviceInfo);
			emailIntent.setType("message/rfc822");
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(emailIntent);
		} catch (Exception e) {
			Toast.makeText(context, "Mailing Service Unavailable.", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private static String getDeviceInfo() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// When the model already begins with the manufacturer, it is shown alone, capitalized;
		// otherwise the capitalized manufacturer is put in front, e.g. maker and X1 give "Maker
		// X1".
		String modelstr = model.startsWith(manufacturer) ? capitalize(model) : capitalize(manufacturer) + " " + model;
		return "Manufacturer-" + manufacturer + "\nModel-" + modelstr + "\nSDK version-" + Build.VERSION.SDK_INT + "\nOS Version-" + Build.VERSION.RELEASE + "\n";
	}

	/**
	 * Upper-cases only the first character and leaves the rest as is; null or empty input gives an
	 * empty string.
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
	
	public static void rateApp(Context context) {
		SharedPreferences sPref = context.getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);		
		// The flag is committed synchronously before any launch, so it is stored even when neither
		// store page opens.
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_review_done", true);
		ed.commit();
		try {
			// The market scheme opens an installed store app; if starting it throws, the http
			// store page for the same package is opened instead.
			Intent i = new Intent(Intent.ACTION_VIEW, getMarketUri(context));
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(i);
		}
		catch (Exception ex) {
			Intent i = new Intent(Intent.ACTION_VIEW,getWebStoreUri(context));
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(i);
		}
	}
		
	private static Uri getWebStoreUri(Context context) {
		return Uri.parse("http://play.google.com/store/apps/details?id="
				+ context.getPackageName());
	}

	private static Uri getMarketUri(Context context) {
		return Uri.parse("market://details?id="
				+ context.getPackageName());
	}
	
	public static void openPublisherPage(Context context, String pubName) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, getPublisherUri(pubName));
			i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(i);
		}
		catch (Exception ex) {
			// Fallback search URL is built directly from pubName, which is appended without
			// encoding.
			Intent i = new Intent(Intent.ACTION_VIEW, getPublisherSearchUri(pubName));
			context.startActivity(i);
		}				
	}
	
	private static Uri getPublisherUri(String pubName) {
		return Uri.parse("http://play.google.com/store/search?q=pub:Example+Publisher");
	}
	
	private static Uri getPublisherSearchUri(String pubName) {
		return Uri.parse("http://play.google.com/store/search?q=pub:" + pubName);
	}
}
