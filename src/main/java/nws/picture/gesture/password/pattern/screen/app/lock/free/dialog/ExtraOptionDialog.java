/*
 * Presents a six-entry menu and hands the tapped button's view id to the host DialogListener,
 * which decides what each entry means. The constructor only stores the context and host. onCreate
 * removes the title, sets the layout at two thirds of screen width, then styles and binds the
 * title and buttons. A tap tints the button, reports its id and dismisses.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.dialog;

import android.app.Dialog;
import android.content.Context;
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

/**
 * A menu dialog with six entries. The tapped button's view id is forwarded to
 * host.onScreenTimeoutChosen.
 */
public class ExtraOptionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Precondition: non-null, since onClick calls it without checking.
     */
    private DialogListener host;

    public ExtraOptionDialog(Context context, DialogListener host) {
        super(context);
        this.context = context;
        this.host = host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because window features cannot be requested once content
        // exists.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_extra_option_lock);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Two thirds of the screen width: a 1080-pixel-wide screen gives 720 pixels.
        getWindow().setLayout((int)(metrics.widthPixels / 1.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both helpers find views by id, so they must run after setContentView.
        applyTypeface();
        bindClickListeners();
    }

    /**
     * Gives the title and all six menu buttons one typeface from UiUtil.
     */
    private void applyTypeface() {
        Typeface uFontTypeface = UiUtil.getUFontTypeface(context);
        ((TextView)findViewById(R.id.extra_option_title)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.option_applock)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.option_settings)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.option_emergency)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.option_cautions)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.option_feedback)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.extra_option_forbidden)).setTypeface(uFontTypeface);
    }

    /**
     * Sends every menu button to onClick, which needs no switch because it forwards the id
     * unchanged.
     */
    private void bindClickListeners() {
        ((Button)findViewById(R.id.option_applock)).setOnClickListener(this);
        ((Button)findViewById(R.id.option_settings)).setOnClickListener(this);
        ((Button)findViewById(R.id.option_emergency)).setOnClickListener(this);
        ((Button)findViewById(R.id.option_cautions)).setOnClickListener(this);
        ((Button)findViewById(R.id.option_feedback)).setOnClickListener(this);
        ((Button)findViewById(R.id.extra_option_forbidden)).setOnClickListener(this);
    }

    /**
     * Only the six bound buttons call this, so casting v to Button holds.
     */
    @Override
    public void onClick(View v) {
        ((Button)v).setTextColor(context.getResources().getColor(R.color.text_sand_yellow));
        // Unlike OptionDialog, this dialog reports through onScreenTimeoutChosen. The raw view
        // id is passed, so renaming these R.id values changes what the host receives.
        host.onScreenTimeoutChosen(v.getId());
        // Runs after the host returns, so the dialog is still showing while the host handles the
        // choice.
        dismiss();
    }
}
