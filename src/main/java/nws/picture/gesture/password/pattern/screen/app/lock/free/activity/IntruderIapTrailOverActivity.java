package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.abc.ShareHelper;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * Shown once, when someone got a pattern wrong after the trial ended: no photo was kept. A share
 * starts the trial again (through IntruderIapTrailOverCallback); the other button opens the
 * purchase screen.
 */
public class IntruderIapTrailOverActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_trail_over);
		UiUtil.setupActionBar(this, getSupportActionBar(), "Intruder Detection");
		// The lock screens open this screen only while the flag is false.
		getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE)
				.edit().putBoolean("is_trail_over_msg_to_show", true).commit();
		ShareHelper.init(this, new IntruderIapTrailOverCallback(this));
		((TextView) findViewById(R.id.trail_over_type)).setText("Someone got the pattern wrong at: "
				+ getIntent().getStringExtra(
						"nws.picture.gesture.password.pattern.screen.app.lock.free.intruder_detection_recently_type"));
		findViewById(R.id.trail_over_share_button).setOnClickListener(this);
		findViewById(R.id.trail_over_buy_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.trail_over_share_button:
				ShareHelper.share(this, new String[]{getString(R.string.message)}, "Share Via", getString(R.string.app_name), 2, -1);
				break;
			case R.id.trail_over_buy_button:
				startActivity(new Intent(this, IntruderIapActivity.class).putExtra("iap_share_message",
						getString(R.string.text_share_message)));
				finish();
				break;
		}
	}

	@Override
	public void finish() {
		// As after an unlock, the app the user returns to stays open for the brief exit time.
		SharedPreferences prefs = getSharedPreferences(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
		long exitTime = prefs.getLong("nws.picture.gesture.password.pattern.screen.app.lock.free.selected_brief_exit_time", 0);
		prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_free_time", true).commit();
		new IntruderIapTrailOverTimer(this, exitTime, exitTime).start();
		super.finish();
	}
}
