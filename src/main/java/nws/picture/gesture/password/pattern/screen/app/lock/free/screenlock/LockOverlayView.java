/*
 * Overlay container that inflates one of two layouts, chosen by the style string passed in, and
 * consumes all key events. The dialog style has its background layer hidden. Any other string
 * builds the pattern interface, where the show-path button appears only if a pattern is saved and
 * is then resized to half the screen width.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.screenlock;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;

public class LockOverlayView extends LinearLayout{

    private Context context;

    public LockOverlayView(final Context context, final String flag) {
        super(context);
        this.context = context;
        // Only an exact match with the dialog style string picks the dialog layout; every other
        // value, including unknown ones, gives the pattern layout.
        if (flag.equals(context.getString(R.string.lock_style_dialog))) {
            // Inflated with no parent, so the layout's root params are dropped and addView below
            // supplies MATCH_PARENT in both directions.
            LinearLayout mLlytOverlay = (LinearLayout) LayoutInflater.from(
                    context).inflate(R.layout.dialog_style_click_to_home, null);

            RelativeLayout mRlytBack = ((RelativeLayout) mLlytOverlay.findViewById(R.id.rlyt_background_overlay));
            // INVISIBLE keeps the background's space in the layout but does not draw it.
            mRlytBack.setVisibility(View.INVISIBLE);

            this.addView(mLlytOverlay, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

        } else {
            LinearLayout mLlytOverlay = (LinearLayout) LayoutInflater.from(
                    context).inflate(R.layout.interface_style_pattern_view,
                    null);

            Button mBtnShowPath = (Button) mLlytOverlay.findViewById(R.id.btn_show_path);
            Button mBtnShowPathNonSet = (Button) mLlytOverlay.findViewById(R.id.btn_show_path_non_active);

            // Both buttons start hidden, and this constructor never shows the non-active one.
            mBtnShowPath.setVisibility(View.INVISIBLE);
            mBtnShowPathNonSet.setVisibility(View.INVISIBLE);
            if (LockSettings.getInstance(context).isPatternSet()) {
                mBtnShowPath.setVisibility(View.VISIBLE);
                setOneButtonLayoutParam(mBtnShowPath);
            }
            this.addView(mLlytOverlay, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Replaces the button's params with RelativeLayout ones, which suit only a button whose parent
     * is a RelativeLayout. Example: a display 1080 px wide gives a button 540 px wide and
     * radius_standard high, centred horizontally.
     */
    private void setOneButtonLayoutParam(Button show) {
        DisplayMetrics mMetrics = getResources().getDisplayMetrics();
        int width = mMetrics.widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 2, getResources()
                .getDimensionPixelSize(R.dimen.radius_standard));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        show.setLayoutParams(params);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true without calling super consumes every key, back included, so no key
        // reaches the child views.
        return true;
    }
}
