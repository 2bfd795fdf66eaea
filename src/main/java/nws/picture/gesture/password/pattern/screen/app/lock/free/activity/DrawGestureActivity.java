/*
 * Screen for recording a new lock gesture or, when settingGesture is false, for offering a switch
 * to another lock type. A DrawGestureListener attached to the overlay receives this activity;
 * drawnGesture and predictions are package-visible, and this class only reads them on Done or sets
 * drawnGesture to null after each clear. The first pass stores the drawing as a temporary library
 * entry, and the confirm pass is accepted when the first prediction scores above 5.0, after which
 * it replaces the lock gesture entry and the shown background id is saved.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock.ScreenLockHelper;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.GestureStore;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

/**
 * Records a gesture in two passes, draw and then confirm. When opened with settingGesture false, a
 * click instead switches to PIN or pattern lock.
 */
@SuppressLint("NewApi")
public class DrawGestureActivity extends AppCompatActivity
        implements android.view.View.OnClickListener {

    public String logTag = "PictureGesture";
    public int stage = 1;
    /**
     * While true, showWrongMessage returns at once, so repeated wrong attempts do not restart the
     * message or the timer.
     */
    protected boolean showingError;
    /**
     * True during the confirm pass; onBackPressed uses it to step back to the first pass rather
     * than leave.
     */
    protected boolean confirmingGesture;
    Gesture drawnGesture;
    /**
     * Read only in the confirm pass, where the first entry's score decides whether the two
     * drawings match.
     */
    ArrayList<Prediction> predictions;
    Vibrator vibrator;
    LinearLayout messageLayout;
    GestureOverlayView gestureView;
    LockSettings settings;
    boolean settingGesture;
    private int backgroundIndex;
    /**
     * A single timer, created with this activity, that showWrongMessage starts on each new error.
     */
    private CountDownTimer wrongTimer = new DrawGestureHideTimer(this, 1000, 2000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        // Defaults to true, so an intent without the extra opens in recording mode. It is read
        // before loadSettings, applyBackground and setupGestureView because each of them branches
        // on it.
        settingGesture = getIntent().getBooleanExtra(
                "nws.picture.gesture.password.pattern.screen.app.lock.free.isGestureSet", true);
        // Load app lock settings
        loadSettings();
        // Apply background image
        applyBackground();
        // Setup gesture view
        setupGestureView();

        UiUtil.applyTypeface((LinearLayout) this.findViewById(R.id.drawLayout),
                UiUtil.getUFontTypeface(this));
        UiUtil.setupActionBar(this, getSupportActionBar(), getString(R.string
                .passlock_draw_your_gesture));
        // Only in forget mode is the forget button shown; its clicks, like any other click in this
        // mode, reach the else branch of onClick.
        if (!settingGesture) {
            // If user is forget lock, then show forget button
            LinearLayout forgetLayout = (LinearLayout) findViewById(R.id.layoutForgetLock);
            forgetLayout.setVisibility(View.VISIBLE);
            Button forgotBtn = (Button) findViewById(R.id.buttonForgotLock);
            forgotBtn.setOnClickListener(this);
        }
        messageLayout = (LinearLayout) findViewById(R.id.appNameLayout);
        messageLayout.setVisibility(View.GONE);
    }

    /**
     * Closing this screen, by any route, clears MainActivity.verifyOnStart.
     */
    public void finish() {
        super.finish();
        MainActivity.verifyOnStart = false;
    }

    /**
     * finish clears verifyOnStart, so setting it true afterward leaves it true when the screen
     * stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
        MainActivity.verifyOnStart = true;
    }


    private void loadSettings() {
        // settings must be loaded here before setupGestureView, which reads the stealth option
        // from it.
        settings = LockSettings.getInstance(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // The pending background id is the one to show. A value of -1 means none is pending, so the
        // stored background id is used. onBackPressed writes -1 to reset it.
        if (settingGesture) {
            backgroundIndex = settings.getPendingBackgroundId();
            if (backgroundIndex == -1) {
                backgroundIndex = settings.getBackgroundId();
            }
        } else {
            backgroundIndex = settings.getBackgroundId();
        }
    }

    private void applyBackground() {
        // The bitmap comes from the shared BitmapCache by index, so a background already loaded
        // there is reused.
        BitmapDrawable bd = new BitmapDrawable(getResources(),
                BitmapCache.getInstance(this).get(backgroundIndex));

        // setBackground exists only from API 16; older devices use setBackgroundDrawable, and the
        // class-level NewApi suppression covers the newer call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            findViewById(R.id.drawLayout).setBackground(bd);
        else
            findViewById(R.id.drawLayout).setBackgroundDrawable(bd);
    }

    /**
     * Setup gesture view
     */
    private void setupGestureView() {
        Button cancelBtn = (Button) findViewById(R.id.buttonCancelGesture);
        cancelBtn.setOnClickListener(this);
        Button doneBtn = (Button) findViewById(R.id.buttonDoneGesture);
        doneBtn.setEnabled(false);
        doneBtn.setOnClickListener(this);
        gestureView = ((GestureOverlayView) findViewById(R.id.gestureOverlayView));
        // Stroke width is the screen height divided by 90 with integer division, e.g. 1920 pixels
        // gives 21.
        gestureView.setGestureStrokeWidth(getResources().getDisplayMetrics().heightPixels / 90);
        // Stealth hides the drawn stroke, and only when settingGesture is false.
        if (!settingGesture && settings.getStealth()) {
            gestureView.setGestureVisible(false);
        }
        // The listener is handed this activity, so it can reach package-visible fields such as
        // drawnGesture and predictions.
        gestureView.addOnGestureListener(new DrawGestureListener(this));
    }

    /**
     * In the confirm pass, back returns to the first pass instead of leaving. Otherwise the
     * background index is reset to -1, and the screen closes only when settingGesture is true.
     */
    public void onBackPressed() {

        if (confirmingGesture) {
            UiUtil.setActionBarTitle(getSupportActionBar(), getString(R.string
                    .passlock_draw_your_gesture));

            ((Button) findViewById(R.id.buttonDoneGesture)).setText(getString(R.string.button_next));
            messageLayout.setVisibility(View.INVISIBLE);
            // clear(false) removes the stroke without fading it, and re-enabling lets the first
            // pass start over from an empty drawing.
            gestureView.clear(false);
            gestureView.setEnabled(true);
            drawnGesture = null;
            confirmingGesture = false;
        } else {
            settings.setPendingBackgroundId(-1);
            if (settingGesture) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // With settingGesture false, any click switches lock type. isPinSet selects PIN,
        // otherwise isPatternSet selects pattern, and if neither holds nothing happens.
        if (settingGesture) {
            GestureOverlayView gestureOverlayView = (GestureOverlayView) findViewById(
                    R.id.gestureOverlayView);
            // Cancel wipes the current drawing within the same pass; confirmingGesture, the button
            // label and the library are left untouched.
            switch (view.getId()) {
                case R.id.buttonCancelGesture:
                    gestureOverlayView.setEnabled(true);
                    messageLayout.setVisibility(View.INVISIBLE);
                    gestureOverlayView.clear(false);
                    drawnGesture = null;
                    break;
                // No break: Done falls through to default, so Done and any other id run the same
                // store-or-verify code.
                case R.id.buttonDoneGesture:

                default:
                    GestureLibrary lib = GestureStore.getInstance(this).getLibrary();
                    Button doneBtn = (Button) findViewById(R.id.buttonDoneGesture);
                    // The pass is chosen by the Done button's current label, not by
                    // confirmingGesture: the button_next label means the first pass, any other
                    // label means confirm.
                    if (doneBtn.getText().equals(getString(R.string.button_next))) {
                        messageLayout.setVisibility(View.INVISIBLE);
                        confirmingGesture = true;
                        // Removing first keeps a single temp gesture, since addGesture adds to any
                        // gestures already under that name; save then writes the library out.
                        lib.removeEntry("nws.picture.gesture.password.pattern" +
                                ".screen.app.lock.free.tempGesture");
                        lib.addGesture("nws.picture.gesture.password.pattern" +
                                ".screen.app.lock.free.tempGesture", drawnGesture);
                        lib.save();
                        UiUtil.setActionBarTitle(getSupportActionBar(), getString(R.string
                                .passlock_draw_gesture_again));
                        ((Button) findViewById(R.id.buttonDoneGesture)).setText(getString(R.string.passlock_set_and_finish));
                        // Cleared and re-enabled for the confirm drawing, with drawnGesture reset
                        // so the first-pass gesture is not reused.
                        gestureOverlayView.clear(false);
                        gestureOverlayView.setEnabled(true);
                        drawnGesture = null;
                    } else {
                        gestureOverlayView.clear(false);
                        // A match needs at least one prediction and a first score above 5.0; e.g.
                        // 6.2 passes while 5.0 or 4.8 fails.
                        if (predictions != null && predictions.size() != 0
                                && predictions.get(0).score > 5.0) {
                            // On a match the temp entry is dropped and the lock entry is replaced
                            // by the confirm-pass drawing, not the first one.
                            lib.removeEntry("nws.picture.gesture.password.pattern" +
                                    ".screen.app.lock.free.tempGesture");
                            lib.removeEntry("nws.picture.gesture.password.pattern" +
                                    ".screen.app.lock.free.lockGesture");
                            lib.addGesture("nws.picture.gesture.password.pattern" +
                                    ".screen.app.lock.free.lockGesture", drawnGesture);
                            lib.save();
                            // The background shown while drawing becomes the stored background id.
                            settings.setBackgroundId(backgroundIndex);
                            // With locking off, ForgetGestureActivity is opened next; with it on,
                            // this screen finishes and the screen lock starts only if that option
                            // is enabled too.
                            if (!settings.getLockEnabled()) {
                                Intent i = new Intent(this, ForgetGestureActivity.class);
                                startActivity(i);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                setResult(RESULT_OK);
                                finish();
                                if (settings.getLockEnabled()) {
                                    if (settings.isScreenLockEnabled()) {
                                        ScreenLockHelper.start(this);
                                    }
                                }
                            }
                        } else {
                            // On a mismatch, including when there are no predictions, the temp
                            // entry stays, so the confirm pass can be retried without redrawing
                            // the first.
                            messageLayout.setVisibility(View.GONE);
                            gestureOverlayView.setEnabled(true);
                            showWrongMessage();
                        }
                    }
                    break;
            }
        } else {
            // Switch to Pin lock
            if (settings.isPinSet()) {
                Intent intent = new Intent(this, PinLockActivity.class);
                intent.putExtra(
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.isPinLockSet",
                        false);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            } else if (settings.isPatternSet()) {
                // Switch to Pattern lock
                Intent intent = new Intent(this, PatternActivity.class);
                intent.putExtra(
                        "nws.picture.gesture.password.pattern.screen.app.lock.free.isPatternSet",
                        false);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Shows the wrong-gesture text in appNameTextView and starts wrongTimer, at most once until
     * showingError is cleared.
     */
    final void showWrongMessage() {
        if (!showingError) {
            findViewById(R.id.appNameTextView).setVisibility(View.VISIBLE);
            TextView tv = (TextView) findViewById(R.id.appNameTextView);
            tv.setText(getString(R.string.passlock_wrong_gesture));
            wrongTimer.start();
            showingError = true;
        }
    }


}
