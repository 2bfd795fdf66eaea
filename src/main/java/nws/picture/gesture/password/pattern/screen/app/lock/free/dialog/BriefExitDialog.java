/*
 * Shows six duration buttons and stores the tapped one, in milliseconds, as a long under the
 * selected_brief_exit_time key in the shared app preference file. The constructor only keeps the
 * context, the preference handle and the listener. The window and buttons are set up in onCreate,
 * which runs when the dialog is first shown. A tap writes the value, commits it, tells the
 * DialogListener through onBriefExitTimeChosen and closes the dialog.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.activity.DialogListener;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

public class BriefExitDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept because onCreate and onClick read resources, metrics and colors through it after the
     * constructor has returned.
     */
    private Context context;
    private SharedPreferences preferences;
    /**
     * Precondition: non-null, because onClick calls it directly after every save.
     */
    private DialogListener callback;

    public BriefExitDialog(Context context, DialogListener callback) {
        super(context);
        this.context = context;
        // CaptureImageDialog and PermissionHintDialog use the same preference file name.
        preferences = context.getSharedPreferences("nws.picture.gesture.password.pattern.screen.app.lock.free.allPreference", Context.MODE_PRIVATE);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout draws a background, not
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_brief_exit_lock);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width is two thirds of the screen: a 1080-pixel-wide screen gives 720 pixels. Height
        // follows the content.
        getWindow().setLayout((int)(metrics.widthPixels / 1.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both helpers find views by id, so they must run after setContentView, or findViewById
        // returns null.
        applyTypeface();
        bindClickListeners();
    }

    /**
     * Gives the title and all six duration buttons the same typeface from UiUtil.
     */
    private void applyTypeface() {
        Typeface uFontTypeface = UiUtil.getUFontTypeface(context);
        ((TextView)findViewById(R.id.brief_exit_title)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.time_off)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.time_10_seconds)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.time_20_seconds)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.time_30_seconds)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.time_60_seconds)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.time_120_seconds)).setTypeface(uFontTypeface);
    }

    /**
     * Sends all six buttons to this dialog's onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        ((Button)findViewById(R.id.time_off)).setOnClickListener(this);
        ((Button)findViewById(R.id.time_10_seconds)).setOnClickListener(this);
        ((Button)findViewById(R.id.time_20_seconds)).setOnClickListener(this);
        ((Button)findViewById(R.id.time_30_seconds)).setOnClickListener(this);
        ((Button)findViewById(R.id.time_60_seconds)).setOnClickListener(this);
        ((Button)findViewById(R.id.time_120_seconds)).setOnClickListener(this);
    }

    /**
     * Only the six bound buttons call this, so the cast to Button holds. The tint shows on the
     * chosen button until the dismiss at the end.
     */
    @Override
    public void onClick(View v) {
        ((Button)v).setTextColor(context.getResources().getColor(R.color.text_sand_yellow));
        // A new editor is made per tap. Because only bound buttons arrive here, exactly one case
        // writes a value.
        SharedPreferences.Editor editor = preferences.edit();
        // Brief exit time is stored in milliseconds
        switch(v.getId()) {
            // Off stores 0. The other cases store seconds times 1000; the 30-second button, for
            // example, stores 30000.
            case R.id.time_off: {
                editor.putLong("nws.picture.gesture.password.pattern.screen.app.lock.free.selected_brief_exit_time", 0L);
                break;
            }
            case R.id.time_10_seconds: {
                editor.putLong("nws.picture.gesture.password.pattern.screen.app.lock.free.selected_brief_exit_time", 10000L);
                break;
            }
            case R.id.time_20_seconds: {
                editor.putLong("nws.picture.gesture.password.pattern.screen.app.lock.free.selected_brief_exit_time", 20000L);
                break;
            }
            case R.id.time_30_seconds: {
                editor.putLong("nws.picture.gesture.password.pattern.screen.app.lock.free.selected_brief_exit_time", 30000L);
                break;
            }
            case R.id.time_60_seconds: {
                editor.putLong("nws.picture.gesture.password.pattern.screen.app.lock.free.selected_brief_exit_time", 60000L);
                break;
            }
            case R.id.time_120_seconds: {
                editor.putLong("nws.picture.gesture.password.pattern.screen.app.lock.free.selected_brief_exit_time", 120000L);
                break;
            }
        }
        // commit writes synchronously, so the new duration is stored before the listener runs.
        editor.commit();
        // Runs after commit, so the listener can read the new value. The dialog stays showing
        // until the dismiss that follows.
        callback.onBriefExitTimeChosen();
        dismiss();
    }
}
