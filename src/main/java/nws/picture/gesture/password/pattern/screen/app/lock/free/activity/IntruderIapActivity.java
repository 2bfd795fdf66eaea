/*
 * onCreate registers the trial callback with ShareHelper before either button can be tapped, and
 * shows the message passed in as an extra. The share button hands ShareHelper the app's message.
 * The buy button asks the billing AdManager for the pro-intruder product, with this activity as
 * the PurchaseListener. When that product is reported purchased, the pro flag is stored and the
 * screen finishes. Every finish also sets the lock-free flag and starts a timer with the stored
 * brief exit time.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.abc.ShareHelper;
import com.libxyz.billing.AdManager;
import com.libxyz.billing.PurchaseListener;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * Offers intruder detection: a share starts the 7-day trial (through IntruderIapTrialCallback),
 * or the pro version is bought through billing.
 */
public class IntruderIapActivity extends AppCompatActivity implements View.OnClickListener, PurchaseListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_iap);
		UiUtil.setupActionBar(this, getSupportActionBar(), "Intruder Detection");
		// The trial callback must be registered here, before a share starts, so that a completed
		// share can reach it.
		ShareHelper.init(this, new IntruderIapTrialCallback(this));
		String message = getIntent().getStringExtra("iap_share_message");
		// Without the extra, for example when the screen is opened from elsewhere, the default
		// share text is shown.
		if (message == null) {
			message = getString(R.string.text_share_message);
		}
		((TextView) findViewById(R.id.iap_message)).setText(message);
		findViewById(R.id.iap_share_button).setOnClickListener(this);
		findViewById(R.id.iap_buy_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iap_share_button:
				ShareHelper.share(this, new String[]{getString(R.string.message)}, "Share Via", getString(R.string.app_name), 2, -1);
				break;
			case R.id.iap_buy_button:
				AdManager.getInstance().purchase(this, this, getString(R.string.key_pro_intruder));
				break;
		}
	}

	@Override
	public void finish() {
		// As after an unlock, the app the user returns to stays open for the brief exit time.
		SharedPreferences prefs = getSharedPreferences(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
		// This falls back to 0 when no brief exit time was ever chosen; the value is passed to the
		// timer as both arguments.
		long exitTime = prefs.getLong("nws.picture.gesture.password.pattern.screen.app.lock.free.selected_brief_exit_time", 0);
		// The lock-free flag is committed before the timer starts.
		prefs.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_app_lock_free_time", true).commit();
		new IntruderIapTimer(this, exitTime, exitTime).start();
		super.finish();
	}

	@Override
	public void onProductsPurchased(String[] productIds, boolean hasAdShown) {
		// Every reported id is checked. The pro flag is written only for the pro-intruder key, and
		// other products are ignored.
		for (String each : productIds) {
			if (getString(R.string.key_pro_intruder).equals(each)) {
				getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE)
						.edit().putBoolean("nws.picture.gesture.password.pattern.screen.app.lock.free.is_pro_intruder", true).commit();
				finish();
			}
		}
	}

	/**
	 * For an unavailable product or a failed purchase, nothing is stored and the screen stays
	 * open.
	 */
	@Override
	public void onProductUnavailable(String productID) {
	}

	@Override
	public void onPurchaseFailed(String[] result) {
	}

	@Override
	public boolean isBillingReady() {
		return false;
	}

	@Override
	public boolean isPurchaseRestored() {
		return false;
	}
}
