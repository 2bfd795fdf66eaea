package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.service.ScreenLockService;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * With settingPin true, a new four-digit PIN is entered and then confirmed. With it false, four
 * digits are checked against the stored PIN to unlock.
 */
public class PinLockActivity extends AppCompatActivity implements
		View.OnClickListener {
	private StringBuilder enteredPin;
	private StringBuilder firstPin;
	private int enteredCount;
	private LockSettings settings;
	private RelativeLayout bottomLayout;
	private Vibrator vibrator;
	private Button leftButton;
	private Button rightButton;
	private boolean settingPin;
	private boolean isChanging;
	private boolean inputStarted;
	private boolean confirmStage;
	private boolean canSwitchToPattern;
	protected boolean errorShown;

	private CountDownTimer errorTimer = new PinHideTimer(this, 1000, 2000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_lock);

		Intent intent = getIntent();

		// When the extra is absent this defaults to false, which is the unlock mode.
		settingPin = intent.getBooleanExtra(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.isPinLockSet", false);
		isChanging = intent.getBooleanExtra(
				"nws.picture.gesture.password.pattern.screen.app.lock.free.is_changing", false);

		initViews();
		loadBackground();

		UiUtil.applyTypeface((LinearLayout) findViewById(R.id.pin_lock_layout),
				UiUtil.getUFontTypeface(this));
		UiUtil.setupActionBar(this, getSupportActionBar(),
				getString(R.string.set_pin));
		updateTitle();
		layoutButtons();

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// The pattern-set flag is turned on when PatternActivity saves a pattern, so the "use
		// pattern" button appears only if a pattern exists.
		canSwitchToPattern = settings.isPatternSet();

		if (settingPin) {
			leftButton.setText(getString(R.string.cancel));
			rightButton.setText(getString(R.string.next));
			bottomLayout.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setText(getString(R.string.use_pattern));
			rightButton.setText(getString(R.string.cancel));
			rightButton.setVisibility(View.GONE);
			if (canSwitchToPattern) {
				leftButton.setVisibility(View.VISIBLE);
				centerButton(leftButton);
			} else {
				leftButton.setVisibility(View.GONE);
				centerButton(rightButton);
			}

		}
	}

	/**
	 * Every exit from this screen clears MainActivity.verifyOnStart.
	 */
	@Override
	public void finish() {
		super.finish();
		MainActivity.verifyOnStart = false;
	}

	/**
	 * finish() clears the flag, so it must be set back to true afterwards for the final value to
	 * be true.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
		MainActivity.verifyOnStart = true;
	}

	@Override
	public void onBackPressed() {
		// In the confirm stage, back returns to the first stage. firstPin is replaced because the
		// Next handler appends to it.
		if (confirmStage) {
			enteredCount = 0;
			resetInput();
			bottomLayout.setVisibility(View.INVISIBLE);
			layoutButtons();
			inputStarted = false;
			rightButton.setText(getString(R.string.next));
			firstPin = new StringBuilder(); // 4 digit pin
			UiUtil.setActionBarTitle(getSupportActionBar(),
					getString(R.string.set_pin));
			confirmStage = false;
		} else {
			if (!isChanging // if changing the pin we just go back
					&& settings != null && settings.getLockEnabled()) {
				Intent intent = new Intent(this, DrawGestureActivity.class);
				intent.putExtra(
						"nws.picture.gesture.password.pattern.screen.app.lock.free.isGestureSet",
						false);
				startActivity(intent);
				setResult(Activity.RESULT_OK);

			} else { // no lock is enabled
				if (!isChanging) {
					startActivity(new Intent(this, ForgetGestureActivity.class));
					setResult(Activity.RESULT_OK);
				}
				super.onBackPressed();
			}
		}
	}

	private void updateTitle() {
		if (settingPin) {
			UiUtil.setActionBarTitle(getSupportActionBar(),
					getString(R.string.set_pin));
		} else {
			UiUtil.setActionBarTitle(getSupportActionBar(),
					getString(R.string.enter_pin));
		}
	}

	/** initializes the views */
	private void initViews() {
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		leftButton = (Button) findViewById(R.id.left_button);
		rightButton = (Button) findViewById(R.id.right_button);
		bottomLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		settings = LockSettings.getInstance(this);
		enteredPin = new StringBuilder(); // 4 digit pin
		// firstPin exists only in set mode. It is only read along paths that also require
		// settingPin.
		if (settingPin) { // if pin is set we must enter it twice to enable
						// locking
			firstPin = new StringBuilder(); // 4 digit pin
		}
	}

	private void layoutButtons() {
		int width = getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 2, getResources()
				.getDimensionPixelSize(R.dimen.standard_button_height));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins(4, 0, 2, 0);
		leftButton.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(width / 2, getResources()
				.getDimensionPixelSize(R.dimen.standard_button_height));
		params.addRule(RelativeLayout.RIGHT_OF, R.id.left_button);
		params.setMargins(2, 0, 4, 0);
		rightButton.setLayoutParams(params);
	}

	private void centerButton(Button button) {
		int width = getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 2, getResources()
				.getDimensionPixelSize(R.dimen.standard_button_height));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(params);
	}

	/** loads the View's background image */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void loadBackground() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.pin_lock_layout);
		int currentBackground = settings.getBackgroundId();

		BitmapCache cache = BitmapCache.getInstance(this);
		BitmapDrawable bg = new BitmapDrawable(getResources(),
				cache.get(currentBackground));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			layout.setBackground(bg);
		else
			layout.setBackgroundDrawable(bg);
	}

	/** shows the given number of entered digits to the user */
	private void updateDots() {
		// Only the box for the count just reached is filled in. A count outside 1 to 4 changes
		// nothing.
		switch (enteredCount) {
		case 1:
			((TextView) findViewById(R.id.blankbox1)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.blackbox1)).setVisibility(View.VISIBLE);
			break;
		case 2:
			((TextView) findViewById(R.id.blankbox2)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.blackbox2)).setVisibility(View.VISIBLE);
			break;
		case 3:
			((TextView) findViewById(R.id.blankbox3)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.blackbox3)).setVisibility(View.VISIBLE);
			break;
		case 4:
			((TextView) findViewById(R.id.blankbox4)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.blackbox4)).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * clears any entered digits from the view
	 */
	private void resetDots() {
		((TextView) findViewById(R.id.blankbox1)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.blackbox1)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.blankbox2)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.blackbox2)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.blankbox3)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.blackbox3)).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.blankbox4)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.blackbox4)).setVisibility(View.INVISIBLE);
	}

	/**
	 * Runs once for each new entry attempt. Callers reset inputStarted to false after a mismatch
	 * or a cancel so that this runs again.
	 */
	private void onFirstInput() {
		if (settingPin) {
			if (rightButton.getText().toString()
					.equals(getString(R.string.next))) {
				bottomLayout.setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (canSwitchToPattern)
				layoutButtons();
			else
				centerButton(leftButton);
			rightButton.setVisibility(View.VISIBLE);
		}
		inputStarted = true;
	}

	/**
	 * Each digit comes from the tag of the pressed key. In set mode, keys are ignored once four
	 * digits are in.
	 */
	public void btnClick(View v) {
		if (settingPin && enteredCount > 3) // four digits already entered
			return;

		if (!inputStarted)
			onFirstInput();

		enteredPin.append(v.getTag());
		enteredCount++;
		updateDots();
		// The vibration setting controls a 50 ms vibration on each key press.
		if (settings.isVibrationEnabled()) {
			vibrator.vibrate(50);
		}
		// The PIN is saved and read through getPin and setPin. In unlock mode the fourth
		// digit triggers the check immediately, with no button press needed.
		if (!settingPin && enteredCount == 4) {// if we are not in change pin mode
			String pin = settings.getPin();
			if (enteredPin.toString().equals(pin)) {
				settings.setUnlocked(true);
				finish();
			} else {// the pin entered didn't match
				// so we try again
				showError();
				rightButton.setVisibility(View.INVISIBLE);
				centerButton(leftButton);
				resetInput();
				inputStarted = false;
			}
		} else if (settingPin && enteredCount == 4
				&& rightButton.getText().toString()
						.equals(getString(R.string.confirm))) {
			// confirming the pin after 4 digits were entered
			if (firstPin.toString().equals(enteredPin.toString())) {// confirmed
				// Saving here is the counterpart of the read above, so both sides must use the
				// same setting.
				settings.setPin(enteredPin.toString());
				// since the password is set, enable locking
				if (!settings.getLockEnabled()) {
					settings.setScreenLockEnabled(true);
					settings.setLockEnabled(true);
					Intent intent = new Intent(this, ScreenLockService.class);
					startService(intent);
				}
				// The pin-set flag marks that a PIN exists. PatternActivity checks it to decide
				// where back should lead.
				settings.setPinSet(true);
				// we are done we can finish setting up the pin
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				// reset and ask for confirmation firstPin!=enterPin
				resetInput();
				rightButton.setVisibility(View.GONE);
				centerButton(leftButton);
				showError();
				inputStarted = false;
			}
		}

	}

	private void resetInput() {
		enteredCount = 0;
		enteredPin = new StringBuilder();
		resetDots();
	}

	private void showError() {
		if (!errorShown) {
			findViewById(R.id.error_textview).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.error_textview))
					.setText(getString(R.string.incorrect_pin));
			errorTimer.start();
			errorShown = true;
		}
	}

	/**
	 * The buttons change role from stage to stage, so they are dispatched by their current text.
	 * Cancel is checked first, so it wins even when four digits are entered.
	 */
	@Override
	public void onClick(View v) {
		Button button = (Button) v;
		if (button.getText().toString().equals(getString(R.string.cancel))) {
			if (confirmStage) // already in confirmation mode just
								// cancel it
				onBackPressed();
			else {
				if (settingPin)
					bottomLayout.setVisibility(View.INVISIBLE);
				else {
					rightButton.setVisibility(View.INVISIBLE);
					centerButton(leftButton);
				}
				resetInput();
				inputStarted = false;
			}
		} else if (settingPin && enteredCount == 4) {
			rightButton.setVisibility(View.GONE);
			centerButton(leftButton);
			rightButton.setText(R.string.confirm);
			confirmStage = true;
			UiUtil.setActionBarTitle(getSupportActionBar(),
					getString(R.string.enter_pin));
			// The first entry is copied before resetInput replaces enteredPin.
			firstPin.append(enteredPin);
			resetInput();
			inputStarted = false;

		} else if (button.getText().toString()
				.equals(getString(R.string.use_pattern))) {
			Intent intent = new Intent(this, PatternActivity.class);
			intent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.isPatternSet", false);

			startActivity(intent);
			finish();
		} else if (enteredCount == 4) {
			String pin = settings.getPin();
			if (enteredPin.toString().equals(pin)) { // verified successfully
				settings.setUnlocked(true);
				finish();
			}
		}
	}

}
