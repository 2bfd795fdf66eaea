/*
 * Offers a way past a forgotten gesture by switching to PIN or pattern lock. onCreate wires both
 * buttons to onClick, applies the custom typeface, and draws the stored background from
 * BitmapCache. A click opens the chosen lock screen with its set flag true, and onStop finishes
 * this screen, so once that screen covers it, this one leaves the back stack.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * Class used for unlocking gesture lock by choosing pin/pattern lock.
 *
 */
public class ForgetGestureActivity extends Activity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgotgesture);

    // The three calls touch separate views, so their order does not change the result.
    bindButtons();
    applyFonts();
    applyBackground();
  }

    /**
     * The background index is the stored background id. setBackground needs API 16.
     */
    @SuppressLint("NewApi")
    private void applyBackground() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layoutForgotGesture);
        // Load app lock settings
        LockSettings settings = LockSettings.getInstance(this);
        // Get saved background index
        int backgroundIndex = settings.getBackgroundId();

        // BitmapCache returns the wallpaper for index 15 and otherwise a cached or newly loaded
        // bitmap.
        BitmapDrawable bd = new BitmapDrawable(getResources(),
                BitmapCache.getInstance(this).get(backgroundIndex));

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      layout.setBackground(bd);
    else
      layout.setBackgroundDrawable(bd);
  }

  /**
   * Apply typeface on all buttons and text
   */
  private void applyFonts() {
    Typeface tf = UiUtil.getUFontTypeface(this);

    TextView tv = (TextView) findViewById(R.id.textViewDrawIt);
    tv.setTypeface(tf);

    TextView tview = (TextView) findViewById(R.id.textViewSwitchTo);
    tview.setTypeface(tf);

    Button btn = (Button) findViewById(R.id.buttonPinLock);
    btn.setTypeface(tf);

    btn = (Button) findViewById(R.id.buttonPatternLock);
    btn.setTypeface(tf);
  }

  /**
   * Bind button click listeners
   */
  private void bindButtons() {
    Button pinLock = (Button) findViewById(R.id.buttonPinLock);
    pinLock.setOnClickListener(this);

    Button patternLock = (Button) findViewById(R.id.buttonPatternLock);
    patternLock.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {

    // buttonPinLock opens PinLockActivity and every other click opens PatternActivity. Both
    // screens are told a lock is already set.
    if (view.getId() == R.id.buttonPinLock) {
      Intent pin = new Intent(this, PinLockActivity.class);
      pin.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.isPinLockSet",
      true);
      // This screen is not finished here; onStop does that once the new lock screen covers it.
      startActivity(pin);
    } else {
      Intent pattern = new Intent(this, PatternActivity.class);
      pattern.putExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.isPatternSet",
      true);
      startActivity(pattern);
    }
  }

  /**
   * Unlike DrawGestureActivity, stopping here leaves MainActivity.verifyOnStart unchanged.
   */
  @Override
  protected void onStop() {
    super.onStop();
    finish();
  }
}
