/*
 * Shows a four-entry menu and passes the tapped button's view id to the host, which decides what
 * each entry means. Setup waits for onCreate: the title bar is removed before the layout is set,
 * and the window is sized to two thirds of the screen width. The title and buttons are then styled
 * and bound. A tap tints the button, reports its id and dismisses.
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
 * A menu dialog with four entries. The tapped button's view id is forwarded to
 * host.onBackgroundChosen.
 */
public class OptionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Precondition: non-null, because onClick calls it without a check.
     */
    private DialogListener host;

    public OptionDialog(Context context, DialogListener host) {
        super(context);
        this.context = context;
        this.host = host;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_option_lock);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080-pixel-wide screen gives a 720-pixel dialog. Height wraps the content.
        getWindow().setLayout((int)(metrics.widthPixels / 1.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both helpers look views up by id, so they must run after the layout is set.
        applyTypeface();
        bindClickListeners();
    }

    private void bindClickListeners() {
        ((Button)findViewById(R.id.option_off)).setOnClickListener(this);
        ((Button)findViewById(R.id.option_on)).setOnClickListener(this);
        ((Button)findViewById(R.id.option_pause)).setOnClickListener(this);
        ((Button)findViewById(R.id.option_forbidden)).setOnClickListener(this);
    }

    private void applyTypeface() {
        Typeface uFontTypeface = UiUtil.getUFontTypeface(context);
        ((TextView)findViewById(R.id.option_title)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.option_off)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.option_on)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.option_pause)).setTypeface(uFontTypeface);
        ((Button)findViewById(R.id.option_forbidden)).setTypeface(uFontTypeface);
    }

    /**
     * Only the four bound buttons route here, so casting v to Button holds.
     */
    @Override
    public void onClick(View v) {
        ((Button)v).setTextColor(context.getResources().getColor(R.color.text_sand_yellow));
        // The raw R.id value is the whole message, so the host must compare against these same
        // ids.
        host.onBackgroundChosen(v.getId());
        dismiss();
    }
}
