/*
 * Shows a sample gesture animation: a TickAnimationView is created in code, added to the wrapper
 * layout and run on a new Thread, so the view serves as the thread's Runnable, while the close
 * button gets SampleThemeListener.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.pinlockView.TickAnimationView;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

public class ShowSampleGestureActivity extends AppCompatActivity {

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_sample_theme);
		UiUtil.applyTypeface(
				(LinearLayout) findViewById(R.id.sample_theme_layout),
				UiUtil.getUFontTypeface(this));
		LinearLayout wrapper = (LinearLayout) findViewById(R.id.sample_gesture_wrapper);
		findViewById(R.id.sample_theme_close_button).setOnClickListener(
				new SampleThemeListener(this));
		TickAnimationView tav = new TickAnimationView(this);
		wrapper.addView(tav);
		new Thread(tav).start();
	}
}
