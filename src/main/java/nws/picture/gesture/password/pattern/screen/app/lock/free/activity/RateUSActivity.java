/*
 * Shows the rating prompt as a floating panel: the title bar is removed, the window background is
 * made transparent, and the inflated layout is sized to 85% of the screen width, for example 918
 * px on a 1080 px screen, with its height wrapping the content. The no and yes text views get
 * RateUsCloseListener and RateUsRateListener.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

public class RateUSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_rate_us,
				null);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		UiUtil.applyTypeface((LinearLayout) v.findViewById(R.id.rating_layout),
				UiUtil.getUFontTypeface(this));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
		setContentView(v);
		// Set after setContentView, because setContentView(View) gives the view match-parent
		// parameters that would replace these.
		v.setLayoutParams(lp);

		v.findViewById(R.id.no_rate_us_text_view).setOnClickListener(
				new RateUsCloseListener(this));
		v.findViewById(R.id.yes_rate_us_text_view).setOnClickListener(
				new RateUsRateListener(this));

	}
}
