/*
 * Theme picker: a pager of 11 preview pages with a circle indicator. Applying the visible page
 * opens a choice dialog when the screen was started with is_changing_theme. Otherwise it stores
 * the page as the pending background and moves on to DrawGestureActivity. The activity finishes
 * itself whenever it stops.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.data.LockSettings;
import nws.picture.gesture.password.pattern.screen.app.lock.free.dialog.ChoiceDialog;
import nws.picture.gesture.password.pattern.screen.app.lock.free.util.UiUtil;

public class ThemeActivity extends AppCompatActivity {
    ViewPager viewPager;
    private boolean changingTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_layout);
        Intent intent = getIntent();
        changingTheme = intent.getBooleanExtra("nws.picture.gesture.password.pattern.screen.app.lock.free.is_changing_theme", false);
        viewPager = (ViewPager) findViewById(R.id.preview_anim_pager);
        viewPager.setAdapter(new ThemePagerAdapter(this, this));
        viewPager.setCurrentItem(0);
        UiUtil.setupActionBar(this, getSupportActionBar(), getString(R.string.title_select_theme));


        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);


        // Indicator sizes are in pixels, so the radius is scaled by density: 3 becomes 9 pixels at
        // density 3. The stroke width of 2 is not scaled.
        float density = getResources().getDisplayMetrics().density;
        indicator.setRadius(3 * density);
        indicator.setStrokeWidth(2);


        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setTypeface(UiUtil.getUFontTypeface(this));
    }

    @Override
    public void finish() {
        super.finish();
        MainActivity.verifyOnStart = false;
    }
    /**
     * The order matters here. finish inside onStop clears verifyOnStart, and the assignment after
     * it sets it to true. Leaving by a stop therefore ends with true, while other exits through
     * finish end with false.
     */
    @Override
    protected void onStop () {
        super.onStop();
        finish();
        MainActivity.verifyOnStart = true;
    }
    /**
     * Stores the position as the pending background id, not the active one, then starts gesture
     * drawing and closes the picker.
     */
    final void selectTheme(int position) {
        LockSettings.getInstance(this).setPendingBackgroundId(position);

        Intent intent = new Intent(this, DrawGestureActivity.class);
        startActivityForResult(intent, 1004);
        finish();
    }

    public void applyTheme(View view) {
        int storedBackground = LockSettings.getInstance(this).getBackgroundId();
         boolean themeApplied = LockSettings.getInstance(this).isThemeApplied();
            // The "already applied" toast appears only when the stored background equals the
            // visible page and the isThemeApplied flag is true.
            if (themeApplied == true&& storedBackground == viewPager.getCurrentItem()) {
                Toast.makeText(this, "Already Theme apply ", Toast.LENGTH_SHORT).show();
        }
         else {
            // When an existing theme is being changed, the dialog's callback decides whether to
            // redraw the gesture or just store the page and close.
            if (changingTheme) {
                new ChoiceDialog(this, new ThemeDialogCallback(this)).show();

            } else {

                selectTheme(viewPager.getCurrentItem());
            }

        }

        // This flag is set on every call, even when the toast or the dialog appears, so it is
        // already true before any dialog choice is made.
        LockSettings.getInstance(this).setThemeApplied(true);
    }
}
