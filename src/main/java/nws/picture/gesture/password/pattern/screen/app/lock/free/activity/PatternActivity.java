/*
 * Lets the user set a pattern by drawing it twice, or unlock by drawing the stored one. In set
 * mode, Next (onClick) turns the first drawing into a digit string, keeps it in firstPattern and
 * moves to a confirm stage. confirmPattern then compares a second drawing with it and, on a match,
 * saves it, turns on locking and starts ScreenLockService. verifyPattern compares a drawing with
 * the stored pattern and hands off to DrawGestureActivity after five misses. Back first steps out
 * of the confirm stage and otherwise routes to another lock screen, and stopping the activity
 * always finishes it.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.patternlock.PatternLine;
import nws.picture.gesture.password.pattern.screen.app.lock.free.patternlock.PatternLockView;
import nws.picture.gesture.password.pattern.screen.app.lock.free.service.ScreenLockService;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

@SuppressLint("NewApi") public class PatternActivity extends AppCompatActivity
		implements View.OnClickListener {


	private PatternLockView patternView;
	private PatternLine patternLine;
	private String inputPattern;
	/**
	 * Counts failed verifyPattern attempts; it is cleared only when onBackPressed leaves the
	 * confirm stage.
	 */
	private int wrongAttempts;
	/**
	 * Starts empty because Next appends to it and confirmPattern calls equals on it; onBackPressed
	 * empties it again.
	 */
	private String firstPattern = "";
	private Button nextButton;
	private LockSettings settings;

	/**
	 * True once Next has accepted a first drawing; it decides whether back and Cancel return to
	 * the first stage.
	 */
	private boolean confirmStage;
	private boolean verified;
	private boolean settingPattern;
	private boolean isChanging;
	private Button cancelButton;
	
	/**
	 * While set, showError does nothing, so a second error neither restarts errorTimer nor
	 * replaces the message already shown.
	 */
	protected boolean errorShown;
	private RelativeLayout hintLayout;
	
	private CountDownTimer errorTimer = new PatternHideTimer(this, 1000, 2000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pattern);
		Intent intent = getIntent();
		// Without the extra the screen opens in set mode.
		settingPattern = intent
				.getBooleanExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.isPatternSet",
						true);
		isChanging = intent.getBooleanExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.is_changing",
				false);

		// initViews must run first: it loads settings, which loadBackground reads.
		initViews();
		setListeners();
		loadBackground();
		
		UiUtil.applyTypeface(
				(LinearLayout) findViewById(R.id.pattern_lock_layout),
				UiUtil.getUFontTypeface(this));
		UiUtil.setupActionBar(this, getSupportActionBar(), getString(R.string.set_a_pattern));
		hintLayout.setVisibility(View.INVISIBLE); 
		layoutButtons();
	}
	@Override
	public void finish() {
		super.finish();
		MainActivity.verifyOnStart = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
		// finish() has just cleared verifyOnStart, so setting it to true after that call leaves it
		// true once the screen is stopped.
		MainActivity.verifyOnStart = true;
	}

	@Override
	public void onBackPressed() {
		// In the confirm stage back does not leave the screen: it drops the first drawing, resets
		// the counter, title and Next label, and returns to the first stage.
		if (confirmStage) {
			wrongAttempts = 0;
			firstPattern = "";
			nextButton.setText(getString(R.string.next));
			hintLayout.setVisibility(View.INVISIBLE);
			UiUtil.setActionBarTitle(getSupportActionBar(), getString(R.string.set_a_pattern));
			confirmStage = false;
			layoutButtons();
		} else {
			// Neither branch below calls super.onBackPressed; this activity ends through onStop,
			// which finishes it once the started screen covers it.
			if (!isChanging // if changing the pattern we just go back
					&& settings != null && settings.getLockEnabled()) {
				// The pin-set flag is what PinLockActivity sets once a PIN is saved, so here it
				// decides whether a PIN screen exists to fall back to.
				if (settings.isPinSet()) { //switch to pin activity
					Intent intent = new Intent(this, PinLockActivity.class);
					intent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.isPinLockSet", false);

					startActivity(intent);
					setResult(Activity.RESULT_OK);
				} else {
					Intent intent = new Intent(this, DrawGestureActivity.class);//pin isn't enabled so go back to DrawGestureActivity
					intent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.isGestureSet", false);

					startActivity(intent);
					setResult(Activity.RESULT_OK);
				}
			} else { //no lock is enabled
				// With no lock enabled and no change under way, ForgetGestureActivity is opened
				// before the normal back handling closes this screen.
				if(!isChanging){
					startActivity(new Intent(this, ForgetGestureActivity.class));
					setResult(Activity.RESULT_OK);
				}	
				super.onBackPressed();
			}
		}
	}

	/** initializes the views */
	private void initViews() {
		settings = LockSettings.getInstance(this);

		patternView = (PatternLockView) findViewById(R.id.patternView);
		patternLine = (PatternLine) findViewById(R.id.pattern_line);
		patternView.setup(patternLine, true, settingPattern);

		nextButton = (Button) findViewById(R.id.btnNext);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		hintLayout = (RelativeLayout) findViewById(R.id.pattern_hint_layout);
	}

	/**
	 * sets the event listeners
	 */
	private void setListeners() {

		nextButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	/** loads the View's background image */
	private void loadBackground() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.pattern_lock_layout);
		int currentBackground = settings.getBackgroundId();

		BitmapCache cache = BitmapCache.getInstance(this);
		@SuppressWarnings("deprecation")
		BitmapDrawable bg = new BitmapDrawable(getResources(), cache.get(
				currentBackground));
		// setBackground exists from API 16; older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			layout.setBackground(bg);
		else
			layout.setBackgroundDrawable(bg);
	}

	/**
	 * returns true if the password could be verified correctly
	 * 
	 * @return true if the user identity is verified successfully and false otherwise
	 */
	public boolean isVerified() {
		return verified;
	}

	/** retrieves the password from the pattern */
	public void confirmPattern() {
		// Until Next has been relabelled done, a finished drawing only reveals the hint and the
		// Next button; the comparison below runs only in the confirm stage.
		if (nextButton.getText().equals(getString(R.string.next))) {
			hintLayout.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		} else {
			ArrayList<Integer> retrievedPattern = patternView
					.getSelectedPattern();
			// A drawing of fewer than four dots is rejected and cleared without changing
			// firstPattern.
			if (retrievedPattern.size() < 4) {
				showError(R.string.connect_at_least_four_dots);
				patternView.resetIfPatternActivity(this);
				return;
			}

			// Dot indices are joined without separators, so dots 0, 4, 8, 5 become the string
			// 0485.
			inputPattern = "";
			for (int i = 0; i < retrievedPattern.size(); i++) {
				inputPattern += retrievedPattern.get(i);
			}

			if (firstPattern.equals(inputPattern)) {// confirmed
				// so we save the pattern and close the activity
				settings.setPattern(inputPattern);
				// since the password is set, enable locking
				if (!settings.getLockEnabled()) {
					settings.setScreenLockEnabled(true);
					settings.setLockEnabled(true);

					Intent intent = new Intent(this, ScreenLockService.class);
					startService(intent);
				}
				// Saving a pattern turns on the pattern-set flag, which PinLockActivity reads to
				// offer switching to the pattern.
				settings.setPatternSet(true);

				setResult(Activity.RESULT_OK);// we are done we can finish setting up the pattern
				finish();
			} else {
				// On a mismatch confirmStage and firstPattern are kept, so the user just redraws
				// the confirmation; Next is hidden and Cancel is centered.
				patternView.resetIfPatternActivity(this);
				// reset and ask for confirmation
				nextButton.setVisibility(View.GONE);
				centerButton(cancelButton);
				showError(R.string.incorrect_pattern);
			}
		}
	}

	/** checks to see if the pattern inputed is correct */
	public void verifyPattern() {
		String pattern = "";

		for (int i = 0; i < patternView.getSelectedPattern().size(); i++) {
			pattern += String.valueOf(patternView.getSelectedPattern().get(i));
		}

		//if the password is correct
		if (settings.getPattern().equals(pattern)) {
			verified = true;
			settings.setUnlocked(true);

			finish();
		} else {
			verified = false;
			showError(R.string.incorrect_pattern);
			wrongAttempts++;
		}

		// Checked after every attempt, including a success; the counter only grows here, so the
		// handoff fires on exactly the fifth miss.
		if (wrongAttempts == 5) {//launch secondary lock DrawGestureActivity
			Intent intent = new Intent(this, DrawGestureActivity.class);
			intent.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.isGestureSet", false);
			startActivity(intent);
			finish();
		}
	}

	private void showError(int msg) {
		if(!errorShown){
			findViewById(R.id.text1).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.text1)).setText(getString(msg));
			errorTimer.start();
			errorShown = true;
		}
	}

	/**
	 * Gives the button half the screen width, for example 540 px on a 1080 px screen, centered
	 * horizontally at the standard button height.
	 */
	private void centerButton(Button button) {
		int width = getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 2, getResources()
				.getDimensionPixelSize(R.dimen.standard_button_height));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(params);
	}

	/**
	 * Places Cancel at the left and Next to its right, each half the screen width, with 4 px outer
	 * and 2 px inner margins.
	 */
	private void layoutButtons() {
		int width = getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 2, getResources()
				.getDimensionPixelSize(R.dimen.standard_button_height));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins(4, 0, 2, 0);
		cancelButton.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(width / 2, getResources()
				.getDimensionPixelSize(R.dimen.standard_button_height));
		params.addRule(RelativeLayout.RIGHT_OF, R.id.btnCancel);
		params.setMargins(2, 0, 4, 0);
		nextButton.setLayoutParams(params);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnCancel:
			if (confirmStage) //already in confirmation mode just cancel it
				onBackPressed();
			else {
				patternView.resetIfPatternActivity(this);
				hintLayout.setVisibility(View.INVISIBLE); 
			}
			break;

		case R.id.btnNext:
			ArrayList<Integer> retrievedPattern = patternView
					.getSelectedPattern();
			// A short drawing shows the error and is cleared but does not return; the length check
			// below then keeps it out of firstPattern, since three dots give a three-character
			// string.
			if (retrievedPattern.size() < 4) {
				showError(R.string.connect_at_least_four_dots);
				patternView.resetIfPatternActivity(this);
			}
			inputPattern = "";
			for (int i = 0; i < retrievedPattern.size(); i++) {
				inputPattern += retrievedPattern.get(i);
			}

			if (nextButton.getText().equals(getString(R.string.next)) && inputPattern.length() >= 4) {
				confirmStage = true;
				// Appends rather than assigns, so it relies on firstPattern being empty, as left
				// by the field initializer or onBackPressed.
				firstPattern += inputPattern;
				
				UiUtil.setActionBarTitle(getSupportActionBar(), getString(R.string.confirm_your_pattern));
				patternView.resetIfPatternActivity(this);
				// Relabelling Next as done is what makes confirmPattern compare the drawing
				// instead of showing the hint.
				nextButton.setText(getString(R.string.done));
				nextButton.setVisibility(View.GONE);
				centerButton(cancelButton);
			}
			break;

		default:
			break;
		}
	}
}
