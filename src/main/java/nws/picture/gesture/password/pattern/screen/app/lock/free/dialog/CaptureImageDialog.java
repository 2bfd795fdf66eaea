/*
 * Lets the user pick on which wrong pattern a picture is taken and stores it as an int under
 * capture_image_after in the shared app preference file. All setup happens in the constructor: the
 * layout is inflated by hand, header and content get different typefaces, the width is fixed, and
 * the three buttons are bound. A tap writes and commits the value, notifies the optional
 * CaptureCallback, then dismisses.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

public class CaptureImageDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null. onClick then skips the notification and only saves and closes.
     */
    private CaptureCallback callback;
    private SharedPreferences preferences;

    public CaptureImageDialog(Context context, CaptureCallback callback) {
        super(context);
        this.callback = callback;
        final Window window = getWindow();
        // With a transparent window background, only the inflated layout draws.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater factory = LayoutInflater.from(context);
        int layoutId = R.layout.dialog_capture_image;
        View captureDialogView = factory.inflate(layoutId, null);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        LinearLayout header = (LinearLayout)captureDialogView.findViewById(R.id.captureHeader);
        LinearLayout content = (LinearLayout)captureDialogView.findViewById(R.id.captureContent);
        // Header and content get different typefaces from UiUtil; each whole group is passed in.
        UiUtil.applyTypeface(header, UiUtil.getDancingTypeface(context));
        UiUtil.applyTypeface(content, UiUtil.getUFontTypeface(context));
        // Width is 85% of the screen: a 1000-pixel-wide screen gives 850 pixels. Height wraps the
        // content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        setContentView(captureDialogView);
        // These params are applied after setContentView, so they replace the ones the view was
        // given when it was added.
        captureDialogView.setLayoutParams(params);
        // The file is the same preference file BriefExitDialog writes to.
        preferences = context.getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
        // Must follow setContentView, because the dialog's findViewById only sees views once
        // content is set.
        bindClickListeners();
    }

    private void bindClickListeners() {
        ((Button)findViewById(R.id.first_wrong_pattern)).setOnClickListener(this);
        ((Button)findViewById(R.id.third_wrong_pattern)).setOnClickListener(this);
        ((Button)findViewById(R.id.every_wrong_pattern)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the three bound buttons reach here, so one case always writes a value.
        SharedPreferences.Editor editor = preferences.edit();
        switch (view.getId()) {
            case R.id.first_wrong_pattern: {
                // The stored value is the failed attempt that takes the picture: the first wrong
                // pattern is 1, the third is 3, and 0 takes one on every wrong pattern.
                editor.putInt("nws.picture.gesture.password.pattern.screen.app.lock.free.capture_image_after", 1);
                break;
            }
            case R.id.third_wrong_pattern: {
                editor.putInt("nws.picture.gesture.password.pattern.screen.app.lock.free.capture_image_after", 3);
                break;
            }
            case R.id.every_wrong_pattern:
                editor.putInt("nws.picture.gesture.password.pattern.screen.app.lock.free.capture_image_after", 0);
        }
        // commit is synchronous, so the choice is stored before the callback runs.
        editor.commit();
        if (callback != null) {
            callback.onCaptureSelected();
        }
        dismiss();
    }
}
