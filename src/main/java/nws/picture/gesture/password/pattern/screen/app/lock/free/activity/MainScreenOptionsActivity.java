/*
 * Each of the five rows calls onClick, which returns the tapped view's id as an extra with
 * RESULT_OK and closes the menu. The menu never acts on the choice itself.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;

/**
 * The floating menu of the main screen. A tap hands the tapped entry's id back to MainActivity
 * (request 120), which starts the entry's action.
 */
public class MainScreenOptionsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_screen_options);
		findViewById(R.id.no_media_app_layout).setOnClickListener(this);
		findViewById(R.id.exit_app_layout).setOnClickListener(this);
		findViewById(R.id.more_apps_layout).setOnClickListener(this);
		findViewById(R.id.no_ad_app_layout).setOnClickListener(this);
		findViewById(R.id.share_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent data = new Intent();
		data.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.action_floating_button", view.getId());
		// The result is set before finish so that it is delivered to MainActivity's
		// onActivityResult.
		setResult(RESULT_OK, data);
		finish();
	}
}
